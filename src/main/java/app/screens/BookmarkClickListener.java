package app.screens;

public class BookmarkClickListener {
}
