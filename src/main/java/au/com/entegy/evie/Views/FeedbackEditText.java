package au.com.entegy.evie.Views;

public class FeedbackEditText {
}
