package app.util;

public class FeedbackStatusStore {
}
