/*
 * A cached request task whose loadDetailAsync reloads the owner CachedListScreen's cache from
 * FeatureFlags, keyed by the module's screenKey, and passes it to the owner's adapter.
 */
package app.screens;

import android.content.Context;

import data.FeatureFlags;
import app.tasks.CachedRequestTask;

import java.util.HashMap;

class DetailLoadTask extends CachedRequestTask {

    final CachedListScreen owner;

    DetailLoadTask(CachedListScreen screen, Context context, HashMap params, int cacheDuration) {
        super(context, params, cacheDuration);
        this.owner = screen;
    }

    @Override
    public void loadDetailAsync() {
        // Any exception is swallowed. A failure while loading leaves the old cache in place, while
        // a failure in update leaves the new cache stored but not shown.
        try {
            owner.cache = FeatureFlags.loadCache(owner.getActivity(), owner.module.screenKey);
            owner.adapter.update(owner.cache);
        } catch (Exception ex) {
            return;
        }
    }

}
