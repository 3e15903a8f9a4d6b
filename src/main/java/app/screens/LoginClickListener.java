package app.screens;

public class LoginClickListener {
}
