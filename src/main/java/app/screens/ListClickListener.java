package app.screens;

public class ListClickListener {
}
