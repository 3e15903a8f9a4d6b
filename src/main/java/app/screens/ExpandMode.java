package app.screens;

/**
 * Which groups of a tabbed list start expanded: all, those holding relevant (bookmarked) items,
 * or none.
 */
enum ExpandMode {
    OPEN, RELEVANT, CLOSED
}
