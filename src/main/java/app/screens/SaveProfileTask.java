package app.screens;

public class SaveProfileTask {
}
