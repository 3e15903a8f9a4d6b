package app.screens;

public class ProfileRequestDialog {
}
