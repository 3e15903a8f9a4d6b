package app.ui;

public class ItemSize {
}
