/*
 * Module screen that shows its entries as swipeable pages in a ViewPager, with a title strip in
 * the subheader, and keeps a parallax header, a status bar overlay and an optional floating button
 * in step with the visible page's scroll. buildContent builds the pager for template 301 (date
 * pages with a cache) or 303 (filtered list pages), picks the opening page and registers the
 * scroll hooks; loadModuleItems fills each entry's content first. onPageSelected feeds the chosen
 * page's list offset into updateParallax. openModule stores the current page in pendingPage so the
 * next buildContent reopens it, and setModuleId must come before buildContent to change titles and
 * loading.
 */
package app.screens;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.module.BaseModuleFragment;

import au.com.entegy.evie.Core.ItemFilter;
import au.com.entegy.evie.Core.PageAdapter;

import co.za.StJohnsCollege.sjc.R;

import com.github.clans.fab.FloatingActionButton;

import com.viewpagerindicator.TitlePageIndicator;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.core.AppConfig;
import app.core.AppUtils;

import data.DataRepository;
import data.FeatureFlags;
import data.LinkItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DatePagerFragment extends BaseModuleFragment implements ViewPager.OnPageChangeListener, DatePickerDialog.OnDateSetListener {

    /**
     * Page to reopen on rebuild, saved by openModule; -1 means none, so buildContent falls back to
     * today's entry or the first page.
     */
    int pendingPage = -1;
    int lastPage = -1;
    /**
     * Status bar height when content draws under the status bar, else 0; set in buildContent and
     * subtracted so the subheader stops just below the bar.
     */
    int headerOffset = 0;
    /**
     * Module whose title and data filter the pages; 0 means none. Set through setModuleId.
     */
    int filterModuleId = 0;

    /**
     * Offset from the previous updateParallax call, used only to tell the scroll direction for the
     * floating button.
     */
    float lastOffset = 0;

    protected PageAdapter adapter;
    /**
     * Cache read from FeatureFlags for the parent module's template in buildContent; it stays null
     * when none exists and is then passed to the adapter as null.
     */
    protected HashMap cachedDates;

    ViewPager viewPager = null;
    FloatingActionButton fab;
    View statusBarOverlay;

    /**
     * Moves the header and subheader to match a page list's scroll offset, where offset is the
     * first row's top (0 at rest, negative once scrolled). With animate the changes run as 150 ms
     * animations; without it they apply at once. While offset is at most headerRatio the header
     * stays visible with parallax -offset; otherwise it is hidden, the subheader is pinned and the
     * overlay is opaque.
     */
    final void updateParallax(float offset, boolean animate) {

        if (animate) {

            int parallaxOffset = -(int)offset;

            this.headerHolder.getView().setVisibility(View.VISIBLE);
            // The animator is skipped when the header already sits at the target offset, so
            // reselecting a page at the same scroll starts nothing.
            int currentParallaxOffset = this.headerHolder.getParallaxOffset();
            if (currentParallaxOffset != parallaxOffset) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(currentParallaxOffset, parallaxOffset).setDuration(150L);
                valueAnimator.addUpdateListener(new ParallaxUpdateListener(this));
                valueAnimator.start();
            }

            if (headerRatio >= offset) {
                float fadeDistance = headerRatio - (float) this.headerOffset;
                // headerOffset is 0 whenever content does not draw under the status bar, and in
                // that case the overlay is never added to the layout, so fading is skipped.
                if (this.headerOffset > 0) {
                    this.statusBarOverlay.animate().alpha(-offset / fadeDistance).setDuration(150L).start();
                }
                // The subheader follows the list until it would pass under the status bar: with a
                // header 400 high and headerOffset 60, offset -200 moves it by -200, while -350
                // passes the 340 limit and pins it at -340.
                if (-offset >= (float) this.headerHolder.getView().getHeight() - (float) this.headerOffset) {
                    this.subheaderLayout.animate().translationY(-this.headerHolder.getView().getHeight() + this.headerOffset).setDuration(150L).start();
                } else {
                    this.subheaderLayout.animate().translationY(offset).setDuration(150L).start();
                }
            } else {
                // Scrolled past the header: the subheader is pinned at the same limit and the
                // overlay is fully opaque.
                this.subheaderLayout.animate().translationY(-this.headerHolder.getView().getHeight() + this.headerOffset).setDuration(150L).start();
                this.statusBarOverlay.animate().alpha(1.0f).setDuration(150L).start();
            }

        } else if (headerRatio >= offset) {
            this.headerHolder.getView().setVisibility(View.VISIBLE);
            this.headerHolder.setParallaxOffset((int)(-offset));
            float fadeDistance = headerRatio - this.headerOffset;

            if (this.headerOffset > 0) {
                this.statusBarOverlay.setAlpha(-offset / fadeDistance);
            }

            if (-offset >= (float)this.headerHolder.getView().getHeight() - this.headerOffset) {
                this.subheaderLayout.setTranslationY(-(float)this.headerHolder.getView().getHeight() + (float)this.headerOffset);
            } else {
                this.subheaderLayout.setTranslationY(offset);
            }

        } else {
            // INVISIBLE keeps the header's size, so getHeight below still gives the pin limit.
            this.headerHolder.getView().setVisibility(View.INVISIBLE);
            this.subheaderLayout.setTranslationY(-this.headerHolder.getView().getHeight() + this.headerOffset);
            this.statusBarOverlay.setAlpha(1.0f);
        }

        // The button shows when offset grew since the last call (list scrolled back toward the
        // top) and hides otherwise, an equal offset included; without a button lastOffset is not
        // kept.
        if (this.fab != null) {
            if (this.lastOffset < offset) {
                this.fab.show(true);
            } else {
                this.fab.hide(true);
            }
            this.lastOffset = offset;
        }

    }

    @Override
    public boolean onContentTouch(MotionEvent event) {

        if(this.viewPager != null) {

            // With one page or none there is nothing to swipe, so the touch is left to the base.
            if (this.viewPager.getAdapter().getCount() < 2)
                return false;

            // Only take touches that fall inside the pager's bounds.
            int[] location = new int[2];
            this.viewPager.getLocationOnScreen(location);
            RectF viewPagerRect = new RectF(location[0], location[1], location[0] + this.viewPager.getWidth(), location[1] + this.viewPager.getHeight());

            if (viewPagerRect.contains(event.getX(), event.getY())) {
                return true;
            }
        }

        return false;
    }

    /** The pages show the content: only a pager without pages is empty. */
    @Override
    protected void onEmptyState() {
        // Needs viewPager, so it must run after buildContent has created it.
        if (this.viewPager.getAdapter().getCount() == 0) {
            super.onEmptyState();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    protected boolean shouldShowEntryAnimation() {
        return true;
    }

    @Override
    public void onPageSelected(int page) {

        ListView listView = null;

        // Pager children are matched by a tag holding their page index, so each child must carry
        // an Integer tag for the cast. A page not yet created returns early and leaves the header
        // as it is.
        for (int i = 0; i < this.viewPager.getChildCount(); i++) {
            if ((int) this.viewPager.getChildAt(i).getTag() == page) {
                listView = (ListView) this.viewPager.getChildAt(i);
                break;
            }
        }

        if (listView == null)
            return;

        // At the top of the list the first row's top is the real offset; once the first row has
        // scrolled away, -headerRatio stands for a fully scrolled header.
        if (listView.getFirstVisiblePosition() == 0) {
            this.updateParallax(listView.getChildAt(0).getTop(), true);
        } else {
            this.updateParallax(-headerRatio, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    protected void buildSubheader() {

        // A nonzero filterModuleId, set by setModuleId, takes the title from that module.
        if (this.filterModuleId != 0) {
            String title = AppConfig.getInstance(this.getContext()).getValue(5, this.filterModuleId, 1);
            this.showSubheader(title);
        } else {
            // Without a filter module the title comes from field 1 of this fragment's own item.
            String title = AppConfig.getInstance(this.getContext()).getItemValue(this, 1);
            this.showSubheader(title);
        }
    }

    @Override
    public void buildContent(RelativeLayout relativeLayout) {

        AppConfig appConfig = AppConfig.getInstance(this.getContext());

        // Page row limit from config key 200 for this module; 0 or below keeps the module's own
        // limit.
        int limit = appConfig.getIntValue(this.module.templateId, this.moduleId, 200);

        if (limit > 0) {
            this.module.limit = limit;
        }

        TitlePageIndicator titlePageIndicator = new TitlePageIndicator(this.getContext());

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One theme colour for normal and selected titles, so both kinds of title look the same.
        int textColor = appConfig.getThemeColor(9);
        titlePageIndicator.setTextColor(textColor);
        titlePageIndicator.setSelectedColor(textColor);
        titlePageIndicator.setLayoutParams(relParams);

        // The container's side padding is moved onto each existing child, so the title strip added
        // next spans the full width while the old content keeps its inset.
        int padding = this.subheaderLayout.getPaddingLeft();
        this.subheaderLayout.setPadding(0, this.subheaderLayout.getPaddingTop(), 0, 0);

        for (int i = 0; i < this.subheaderLayout.getChildCount(); i++) {
            View view = this.subheaderLayout.getChildAt(i);
            view.setPadding(padding, 0, padding, 0);
        }

        this.subheaderLayout.addView(titlePageIndicator);

        this.viewPager = new ViewPager(this.getContext());

        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The pager fills the layout down to the banner when there is one, else down to the
        // bottom.
        if (this.bannerViewId > 0) {
            pagerParams.addRule(RelativeLayout.ABOVE, this.bannerViewId);
        } else {
            pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        this.viewPager.setBackgroundColor(Color.WHITE);
        this.viewPager.setLayoutParams(pagerParams);
        // Keeps up to six pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        this.viewPager.setOffscreenPageLimit(6);

        int templateId = this.module.templateId;

        // Template 301 gives one page per date entry, with cached data and a calendar button; 303
        // gives pages from the filtered entries. Only these two set an adapter, and the steps
        // after this block need one.
        if (templateId == 301) {

            // Entries must have their content loaded before the adapter is made from them.
            this.loadModuleItems();

            if (FeatureFlags.hasCache(this.getContext(), this.parentModule.templateId)) {
                this.cachedDates = FeatureFlags.loadCache(this.getContext(), this.parentModule.templateId);
            }

            this.adapter = new DatePagerAdapter(this, this.getContext(), this.parentModule, this.entries);

            if (this.cachedDates != null) {
                // CacheWarmTask starts only when a cache was found; the adapter gets the cache
                // either way, null included.
                new CacheWarmTask(this, this.getContext(), this.cachedDates, this.parentModule.templateId).execute();
            }

            this.adapter.setCache(this.cachedDates);

            this.viewPager.setAdapter(this.adapter);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String today = simpleDateFormat.format(new Date());

            // Opening page: the saved page if it still exists, else the first entry whose field 2
            // equals today's date as yyyy-MM-dd, case ignored; with no match the pager stays on
            // page 0.
            if (this.pendingPage > -1 && this.viewPager.getAdapter().getCount() > this.pendingPage)
                this.viewPager.setCurrentItem(this.pendingPage);
            else {
                for (LinkItem linkItem : this.entries) {
                    if (appConfig.getItemValue(linkItem, 2).equalsIgnoreCase(today)) {
                        this.viewPager.setCurrentItem(this.entries.indexOf(linkItem));
                        break;
                    }
                }
            }
            // The calendar button appears only with ten or more date pages, and its listener gets
            // the same yyyy-MM-dd formatter.
            if (this.entries.size() >= 10) {
                this.fab = new FloatingActionButton(this.getHostActivity());
                relativeLayout.addView(this.fab);
                relParams = (RelativeLayout.LayoutParams) this.fab.getLayoutParams();
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relParams.bottomMargin = AppUtils.dpToPx(16, this.getContext());
                relParams.rightMargin = AppUtils.dpToPx(16, this.getContext());
                this.fab.setLayoutParams(relParams);
                // mutate gives this button its own drawable state, so the white tint does not
                // carry over to other users of the same icon.
                Drawable drawable = this.getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                this.fab.setImageDrawable(drawable);
                this.fab.setBackgroundColor(AppConfig.getInstance(this.getHostActivity()).getThemeColor(8));
                this.fab.setOnClickListener(new CalendarClickListener(this, simpleDateFormat));
            }
        } else if (templateId == 303) {
            ArrayList entries = ItemFilter.filter(this.getContext(), this.entries);
            this.viewPager.setAdapter(new ListPagerAdapter(this, this.getContext(), this.module, entries));
        }

        // Applies the saved page for either template while it is still in range; for 301 it
        // repeats the choice made above.
        if (this.pendingPage > -1) {
            if (this.viewPager.getAdapter().getCount() > this.pendingPage)
                this.viewPager.setCurrentItem(this.pendingPage);
        }

        // Each page's list starts with the room that the header and the subheader take.
        ((PageAdapter) this.viewPager.getAdapter()).setCover(this.subheaderLayout);
        this.attachScrollListener();
        // The pages hold the rows: the base's empty row column would lie over them and take their touches.
        relativeLayout.removeView((View) this.rowContainer.getParent());
        relativeLayout.addView(this.viewPager, 0);
        titlePageIndicator.setViewPager(this.viewPager);
        titlePageIndicator.setOnPageChangeListener(this);
        this.showIntro = false;
        // headerOffset must be set before the overlay is sized, because the overlay's height
        // equals it.
        this.headerOffset = AppUtils.drawsUnderStatusBar() ? AppUtils.getStatusBarHeight(this.getContext()) : 0;

        this.statusBarOverlay = new View(this.getContext());

        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.headerOffset);
        this.statusBarOverlay.setLayoutParams(overlayParams);
        this.statusBarOverlay.setBackgroundColor(AppConfig.getInstance(this.getContext()).getThemeColor(8));
        // Starts transparent; updateParallax fades it in as the header scrolls away.
        this.statusBarOverlay.setAlpha(0.0f);

        // The overlay joins the layout only when content draws under the status bar.
        if (AppUtils.drawsUnderStatusBar()) {
            this.contentLayout.addView(this.statusBarOverlay);
        }

    }


    @Override
    protected void loadModuleItems() {

        // The parent module must be loaded first; without one, or with template id 0, the entries
        // keep their content.
        this.loadParentModule();

        if (this.parentModule != null && this.parentModule.templateId != 0) {

            for (LinkItem linkItem : this.entries) {

                // A positive filterModuleId loads each entry's content restricted to that module;
                // otherwise the entry's links under the parent template are loaded.
                if (this.filterModuleId > 0) {
                    linkItem.content = DataRepository.loadForModule(this.getContext(), this.parentModule.templateId, linkItem.getTemplateId(), linkItem.getModuleId(), this.filterModuleId);
                } else {
                    linkItem.content = DataRepository.getLinks(this.getContext(), linkItem.getTemplateId(), linkItem.getModuleId(), this.parentModule.templateId);
                }
            }
        }
    }

    /**
     * Called by the date picker: moves the pager to the first entry whose field 2 parses to that
     * year, month and day. Entries whose date fails to parse are skipped, and with no match the
     * page stays where it is.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        AppConfig appConfig = AppConfig.getInstance(this.getHostActivity());
        // Calendar.MONTH is zero-based, so monthOfYear must be too.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (LinkItem linkItem : this.entries) {
            String dateText = appConfig.getItemValue(linkItem, 2);
            try {
                Date date = dateFormat.parse(dateText);
                // Calendar uses the default time zone, the same one the parser used, so its fields
                // give back the parsed date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == monthOfYear && calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                    this.viewPager.setCurrentItem(this.entries.indexOf(linkItem));
                    return;
                }
                continue;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must be called before buildContent. A negative value changes where the subheader title comes
     * from but not how data loads, since buildSubheader tests != 0 and loadModuleItems tests > 0.
     */
    public void setModuleId(int filterModuleId) {
        this.filterModuleId = filterModuleId;
    }

    protected void attachScrollListener() {

        // With animations off no listener is registered, so the header does not follow the pages.
        if (!AppUtils.animationsEnabled()) {
            return;
        }

        if (this.subheaderLayout != null) {
            // Moves the subheader to the end of the child order so it draws over the pager, which
            // buildContent inserts at index 0.
            this.contentLayout.bringChildToFront(this.subheaderLayout);
        }

        // The listener gets this fragment and runs before every draw of the pager.
        this.viewPager.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
    }

    @Override
    public void openModule(int templateId, int moduleId, Object layoutArguments) {

        try {
            // Saves the visible page so buildContent reopens it when this fragment is shown again;
            // the catch covers a pager that is not yet built.
            this.pendingPage = this.viewPager.getCurrentItem();
        } catch (Exception e) { }

        super.openModule(templateId, moduleId, layoutArguments);
    }

}
