package app.ui;

public class ItemDialog {
}
