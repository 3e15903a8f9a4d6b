/*
 * Keeps the note for the fragment's noteKey and noteType in the user store, with the plain text as
 * the entry's text and a JSON value holding it under "notes". A tap opens a dialog pre-filled from
 * that entry. Confirming saves over the entry and updates whichever icon the screen shows: the
 * action bar's notes button when present, otherwise the tapped view. The icon is tinted with theme
 * colour 11 while the text is non-empty, and is left plain or grey otherwise.
 */
package app.module;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppConfig;
import app.data.StorageQuery;
import app.data.StoredItem;
import co.za.StJohnsCollege.sjc.R;
import utils.BitmapUtils;
import utils.SessionActionListener;

/**
 * Opens the note editor for the screen's item and keeps what is written; the notes icon shows
 * whether a note exists.
 */
public class NotesClickListener implements SessionActionListener {
    private final BaseModuleFragment fragment;

    public NotesClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    /** The session grid's notes icon shows whether a note exists. */
    @Override
    public void refreshView(View view) {
        StoredItem note = new StorageQuery(fragment.getActivity()).find(fragment.noteKey(), fragment.noteType());
        // An entry whose text is empty counts as no note, so the icon turns grey even though the
        // row still exists.
        int colour = note != null && !TextUtils.isEmpty(note.text) ? AppConfig.getInstance(fragment.getActivity()).getThemeColor(11) : Color.GRAY;
        ((ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(fragment.getActivity(),
                R.drawable.icon_notes_v2, colour));
    }

    @Override
    public void onClick(View view) {
        final AppConfig config = AppConfig.getInstance(fragment.getActivity());
        final StorageQuery query = new StorageQuery(fragment.getActivity());
        StoredItem note = query.find(fragment.noteKey(), fragment.noteType());
        final EditText editor = new EditText(fragment.getActivity());
        editor.setMinLines(4);
        // With no stored entry, the editor opens empty.
        editor.setText(note == null ? "" : note.text);
        // Translations 14, 34 and 40 supply the title, confirm and cancel labels; cancel closes
        // the dialog without saving.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(config.getTranslation(14))
                .setView(editor)
                .setPositiveButton(config.getTranslation(34), (dialog, which) -> save(query, editor.getText().toString(), view))
                .setNegativeButton(config.getTranslation(40), null)
                .show();
    }

    private void save(StorageQuery query, String text, View view) {
        JSONObject value = new JSONObject();
        try {
            value.put("notes", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Empty text is saved too, replacing the earlier note rather than deleting the entry.
        query.save(fragment.noteKey(), fragment.noteType(), text, value.toString());
        // The button's first child is its icon; a non-empty note gets the actionbar_notes drawable
        // tinted, and an empty one gets the plain icon_notes_v2.
        if (fragment.notesButton != null) {
            ImageView icon = (ImageView) fragment.notesButton.getChildAt(0);
            if (TextUtils.isEmpty(text)) {
                icon.setImageResource(R.drawable.icon_notes_v2);
            } else {
                icon.setImageBitmap(BitmapUtils.tintIcon(fragment.getActivity(), R.drawable.actionbar_notes,
                        AppConfig.getInstance(fragment.getActivity()).getThemeColor(11)));
            }
        } else {
            // Without the button, refreshView reads back the entry just saved to choose the colour
            // of the tapped view's icon.
            refreshView(view);
        }
    }
}
