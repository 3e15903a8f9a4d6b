package app.screens;

/**
 * The actions of the session detail's grid.
 */
enum MenuItemType {
    BOOKMARK, NOTES, FEEDBACK, COMMENTS, ATTENDED, AAQ, ROOM
}
