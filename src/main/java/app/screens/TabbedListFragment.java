package app.screens;

public class TabbedListFragment {
}
