package app.screens;

public class InfoTapListener {
}
