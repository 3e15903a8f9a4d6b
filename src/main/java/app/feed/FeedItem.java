package app.feed;

public class FeedItem {
}
