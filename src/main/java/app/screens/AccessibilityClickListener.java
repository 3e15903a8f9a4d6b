/*
 * Takes its tap handling from MessagesClickListener and only supplies the page name.
 */
package app.screens;

/**
 * Opens the accessibility page.
 */
class AccessibilityClickListener extends MessagesClickListener {
    AccessibilityClickListener(MenuScreen owner) {
        super(owner);
    }

    @Override
    String page() {
        return "accessibility";
    }
}
