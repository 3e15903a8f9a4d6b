package app.screens;

public class ChildListAdapter {
}
