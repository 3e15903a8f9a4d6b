/*
 * A vertical form of name and phone fields above a row of Save and Delete buttons, built by
 * initialize. Callers fill it with setValues, read trimmed text back and attach their own click
 * listeners. The uuid is only held for the caller, to tell rows apart.
 */
package views;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * An inline editor for a name and a number, with save and delete buttons. hints, when given,
 * name the two fields.
 */
public class EditableRowView extends LinearLayout {
    private final ArrayList hints;
    private EditText nameField;
    private EditText phoneField;
    private Button saveButton;
    private Button deleteButton;
    private String uuid;

    /**
     * Builds no views; initialize must run before any other method, since the others use the
     * fields it creates.
     */
    public EditableRowView(Context context, ArrayList hints) {
        super(context);
        this.hints = hints;
    }

    public void initialize() {
        setOrientation(VERTICAL);
        // 16dp in pixels on the sides and bottom; the top has no padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, padding);
        nameField = new EditText(getContext());
        // With one hint, only the name field takes it and the phone field falls back to "Phone";
        // each hint is shown through its toString.
        nameField.setHint(hints.size() > 0 ? hints.get(0).toString() : "Name");
        phoneField = new EditText(getContext());
        phoneField.setHint(hints.size() > 1 ? hints.get(1).toString() : "Phone");
        // Asks for the phone keypad when this field is edited.
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(nameField);
        addView(phoneField);
        LinearLayout buttons = new LinearLayout(getContext());
        saveButton = new Button(getContext());
        saveButton.setText("Save");
        deleteButton = new Button(getContext());
        deleteButton.setText("Delete");
        buttons.addView(saveButton);
        buttons.addView(deleteButton);
        addView(buttons);
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public void setValues(String name, String phone) {
        nameField.setText(name);
        phoneField.setText(phone);
    }

    public String getName() {
        return nameField.getText().toString().trim();
    }

    public String getPhone() {
        return phoneField.getText().toString().trim();
    }

    public void setOnSaveListener(View.OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
