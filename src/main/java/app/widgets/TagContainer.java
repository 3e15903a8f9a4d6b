package app.widgets;

public class TagContainer {
}
