package app.content;

import android.net.Uri;

import org.json.JSONObject;

/**
 * One article of a feed: title, author, body, image and publication time (ms since 1970).
 * The list names the body its description, the image its image and the time publishedAt.
 */
public class ArticleItem {
    private final String title;
    private final String author;
    private final String body;
    private final Uri imageUrl;
    private final long timestamp;

    public ArticleItem(JSONObject json) {
        title = json.optString("title");
        author = json.optString("author");
        body = json.optString("body");
        String image = json.optString("image");
        imageUrl = image.isEmpty() ? null : Uri.parse(image);
        timestamp = json.optLong("publishedAt");
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getDescription() {
        return body;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public Uri getImage() {
        return imageUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getPublishedAt() {
        return timestamp;
    }
}
