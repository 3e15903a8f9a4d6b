package app.screens;

/**
 * Opens a guest's settings page.
 */
class SettingsClickListener extends MessagesClickListener {
    SettingsClickListener(MenuScreen owner) {
        super(owner);
    }

    @Override
    String page() {
        return "settings";
    }
}
