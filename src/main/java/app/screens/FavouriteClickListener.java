/*
 * Flips the profile's favourite mark in FavouritesStore and redraws the icon in the button's first
 * child to match the state that toggle returns.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;

import app.core.AppConfig;
import app.core.FavouritesStore;
import co.za.StJohnsCollege.sjc.R;
import utils.BitmapUtils;

/**
 * Marks the profile as a favourite, or removes the mark; the icon follows.
 */
class FavouriteClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    FavouriteClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean favourite = FavouritesStore.toggle(fragment.getHostActivity(), fragment.profileId);
        ImageView icon = (ImageView) fragment.favouritesButton.getChildAt(0);
        // The result of toggle is taken as the new state: true tints the bookmark drawable with
        // theme colour 11, and false restores the plain drawable.
        if (favourite) {
            icon.setImageBitmap(BitmapUtils.tintIcon(fragment.getHostActivity(), R.drawable.actionbar_bookmark,
                    AppConfig.getInstance(fragment.getHostActivity()).getThemeColor(11)));
        } else {
            icon.setImageResource(R.drawable.actionbar_bookmark);
        }
    }
}
