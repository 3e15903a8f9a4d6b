package app.screens;

import android.content.Context;

import java.util.HashMap;

import app.net.MapLoader;
import data.FeatureFlags;

/**
 * Brings the date pager's status cache up to date and shows the new marks.
 */
class CacheWarmTask extends MapLoader {
    final DatePagerFragment fragment;

    CacheWarmTask(DatePagerFragment fragment, Context context, HashMap cache, int templateId) {
        super(context, cache, templateId);
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        fragment.cachedDates = FeatureFlags.loadCache(context, templateId);
        fragment.adapter.setCache(fragment.cachedDates);
    }
}
