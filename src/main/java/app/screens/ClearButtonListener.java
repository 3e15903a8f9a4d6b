package app.screens;

import android.view.View;

/**
 * A question's clear button, whose tag is the question's index: clears its answer.
 */
class ClearButtonListener implements View.OnClickListener {
    final FeedbackFormFragment fragment;

    ClearButtonListener(FeedbackFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((FeedbackQuestionHolder) fragment.questionItems.get((Integer) view.getTag())).answer.clear();
    }
}
