package app.data;

public class BookmarkManager {
}
