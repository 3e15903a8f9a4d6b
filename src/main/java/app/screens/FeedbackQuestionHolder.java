package app.screens;

import android.widget.ImageView;
import android.widget.TextView;

import data.LinkItem;

/**
 * One answerable question of a feedback form: its item, its views and its answer.
 */
public class FeedbackQuestionHolder {
    /** The view that takes a question's answer. */
    public interface Answer {
        boolean hasValue();

        Object getData();

        void clear();
    }

    final FeedbackFormFragment form;
    final LinkItem item;
    boolean required;
    Answer answer;
    TextView questionLabel;
    ImageView questionImage;

    FeedbackQuestionHolder(FeedbackFormFragment form, LinkItem item) {
        this.form = form;
        this.item = item;
    }

    /** A required question needs an answer; the label is marked while it lacks one. */
    boolean isValid() {
        boolean valid = !required || answer.hasValue();
        questionLabel.setError(valid ? null : "");
        return valid;
    }
}
