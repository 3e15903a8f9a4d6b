package app.model;

/**
 * One entry of the menu's bookmarks section; entries sort by label.
 */
public class MenuEntry implements Comparable<MenuEntry> {
    public String label = "";
    public int id;

    @Override
    public int compareTo(MenuEntry other) {
        return label.compareToIgnoreCase(other.label);
    }
}
