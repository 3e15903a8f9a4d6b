package app.screens;

public class LogoutRequestTask {
}
