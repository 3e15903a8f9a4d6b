package app.core;

public class FavouritesStore {
}
