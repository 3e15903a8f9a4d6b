package app.screens;

import android.view.View;

/**
 * A written answer that loses the focus closes the keyboard.
 */
class QuestionFocusListener implements View.OnFocusChangeListener {
    final FeedbackFormFragment fragment;

    QuestionFocusListener(FeedbackFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && fragment.getContext() != null) {
            fragment.hideKeyboard();
        }
    }
}
