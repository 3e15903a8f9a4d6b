package app.feed;

public class FeedCallback {
}
