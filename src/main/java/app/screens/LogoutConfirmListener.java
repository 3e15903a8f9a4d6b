package app.screens;

public class LogoutConfirmListener {
}
