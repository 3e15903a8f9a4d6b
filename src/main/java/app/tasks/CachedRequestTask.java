package app.tasks;

import android.content.Context;

import java.util.HashMap;

import app.net.MapLoader;

/**
 * Refreshes a template's status cache, then lets the screen load its details from it.
 */
public abstract class CachedRequestTask extends MapLoader {
    public CachedRequestTask(Context context, HashMap cache, int templateId) {
        super(context, cache, templateId);
    }

    @Override
    public void onLoaded() {
        loadDetailAsync();
    }

    public abstract void loadDetailAsync();
}
