package app.screens;

public class PreDrawListener {
}
