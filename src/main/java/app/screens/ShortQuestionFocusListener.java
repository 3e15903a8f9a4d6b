package app.screens;

public class ShortQuestionFocusListener {
}
