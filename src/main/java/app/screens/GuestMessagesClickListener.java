package app.screens;

/**
 * Opens the messages a guest can read.
 */
class GuestMessagesClickListener extends MessagesClickListener {
    GuestMessagesClickListener(MenuScreen owner) {
        super(owner);
    }

    @Override
    String page() {
        return "guest-messages";
    }
}
