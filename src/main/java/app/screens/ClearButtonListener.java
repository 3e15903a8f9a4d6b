package app.screens;

public class ClearButtonListener {
}
