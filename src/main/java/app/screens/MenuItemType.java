package app.screens;

public class MenuItemType {
}
