package app.screens;

/**
 * A short written answer that loses the focus closes the keyboard too.
 */
class ShortQuestionFocusListener extends QuestionFocusListener {
    ShortQuestionFocusListener(FeedbackFormFragment fragment) {
        super(fragment);
    }
}
