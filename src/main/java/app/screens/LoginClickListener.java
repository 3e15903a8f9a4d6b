/*
 * Supplies the page name "login" to the messages listener it extends.
 */
package app.screens;

/**
 * Opens the sign-in page.
 */
class LoginClickListener extends MessagesClickListener {
    LoginClickListener(MenuScreen owner) {
        super(owner);
    }

    @Override
    String page() {
        return "login";
    }
}
