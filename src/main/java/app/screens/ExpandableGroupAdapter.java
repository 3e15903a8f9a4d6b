package app.screens;

public class ExpandableGroupAdapter {
}
