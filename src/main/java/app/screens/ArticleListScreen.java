/*
 * Lists articles fetched from a configured endpoint and opens the chosen one in an
 * ArticleDetailScreen. createContentView reads layout switches first, then buildContent shows
 * progress and starts an ArticleFetcher whose ListLoadCallback is given this screen.
 * setItemsAndRefresh stores the list both as the base items and as the articles used for clicks,
 * then posts a ListUpdateTask to the main thread.
 */
package app.screens;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.content.ArticleFetcher;
import app.content.ArticleItem;
import app.core.AppConfig;
import app.core.AppUtils;
import app.module.ListScreenBase;
import app.ui.ItemSize;

public class ArticleListScreen extends ListScreenBase implements AdapterView.OnItemClickListener
{
    protected boolean fullWidthRows;
    protected boolean showThumbnail;
    protected boolean showAuthor;
    protected SimpleDateFormat dateFormat;
    protected List articles;

    final void setItemsAndRefresh(List articles) {
        // Both fields point at the same list, so click indexes match the rows shown.
        this.items = this.articles = articles;

        Handler handler = new Handler(getHostActivity().getMainLooper());
        // Runs ListUpdateTask on the main looper 100 ms later, which lets callers invoke this from
        // off the UI thread.
        handler.postDelayed(new ListUpdateTask(this), 100);
    }

    @Override
    public ItemSize createLayoutParams()
    {
        if (fullWidthRows == true)
            return super.createLayoutParams();

        // Rows that aren't full width get a fixed 16dp by 16dp size.
        int size = AppUtils.dpToPx(16, getHostActivity());
        return new ItemSize(size, size);
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        // The endpoint is read from key 10 of this module's template.
        String endpoint = AppConfig.getInstance(getHostActivity()).getValue(module.templateId, moduleId, 10);
        showProgress();

        ArticleFetcher task = new ArticleFetcher();
        task.setCallback(new ListLoadCallback(this));

        task.fetch(endpoint);

        contentView.setOnItemClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater)
    {
        AppConfig config = AppConfig.getInstance(getHostActivity());
        fullWidthRows = config.getBoolean(module.templateId, moduleId, 11);
        showAuthor = config.getBoolean(module.templateId, moduleId, 12);
        showThumbnail = config.getBoolean(module.templateId, moduleId, 13);
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.createContentView(inflater);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Adapter position is one ahead of the list index: position 3 reads articles.get(2), and
        // position 0 is ignored.
        int itemIndex = position -1;

        if(itemIndex < 0)
            return;

        ArticleItem item = (ArticleItem)articles.get(itemIndex);
        ArticleDetailScreen screen = new ArticleDetailScreen();

        // The detail screen shares this screen's module, so its config switches come from the same
        // template.
        screen.setModule(module, moduleId, this);
        screen.setArticle(item);
        getHostActivity().pushFragment(screen, 2, true);
    }
}
