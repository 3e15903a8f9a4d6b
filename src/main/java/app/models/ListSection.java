package app.models;

import data.LinkItem;

/**
 * A section of a tabbed list: an item whose children are its groups.
 */
public class ListSection extends LinkItem {
    public ListSection(int moduleId, int templateId) {
        super(moduleId, templateId);
    }
}
