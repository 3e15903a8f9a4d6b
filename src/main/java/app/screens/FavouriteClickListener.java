package app.screens;

public class FavouriteClickListener {
}
