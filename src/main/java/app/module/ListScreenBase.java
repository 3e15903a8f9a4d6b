package app.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.ui.ItemSize;
import au.com.entegy.evie.Core.EntryAdapter;

/**
 * A module screen whose content is one list under the header. The list's first row is a spacer
 * sized by createLayoutParams, so rows count from position 1.
 */
public abstract class ListScreenBase extends BaseModuleFragment {
    public ListView contentView;
    public EntryAdapter adapter;
    public String headerText;

    public ItemSize createLayoutParams() {
        return new ItemSize(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(Math.max(module.itemSize, 8), getActivity()));
    }

    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    protected boolean isCacheable() {
        return isCacheEnabled();
    }

    @Override
    public void buildContent(RelativeLayout container) {
        contentView = new ListView(getActivity());
        contentView.setLayoutParams(belowHeader());
        ItemSize size = createLayoutParams();
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(size.width, size.height));
        contentView.addHeaderView(spacer, null, false);
        container.addView(contentView);
    }

    /** The list's items: extraItems when they are set, else the module's entries. */
    @Override
    public void loadContent(boolean refresh) {
        super.loadContent(refresh);
        if (extraItems != null) {
            items = extraItems;
        }
    }

    /** A list shows its own empty message. */
    @Override
    protected void onEmptyState() {
    }

    @Override
    protected void onContentRefresh() {
        if (contentView != null) {
            contentLayout.removeView(contentView);
        }
        super.onContentRefresh();
    }
}
