package app.screens;

public class QuestionFocusListener {
}
