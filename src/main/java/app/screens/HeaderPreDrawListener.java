package app.screens;

public class HeaderPreDrawListener {
}
