package app.module;

import android.view.View;
import android.widget.ImageView;

/**
 * The action bar's favourite button: bookmarks the module, or removes its bookmark.
 */
class FavouritesClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    FavouritesClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.updateBookmarkIcon((ImageView) fragment.favouritesButton.getChildAt(0), fragment);
    }
}
