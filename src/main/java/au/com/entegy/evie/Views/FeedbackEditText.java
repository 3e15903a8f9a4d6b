/*
 * Serves as a free-text answer to a feedback question, reading and clearing its own text.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.screens.FeedbackQuestionHolder;

/**
 * A written answer.
 */
public class FeedbackEditText extends EditText implements FeedbackQuestionHolder.Answer {
    public FeedbackEditText(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public boolean hasValue() {
        // Text that is only whitespace counts as no answer, which matches the trimmed value that
        // getData returns.
        return getText().toString().trim().length() > 0;
    }

    @Override
    public Object getData() {
        return getText().toString().trim();
    }

    @Override
    public void clear() {
        setText("");
    }
}
