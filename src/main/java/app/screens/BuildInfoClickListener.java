package app.screens;

public class BuildInfoClickListener {
}
