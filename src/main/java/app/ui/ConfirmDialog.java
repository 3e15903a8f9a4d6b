/*
 * Builds a plain dialog in code: a bold title, a message and a row of two buttons, without a
 * layout file. The constructor gives both buttons default labels and plain dismissal, so callers
 * then only override what they need through the setters.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a title, a message and up to two buttons. A button without a listener just
 * closes the dialog; a listener closes it itself when it should.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        // 16 dp converted to pixels for the current screen, e.g. 32 px at density 2; the message
        // gets half of it above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Negative is added first, so it sits left of the positive button in the row.
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        layout.addView(buttons);
        setContentView(layout);
        // Defaults from the platform strings, so a dialog shown without any setter call still has
        // OK and Cancel that close it.
        setPositiveButton(context.getString(android.R.string.ok), null);
        setNegativeButton(context.getString(android.R.string.cancel), null);
    }

    /**
     * Both setTitle overloads write into the dialog's own title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    private void bind(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        // A null listener becomes plain dismissal; each call replaces the button's previous
        // listener, and setting VISIBLE brings back a button hidden earlier.
        button.setOnClickListener(listener != null ? listener : view -> dismiss());
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        bind(positiveButton, label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        bind(negativeButton, label, listener);
    }

    /**
     * GONE removes the button's space too, leaving the positive button alone in the row, until
     * setNegativeButton makes it visible again.
     */
    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }
}
