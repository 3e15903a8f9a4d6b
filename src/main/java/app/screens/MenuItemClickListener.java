/*
 * Handles a menu row tap by reading the row's tag as a template id. For 125 it opens a dialog of
 * favourite profiles, and picking one opens module 41 for that profile. Any other id pushes a list
 * screen one level deeper, showing that template's bookmarked items.
 */
package app.screens;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import app.core.AppConfig;
import app.core.FavouritesStore;
import app.data.BookmarkManager;
import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.CoreLayoutArguments;
import data.LinkItem;

/**
 * A bookmarks entry of the menu: lists the bookmarked items of its template (22 stands for all
 * sessions: 22, 101 and 24), or, for 125, the favourite profiles.
 */
class MenuItemClickListener implements View.OnClickListener {
    final MenuScreen owner;

    MenuItemClickListener(MenuScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer, or the unboxing cast throws.
        int id = (Integer) view.getTag();
        if (id == 125) {
            showFavourites();
            return;
        }
        ArrayList<LinkItem> items = BookmarkManager.getBookmarkedItems(owner.getActivity(), id);
        // For 22 the list holds 22's bookmarks first, then 101's, then 24's.
        if (id == 22) {
            items.addAll(BookmarkManager.getBookmarkedItems(owner.getActivity(), 101));
            items.addAll(BookmarkManager.getBookmarkedItems(owner.getActivity(), 24));
        }
        CachedListScreen list = new CachedListScreen();
        list.setModule(ContentLoader.getModule(owner.getActivity(), id), 0, owner);
        // The new screen sits at position + 1, the same index given to pushFragment, so it stacks
        // just above the menu.
        list.setPosition(owner.position + 1);
        list.extraItems = items;
        owner.getHostActivity().pushFragment(list, owner.position + 1, true);
    }

    private void showFavourites() {
        final ArrayList<String> profiles = FavouritesStore.getAll(owner.getActivity());
        new AlertDialog.Builder(owner.getActivity())
                .setTitle(AppConfig.getInstance(owner.getActivity()).getTranslation(4007))
                .setItems(profiles.toArray(new String[0]), (dialog, which) -> {
                    CoreLayoutArguments arguments = new CoreLayoutArguments();
                    // which is the tapped row's index into profiles, the same list the dialog was
                    // built from.
                    arguments.additionalQueryString.put("profileId", profiles.get(which));
                    owner.openModule(41, 0, arguments);
                })
                .show();
    }
}
