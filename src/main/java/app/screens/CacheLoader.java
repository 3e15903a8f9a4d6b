/*
 * Loader for a TabbedListFragment. When the MapLoader base finishes, onLoaded reads the cache
 * stored under id 22 through the owner's host activity into owner.cachedData, then redraws the
 * owner's pages with it.
 */
package app.screens;

import android.content.Context;

import app.net.MapLoader;

import java.util.HashMap;

import data.FeatureFlags;

class CacheLoader extends MapLoader {
    final TabbedListFragment owner;

    CacheLoader(TabbedListFragment tabbedListFragment, Context context, HashMap hashMap, int id) {
        super(context, hashMap, id);
        owner = tabbedListFragment;
    }

    @Override
    public void onLoaded() {
        owner.cachedData = FeatureFlags.loadCache(owner.getHostActivity(), 22);
        owner.refreshPages();
    }
}
