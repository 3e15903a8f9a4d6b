package app.screens;

public class ScriptCallback {
}
