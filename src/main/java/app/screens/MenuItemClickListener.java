package app.screens;

public class MenuItemClickListener {
}
