package app.screens;

public class FeedbackQuestionHolder {
}
