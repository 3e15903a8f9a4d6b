package app.screens;

public class AccessibilityClickListener {
}
