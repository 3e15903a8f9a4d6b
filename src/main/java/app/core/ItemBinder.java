package app.core;

public class ItemBinder {
}
