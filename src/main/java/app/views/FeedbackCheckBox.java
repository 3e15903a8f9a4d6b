package app.views;

public class FeedbackCheckBox {
}
