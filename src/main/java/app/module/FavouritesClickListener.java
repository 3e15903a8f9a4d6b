package app.module;

public class FavouritesClickListener {
}
