/*
 * Builds a vertical layout of a bookmark toggle, a title strip and a pager whose pages show the
 * sections loaded by loadSections. The sections, the relevant keys and the bookmark flag are
 * fields shared with the pager adapter and the toggle, and refreshPages rebuilds the sections
 * before the adapter redraws. buildContent must run first, because it sets the config, the expand
 * mode and the adapter that refreshPages checks for.
 */
package app.screens;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import app.core.AppConfig;
import app.data.BookmarkManager;
import app.models.ListSection;
import app.module.BaseModuleFragment;
import data.DataRepository;
import data.FeatureFlags;
import data.LinkItem;

/**
 * A page per section of the module, each an expandable list of the section's groups and their
 * items, under a strip of the sections' titles. Value 5 of the module sets which groups start open
 * ("open", "relevant" or closed); the bookmark button above the pages shows only bookmarked items.
 */
public class TabbedListFragment extends BaseModuleFragment {
    /**
     * Bit in selectedFlags; while it is set, loadSections keeps only bookmarked items.
     */
    static final int BOOKMARKED = 1;

    ArrayList<ListSection> sections = new ArrayList<>();
    AppConfig titleFormatter;
    HashSet<String> relevantKeys = new HashSet<>();
    HashMap<String, Boolean> expandedState = new HashMap<>();
    /**
     * Stays CLOSED unless buildContent reads "open" or "relevant".
     */
    ExpandMode expandMode = ExpandMode.CLOSED;
    LinkItem selectedItem;
    HashMap cachedData;
    int selectedFlags;
    int onIcon;
    /**
     * Colour of unselected titles in the strip; onIcon, the selected colour, comes from the theme
     * in buildContent.
     */
    int offIcon = Color.GRAY;
    ViewPager pager;
    private ExpandableListPagerAdapter pagerAdapter;

    @Override
    public void buildContent(RelativeLayout container) {
        titleFormatter = AppConfig.getInstance(getContext());
        onIcon = titleFormatter.getThemeColor(11);
        // Lowercasing makes "Open" and "OPEN" match; any other value falls through to CLOSED.
        String mode = titleFormatter.getValue(getTemplateId(), getModuleId(), 5).toLowerCase(Locale.ENGLISH);
        expandMode = mode.equals("open") ? ExpandMode.OPEN : mode.equals("relevant") ? ExpandMode.RELEVANT : ExpandMode.CLOSED;
        cachedData = FeatureFlags.loadCache(getContext(), 22);
        loadSections();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(belowHeader());
        LinearLayout toggles = new LinearLayout(getContext());
        toggles.setOrientation(LinearLayout.HORIZONTAL);
        toggles.addView(new BookmarkToggle(this, titleFormatter.getTranslation(12), 21, BOOKMARKED).createView());
        layout.addView(toggles);
        TitlePageIndicator titles = new TitlePageIndicator(getContext());
        titles.setTextColor(offIcon);
        titles.setSelectedColor(onIcon);
        layout.addView(titles);
        pager = new ViewPager(getContext());
        pagerAdapter = new ExpandableListPagerAdapter(this, getContext(), sections.size());
        pager.setAdapter(pagerAdapter);
        titles.setViewPager(pager);
        // A height of 0 with weight 1 lets the pager take all the height left under the toggle and
        // the titles.
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.addView(layout);

        // Started only after the pager and adapter exist, with the same cache map that was loaded
        // above.
        new CacheLoader(this, getContext(), cachedData, 22).execute();
    }

    /** Loads the sections, their groups and the groups' items, as the bookmark filter allows. */
    void loadSections() {
        sections.clear();
        relevantKeys.clear();
        // Sections come from the module's links; each section's items become its groups, and each
        // group's items become its children.
        for (LinkItem link : DataRepository.getLinks(getContext(), getTemplateId(), getModuleId(), module.childTemplateId)) {
            ListSection section = new ListSection(link.getModuleId(), link.getTemplateId());
            section.children = DataRepository.getContentItems(getContext(), section.getTemplateId(), section.getModuleId());
            for (LinkItem group : section.children) {
                group.children = new ArrayList<>();
                for (LinkItem item : DataRepository.getContentItems(getContext(), group.getTemplateId(), group.getModuleId())) {
                    boolean bookmarked = BookmarkManager.isBookmarked(getContext(), item);
                    if (bookmarked) {
                        // Keys are "template,module", e.g. template 3 and module 7 give "3,7";
                        // they are gathered whether or not the filter is on.
                        relevantKeys.add(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()));
                    }
                    // With the bit clear every item is kept; with it set only bookmarked ones are
                    // kept.
                    if ((selectedFlags & BOOKMARKED) == 0 || bookmarked) {
                        group.children.add(item);
                    }
                }
            }
            sections.add(section);
        }
    }

    /** Shows the pages again after the filter or the status cache changed. */
    void refreshPages() {
        // The adapter is null until buildContent runs, so an earlier call does nothing.
        if (pagerAdapter != null) {
            loadSections();
            pagerAdapter.refresh();
        }
    }

    @Override
    protected void onEmptyState() {
        // The base empty state shows only when no section was loaded.
        if (sections.isEmpty()) {
            super.onEmptyState();
        }
    }
}
