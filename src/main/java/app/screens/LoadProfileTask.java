package app.screens;

public class LoadProfileTask {
}
