package app.screens;

public class DetailScreen {
}
