package app.screens;

public class ChildModuleFragment {
}
