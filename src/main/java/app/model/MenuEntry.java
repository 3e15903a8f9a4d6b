package app.model;

public class MenuEntry {
}
