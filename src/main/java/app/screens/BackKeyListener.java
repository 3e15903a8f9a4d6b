package app.screens;

public class BackKeyListener {
}
