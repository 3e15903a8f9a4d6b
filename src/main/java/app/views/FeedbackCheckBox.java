package app.views;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A form option sent under its key, as "1" when ticked.
 */
public class FeedbackCheckBox extends CheckBox {
    private String key;

    public FeedbackCheckBox(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return isChecked() ? "1" : "0";
    }
}
