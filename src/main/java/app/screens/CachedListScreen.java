/*
 * Shows a list of items that can be overlaid with a tracking cache and that keeps its scroll
 * position across returns from child screens. onResult records the first visible row before the
 * base class handles the result, and buildContent scrolls back to it once the new adapter is in
 * place. When tracking is enabled for the screen key, a cache is loaded, passed to the adapter,
 * and then handed to a DetailLoadTask.
 */
package app.screens;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import java.util.HashMap;

import data.FeatureFlags;
import app.module.ListScreenBase;
import app.core.AppConfig;
import au.com.entegy.evie.Core.EntryAdapter;
import co.za.StJohnsCollege.sjc.R;

public class CachedListScreen extends ListScreenBase {

    /**
     * -1 means no position saved yet, which skips the scroll restore.
     */
    int savedScrollPosition = -1;
    int lastPosition = -1;

    protected HashMap cache;

    @Override
    protected boolean isCacheEnabled()
    {
        return true;
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        // A configured size from key 200 replaces the module's item size only when positive; zero
        // or negative keeps the current one.
        int size = AppConfig.getInstance(getHostActivity()).getIntValue(module.templateId, moduleId, 200);
        if (size > 0)
        {
            module.itemSize = size;
        }

        if (items.size() == 0) {
            showNoData(container);
        } else {
            // Without tracking, cache stays null and the adapter gets no cache.
            if (FeatureFlags.isTrackingEnabled(getHostActivity(), module.screenKey))
                cache = FeatureFlags.loadCache(getHostActivity(), module.screenKey);

            setupAdapter();

            if(savedScrollPosition > -1) {
                // Restores the row only if the new list still reaches it, so a shorter list keeps
                // the top position.
                if(contentView.getAdapter().getCount() > savedScrollPosition) {
                    contentView.setSelection(savedScrollPosition);
                }
            }

            if(cache != null)
            {
                DetailLoadTask task = new DetailLoadTask(this, this.getHostActivity(), cache, module.screenKey);
                task.execute();
            }
        }

        if (animatePending) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getHostActivity(), R.anim.table_layout);
            contentView.setLayoutAnimation(controller);
            animatePending = false;
        }
    }

    @Override
    public void onResult(int type, int resultCode, Object result)
    {
        try {
            // Any exception while reading the position leaves the previous saved value.
            savedScrollPosition = contentView.getFirstVisiblePosition();
        }
        catch(Exception ignored) {

        }

        super.onResult(type, resultCode, result);
    }

    public void setupAdapter() {
        adapter = new EntryAdapter(getHostActivity(), module, items);

        // cache may be null here when tracking is off.
        adapter.setCache(cache);

        contentView.setAdapter(adapter);

        // The subheader is shown only for non-empty header text.
        if (headerText != null && headerText.length() > 0)
            showSubheader(headerText);

        contentView.setOnItemClickListener(new ListItemClickListener(this));
    }
}
