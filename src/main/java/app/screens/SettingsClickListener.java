package app.screens;

public class SettingsClickListener {
}
