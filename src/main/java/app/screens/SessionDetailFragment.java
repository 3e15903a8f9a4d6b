/*
 * Builds a detail screen for one item from AppConfig values and DataRepository links.
 * buildSubheader creates config, the colours, the inflater and the header views, and buildContent
 * relies on all of them. buildContent reads the display switches, fills the header, then adds the
 * action grid, the interactive button, the tag capsules, the link lists, the feedback form and
 * finally the bookmark colours. Rows go through RowBuilder instances, where each begin, optional
 * beginSection and endSection group forms one block. Sync requests go out through SyncTask, and
 * the result dialogs set a flag that stops the base refresh callbacks.
 */
package app.screens;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.module.BaseModuleFragment;
import au.com.entegy.evie.Core.CellInfo;
import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.RowBuilder;
import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import utils.BitmapUtils;
import app.support.Constants;
import app.core.FormatUtils;
import app.core.ItemBinder;
import app.common.LayoutFactory;
import app.data.Category;
import data.DataRepository;
import data.FeatureFlags;
import data.LinkItem;
import app.data.BookmarkManager;
import app.ui.ConfirmDialog;
import app.module.CommentsClickListener;
import app.module.NotesClickListener;
import app.widgets.TagContainer;
import app.widgets.TagLayoutParams;
import co.za.StJohnsCollege.sjc.R;

/**
 * Detail screen for a schedule item. The header shows its date, room and speaker. Below it come a
 * grid of action buttons, tag capsules and lists of linked items. When the item has bookmarkable
 * sessions, each gets its own section. Views are built once in buildContent, and
 * refreshBookmarkIcons recolours the bookmark icons afterwards.
 */
public class SessionDetailFragment extends BaseModuleFragment
{
	/**
	 * Column counts the action grid chooses between. layoutActionGrid picks whichever leaves fewer
	 * blank cells in the last row, and uses four on a tie.
	 */
	private static final int MAX_ACTION_ITEMS_HORIZONTAL = 4;
	private static final int MAX_ACTION_ITEMS_VERTICAL = 3;
	

	// dependencies
    RowBuilder sectionBuilder;
    
    /**
     * Set in buildSubheader. Every builder method reads translations, item values and theme
     * colours through it, so buildSubheader must run before buildContent.
     */
    AppConfig config;

    // state data
    ArrayList bookmarkSessions;

    /**
     * Replaced on each layoutActionGrid call. The sync dialogs, applyCheckResponse and
     * onDestroyView walk it to redraw icons and the comments badge.
     */
    ArrayList<SessionItemView> actionItems = new ArrayList<SessionItemView>();

    // colors    
    int accentColor;

    /**
     * Tint for unbookmarked icons and fill colour of the grey tag capsules.
     */
    int greyColor;
    
    /**
     * padding is 16dp and smallPadding is 8dp, both converted to pixels in buildSubheader.
     */
    private int padding;
    int smallPadding;
    private int headerBackground, textColor;

    // view bindings and components for session details    
    private TextView subtitleView;
    /**
     * Activity inflater saved in buildSubheader. The list helpers and the interactive button reuse
     * it.
     */
    private LayoutInflater inflater;
    private View headerView;
    /**
     * feedbackEnabled is recomputed in showFeedbackButton. aaqEnabled comes from key 106 of this
     * item in bindSessionDetails and gates the AAQ action item.
     */
    private boolean feedbackEnabled, aaqEnabled;

    /**
     * commentsEnabled is written only by setPageState and read only for the comments badge in
     * applyCheckResponse.
     */
    private boolean commentsEnabled, showFeedback;
    LinearLayout feedbackContainer;

    private LinkItem currentSession;
    /**
     * ImageViews whose Integer tag is 0 for the action grid shortcut, or a session's module id for
     * a per-session icon. refreshBookmarkIcons casts every tag to int, so each entry added here
     * needs an Integer tag.
     */
    private List bookmarkIcons;

    /**
     * lastCount holds the currentPage value passed to setPageState and is handed to the comments
     * badge. roomId and feedbackSessionId are loaded in bindSessionDetails.
     */
    int roomId, feedbackSessionId, lastCount;
    private int speakerId;

    /**
     * Display switches that buildContent reads from global keys. Each stays false until then.
     */
    private boolean hideSubtitle, hideTags, hideStreams, hideRoom, hideSpeaker;
    boolean showNotes;
    
    /**
     * Set true by a successful sync dialog. While it is true, onRefreshStart and onRefreshEnd skip
     * the base class, and nothing in this class sets it back to false.
     */
    private AtomicBoolean refreshing;

    /**
     * extraPanel is created only when the item is commentable. featurePanel is created only when
     * tracking flag 22 is on. Otherwise both stay null.
     */
    LinearLayout extraPanel;
    LinearLayout featurePanel;
    
    /**
     * Only plain defaults are set here. Everything that needs a context or config waits for
     * buildSubheader and buildContent.
     */
    public SessionDetailFragment() {
    	roomId = speakerId = feedbackSessionId = lastCount = 0;
    	commentsEnabled = feedbackEnabled = aaqEnabled = showFeedback = false;
    	bookmarkIcons = new ArrayList();
    	hideSubtitle = hideTags = hideStreams = hideRoom = hideSpeaker = false;
    	// showFeedback is assigned twice in the constructor, and this later assignment wins. Both
    	// it and showNotes start true until buildContent reads the flags.
    	showFeedback = showNotes = true;
    	refreshing = new AtomicBoolean(false);
    }
    	
    /*
     * Add a list of bound links to a section
     */
    private void addRelatedList(RowBuilder nodeList) {
        // There is no separate related list while the schedule is locked. In that case
        // addRelatedSessions folds the type-10 links of these type-28 links into its own list
        // instead.
        if (isScheduleLocked()) return;

        // Type-28 links of this item. With none, no section or layout is created.
        ArrayList links = DataRepository.getLinks(getContext(), getTemplateId(), getModuleId(), 28);

        if (links.size() <= 0) return;

        // With no shared builder, a fresh row layout is appended to contentLayout, so the list
        // becomes its own block. The other list helpers use the same fallback.
        if (nodeList == null) {
            LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
            nodeList = new RowBuilder(getContext(), section);
        }

        // begin followed by beginSection opens a headed block, and endSection closes it, so these
        // calls must stay paired.
        nodeList.begin();
        nodeList.beginSection();
        nodeList.addHeading(config.getTranslation(134), true);

        // ItemBinder built with type 28 ties each thumbnail row back to this fragment.
        addThumbnailItems(nodeList, inflater, new ItemBinder(this, 28), links);
        nodeList.endSection();
    }
    
    /**
     * Runs only when the item has bookmarkable sessions. All five lists share one builder and one
     * row layout, in this fixed order: description, speaker links, speakers, related links,
     * related sessions.
     */
    private void buildSections() {
        LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
        RowBuilder nodeList = new RowBuilder(getContext(), section);
		
        addDescription(nodeList);
        addSpeakerLinks(nodeList);
        addSpeakerList(nodeList);
		addRelatedList(nodeList);
        addRelatedSessions(nodeList);
    }


    private void addDescription(RowBuilder nodeList) {
        // Value 5 of this item holds the description. A null or empty value skips the section.
        String description = config.getValue(getTemplateId(), getModuleId(), 5);
        if (description == null || description.length() == 0) return;

        if (nodeList == null) {
            LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
            nodeList = new RowBuilder(getContext(), section);
        }

        nodeList.begin();
        nodeList.addHeading(config.getTranslation(130), true);
        nodeList.addLinkText(this, description);
        nodeList.endSection();
    }


	/*
	 * Add the related list; when the schedule is locked it also holds the related links of the linked items
	 */
	private void addRelatedSessions(RowBuilder layout) {
        // Starts from this item's own type-10 links.
        ArrayList sessions = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), 10);

        // When locked, the type-10 links of each type-28 link are appended. For example, 2 own
        // links plus 3 from one linked item give a list of 5.
        if (isScheduleLocked()) {
            ArrayList speakers = DataRepository.getLinks(getContext(), getTemplateId(), getModuleId(), 28);
            for(Object speaker : speakers) {
                LinkItem li = (LinkItem)(speaker);
                sessions.addAll(DataRepository.getLinks(getContext(), li.getTemplateId(), li.getModuleId(), 10));
            }
        }

        // An empty merged list adds nothing, not even a layout.
        if (sessions == null || sessions.size() == 0) return;

        if (sessions != null && sessions.size() > 0) {
            // The LinkItem built from this item's ids is passed as the owner of the rows.
            addListSection(new LinkItem(getModuleId(), getTemplateId()), sessions, layout);
        }
    }


	/**
	 * Adds rows only, with no heading. buildSessionList writes the heading in a separate block
	 * just before calling this.
	 */
	private void addSessionList(RowBuilder nodeList, LinkItem item, ArrayList list) {
        nodeList.begin();
        addListItems(nodeList, config, inflater, item, list);
        nodeList.endSection();
	}

    /**
     * Headed by translation 3. An empty list adds nothing and creates no layout.
     */
    private void addListSection(LinkItem item, ArrayList list, RowBuilder nodes) {
        if (list.size() > 0) {
            if (nodes == null) {
                LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
                nodes = new RowBuilder(getContext(), section);
            }

            nodes.begin();
            nodes.beginSection();
            nodes.addHeading(config.getTranslation(3), true);

            addListItems(nodes, config, inflater, item, list);
            nodes.endSection();
        }
    }

	/**
	 * Builds one section per bookmarkable session. Each has a header row with the date and a
	 * bookmark icon, its title and text, then its speakers, type-28 links and type-10 links.
	 */
	private void buildSessionList() {
		if (bookmarkSessions != null && bookmarkSessions.size() > 0) {
            // Module 24 supplies the cell layout. Without it, no session sections are built at
            // all.
            ItemGroup detailsGroup = ContentLoader.getModule(getActivity(), 24);

            if (detailsGroup == null) return;

            // One listener is shared by every session's item row.
            ListClickListener listener = new ListClickListener(this);

            for(Object session : bookmarkSessions) {
                LinkItem li = (LinkItem)session;

                LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
                RowBuilder sectionBuilder = new RowBuilder(getContext(), section);
                sectionBuilder.begin();

                CellInfo addLinkCell = null;
                // Scans the rows for the first cell of type 101 with key 26. The inner break only
                // leaves the column loop, so the check after it stops the row loop too. If no cell
                // matches, addLinkCell stays null and is passed to loadEntryList as null.
                for(int g=0; g<detailsGroup.rows.size(); g++) {
                    for(int c=0; c<detailsGroup.rows.get(g).size(); c++) {
                        if (detailsGroup.rows.get(g).get(c).type == 101 &&
                                detailsGroup.rows.get(g).get(c).key == 26) {
                            addLinkCell = detailsGroup.rows.get(g).get(c);
                            break;
                        } // if
                    } // for
                    if (addLinkCell != null) {
                        break;
                    }
                } // for

                LayoutInflater inflater = getActivity().getLayoutInflater();

                // The session's formatted date and time become the row title.
                String dateTime = FormatUtils.formatDateTime(li.getTemplateId(), li.getModuleId(), config);

                ViewGroup list = sectionBuilder.addItemRow(dateTime, true, li, true, inflater, listener);

                // The first ImageView in the row is taken as the session's bookmark icon. It is
                // tagged with the module id that refreshBookmarkIcons matches against
                // bookmarkSessions.
                if (list != null) {
                    for(int i=0; i<list.getChildCount(); i++) {
                        View child = list.getChildAt(i);
                        if (child instanceof ImageView) {
                            child.setTag(li.getModuleId());
                            bookmarkIcons.add((ImageView)child);
                            break;
                        }
                    }
                }
                // Value 1 of the session is added as text and value 2 as link text below the row.
                sectionBuilder.addText(config.getValue(li.getTemplateId(), li.getModuleId(), 1), true, true);
                sectionBuilder.addLinkText(this, config.getValue(li.getTemplateId(), li.getModuleId(), 2));
                sectionBuilder.endSection();

                // Records whether an earlier block already opened a section, so the related-list
                // heading below does not open a second one.
                boolean sectionCreated = false;

                // Type-26 links of the session. loadEntryList renders them through addLinkCell.
                ArrayList speakers = DataRepository.getLinks(getActivity(), li.getTemplateId(), li.getModuleId(), 26);

                if (speakers.size() > 0) {
                    sectionBuilder.begin();
                    sectionBuilder.beginSection();
                    sectionCreated = true;
                    sectionBuilder.addHeading(config.getTranslation(132), true);
                    loadEntryList(sectionBuilder, addLinkCell, inflater, li);
                    sectionBuilder.endSection();
                }

                // sessions holds the type-28 links, and sessionsList holds the session's own
                // type-10 links, which may grow below.
                ArrayList sessions = DataRepository.getLinks(getContext(), li.getTemplateId(), li.getModuleId(), 28);
                ArrayList sessionsList = DataRepository.getLinks(getActivity(), li.getTemplateId(), li.getModuleId(), 10);
                if (sessions.size() > 0) {
                    // when locked, merge the related links of the linked items instead of listing them
                    if (isScheduleLocked()) {
                        for(Object linked : sessions) {
                            LinkItem item = (LinkItem) linked;
                            sessionsList.addAll(DataRepository.getLinks(getContext(), item.getTemplateId(), item.getModuleId(), 10));
                        }
                    } else {
                        sectionBuilder.begin();
                        sectionBuilder.beginSection();
                        sectionCreated = true;
                        sectionBuilder.addHeading(config.getTranslation(134), true);
                        addThumbnailItems(sectionBuilder, inflater, new ItemBinder(this, 28), sessions);
                        sectionBuilder.endSection();
                    }
                }

                // The heading goes in its own block, and addSessionList then adds the rows in
                // another. For example, when speakers were added, sectionCreated is true and the
                // heading block skips beginSection.
                if (sessionsList.size() > 0) {
                    sectionBuilder.begin();
                    if (!sectionCreated) {
                        sectionBuilder.beginSection();
                    }
                    sectionBuilder.addHeading(config.getTranslation(3), true);
                    sectionBuilder.endSection();

                    addSessionList(sectionBuilder, li, sessionsList);

                    // add space below last cell
                    View space = new View(getContext());
                    // A 16dp spacer block follows the last row of each session's list.
                    space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(16, getContext())));

                    sectionBuilder.begin();
                    sectionBuilder.addView(space);
                    sectionBuilder.endSection();
                }
			} // for
		} // if		
	}

	private void addSpeakerLinks(RowBuilder nodes) {
        // Integer value 26 of this item must be non-zero, or nothing is added.
        if (config.getIntValue(getTemplateId(), getModuleId(), 26) == 0) return;

        if (nodes == null) {
            LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
            nodes = new RowBuilder(getContext(), section);
        }

        // A cell built in code with type 108, branch 101 and key 26 is rendered by addCell for
        // this item.
        CellInfo link = new CellInfo();
        link.type = 108;
        link.branch = 101;
        link.key = 26;

        nodes.begin();
        nodes.beginSection();
        addCell(nodes, link, config, inflater, new LinkItem(this.getModuleId(), this.getTemplateId()), false);
        nodes.endSection();
	}

	private void showFeedbackButton() {
		// The form is a template-201 item. A zero or negative id turns feedback off.
		feedbackEnabled = (feedbackSessionId > 0);
		// Here showFeedback is still the field, which buildContent set from key 5505.
		if (feedbackEnabled && showFeedback) {
            LinkItem session = new LinkItem(feedbackSessionId, 201);
            session.categories = DataRepository.getCategories(getContext(), 201, feedbackSessionId);

            // Stops when the form item has flag 3, unless visitStatus is marked as needing a
            // refresh.
            if (config.hasFlag(session, 3) && !visitStatus.needsRefresh) return;
            // Also stops when the form has dependents and the configuration is not open.
            if (DataRepository.hasDependents(getContext(), session.getTemplateId(), session.getModuleId()) && !config.isOpen()) return;

            // This local hides the field. From here on, showFeedback only records whether the
            // category rule passed.
            boolean showFeedback = false;

            // The rule passes with exactly one category whose int 3 is 1, or with two categories
            // where the first is 1 and the second is 5 or 3. For example, (1, 3) passes, while (3,
            // 1) fails and any three categories fail.
            if (!showFeedback && session.categories.size() == 1 &&
                    config.getInt((Category) session.categories.get(0), 3) == 1
            ) {
                showFeedback = true;
            } else {
                if (session.categories.size() == 2 &&
                        config.getInt((Category) session.categories.get(0), 3) == 1 &&
                        (config.getInt((Category) session.categories.get(1), 3) == 5 ||
                                config.getInt((Category) session.categories.get(1), 3) == 3)) showFeedback = true;
            }

            if (!showFeedback) return;

            // A title row written straight onto contentLayout sits above the embedded form.
            RowBuilder titleRow = new RowBuilder(getContext(), contentLayout);
            titleRow.begin();

            titleRow.addTitle(config.getTranslation(125), true);
            titleRow.endSection();

            feedbackContainer = LayoutFactory.createRowLayout(getContext(), contentLayout);
            RowBuilder feedbackBuilder = new RowBuilder(getContext(), feedbackContainer);

            // The holder gets a fixed id so the child fragment transaction can target it.
            ViewGroup myView = new RelativeLayout(getContext());
            myView.setId(R.id.session_feedback_holder);
            myView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            
            // The embedded form receives the module-201 group, the form item's id, the next
            // position and this item as its reference item.
            FeedbackFormFragment c = new FeedbackFormFragment();
            c.setModule(ContentLoader.getModule(getContext(), 201), session.getModuleId(), this);
            c.setPosition(position + 1);
            c.markSubmitted();
            c.setReferenceItem(new LinkItem(this.getModuleId(), this.getTemplateId()));
            // commit runs asynchronously, so the form fills the holder after it is added to the
            // layout below.
            getChildFragmentManager().beginTransaction().replace(myView.getId(), c).commit();
            feedbackBuilder.begin();
            feedbackBuilder.addView(myView);
            feedbackBuilder.endSection();
            
            // Uses the shared sectionBuilder, so this must run after buildContent has created it.
            sectionBuilder.refresh();
		} // if
	}


    /*
     * Layout the action grid items
     */
    private void layoutActionGrid() {
        // Grid block with 16dp padding on three sides and 8dp at the bottom.
        ViewGroup gridContainer = LayoutFactory.createGroupLayout(getContext(), contentLayout, new int[]{padding, padding, padding, smallPadding});

        // A fresh list is used, so repeated layouts don't stack items in actionItems.
        actionItems = new ArrayList<SessionItemView>();
        addActionItems();

        // Blank cells each width would leave in its last row: the width minus the item count mod
        // the width, or 0 when it divides evenly.
        int extraItemsVertical = (actionItems.size() % MAX_ACTION_ITEMS_VERTICAL == 0) ? 0 : (MAX_ACTION_ITEMS_VERTICAL - (actionItems.size() % MAX_ACTION_ITEMS_VERTICAL));
        int extraItemsHorizontal = (actionItems.size() % MAX_ACTION_ITEMS_HORIZONTAL == 0) ? 0 : (MAX_ACTION_ITEMS_HORIZONTAL - (actionItems.size() % MAX_ACTION_ITEMS_HORIZONTAL));

        // For example, 5 items leave 3 blanks with 4 columns and 1 blank with 3, giving 3 columns
        // and 2 rows. 6 items give 2 against 0, so 3 columns. 8 items give 0 against 1, so 4
        // columns. With no items, rows is 0 and the grid stays empty.
        int columns = (extraItemsHorizontal <= extraItemsVertical) ? MAX_ACTION_ITEMS_HORIZONTAL : MAX_ACTION_ITEMS_VERTICAL;
        int rows = (int)Math.ceil((double)actionItems.size() / (double)columns);

        for (int row=0; row<rows; row++) {
            // create rows
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setBackgroundColor(Color.WHITE);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A weight sum equal to columns gives each weight-1 cell one column's share of the
            // width.
            rowLayout.setWeightSum(columns);

            for (int i=0; i<columns; i++) {
                int itemIndex = (row * columns) + i;

                // Slots past the last item get empty weighted panels, so the last row keeps the
                // same cell widths.
                if (itemIndex >= actionItems.size()) {
                    // add empty icons

                    ViewGroup actionPanel = new RelativeLayout(getContext());
                    LinearLayout.LayoutParams rowItemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowItemParams.weight = 1;
                    rowItemParams.leftMargin = AppUtils.dpToPx(8, getContext());
                    rowItemParams.rightMargin = AppUtils.dpToPx(8, getContext());
                    rowItemParams.topMargin = smallPadding;

                    actionPanel.setLayoutParams(rowItemParams);

                    // add to row
                    rowLayout.addView(actionPanel);
                } else {
                    // add icons
                    ViewGroup actionPanel = (ViewGroup)(actionItems.get(itemIndex).createView());
                    // The shortcut's icon is tagged 0. The grid is laid out before
                    // buildSessionList, so this icon comes first in bookmarkIcons, and
                    // refreshBookmarkIcons relies on that.
                    if (actionItems.get(itemIndex).selection == MenuItemType.BOOKMARK) {
                        // find the bookmark icon image
                        for(int a=0; a<actionPanel.getChildCount(); a++) {
                            View tap = actionPanel.getChildAt(a);

                            if (tap instanceof ImageView) {
                                tap.setTag(0);
                                bookmarkIcons.add((ImageView)tap);
                                break;
                            }
                        } // for
                    }

                    // add to row
                    rowLayout.addView(actionPanel);
                }
            }

            // add row to grid
            gridContainer.addView(rowLayout);
        }
    }

    /*
     * Show the interactive session button
     */
    private void updateInteractiveButton() {
        // The button is shown only when exactly one type-550 link exists. None, several or a null
        // list add nothing.
        ArrayList interactive = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), 550);
        if (interactive == null || interactive.size() != 1) return;

        // The view is cached under key 550 and reused on a rebuild. syncWithServer checks the same
        // key to decide whether to ask for interactive session state.
        View buttonContainer = findSubView(550);
        if (buttonContainer == null) {
            buttonContainer = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);

            buttonContainer.setPadding(padding, smallPadding, padding, smallPadding);
            // The tag carries the linked interactive item's module id.
            buttonContainer.setTag(((LinkItem)interactive.get(0)).getModuleId());
            putCachedView(550, buttonContainer);

            TextView buttonTitle = (TextView)buttonContainer.findViewById(R.id.is_button_header);
            buttonTitle.setTextColor(config.getThemeColor(11));
        }

        sectionBuilder.begin();
        sectionBuilder.addView(buttonContainer);
        sectionBuilder.endSection();

        sectionBuilder.hasInteractiveButton = true;
    }

    /**
     * Type-26 links are listed under heading 132, with overrides taken from item value 32 of this
     * item.
     */
    private void addSpeakerList(RowBuilder nodeList) {
        ArrayList links = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), 26);
        if (links.size() == 0) return;

        ItemBinder binder = new ItemBinder(this, 26);

        if (nodeList == null) {
            LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
            nodeList = new RowBuilder(getContext(), section);
        }

        nodeList.begin();
        nodeList.beginSection();

        if (links.size() > 0) {
            nodeList.addHeading(config.getTranslation(132), true);
            addItemsWithOverrides(nodeList, inflater, binder, links, config.getItemValue(this, 32));
        }

        nodeList.endSection();
    }

    private void addTagCapsules() {
        // Integer 505 of this item is the id of a template-505 item. Its value 1 is the label and
        // its value 2 the colour, and the type-5 links become the grey capsules.
        int streamId = config.getIntValue(getTemplateId(), getModuleId(), 505);
        List streams = DataRepository.getLinks(getContext(), getTemplateId(), getModuleId(), 5);

        if (streamId == 0 && streams.size() == 0) return;
        // Returns when each kind is hidden or empty. For example, streamId 4 with hideTags set and
        // no type-5 links returns here.
        if ((hideTags || streamId == 0) && (hideStreams || streams.size() == 0)) return;

        LinearLayout section = LayoutFactory.createRowLayout(getContext(), contentLayout);
        RowBuilder sectionBuilder = new RowBuilder(getContext(), section);

        TagContainer tagView = new TagContainer(getContext());
        tagView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, smallPadding);

        tagView.setLayoutParams(params);

        if (!hideTags && streamId > 0) {
            // Black is kept when the colour value is missing or fails to parse, since any parsing
            // exception is swallowed.
            int backColor = Color.BLACK;
            try {
                String streamColor = config.getValue(505, streamId, 2);
                backColor = Color.parseColor(FormatUtils.normalizeColor(streamColor));
            } catch(Exception e) {

            }

            RelativeLayout book = new RelativeLayout(getContext());
            TagLayoutParams bookParams = new TagLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            bookParams.rightMargin = padding;
            bookParams.topMargin = smallPadding;
            book.setLayoutParams(bookParams);
            book.setBackgroundResource(R.drawable.schedule_stream_capsule);

            try {
                // mutate gives this capsule its own drawable state, so setting its colour doesn't
                // recolour other views that use the same drawable resource.
                GradientDrawable gd = (GradientDrawable) book.getBackground().mutate();
                gd.setColor(backColor);
                gd.invalidateSelf();
            } catch (Exception e) {
                Constants.log(e.getMessage());
            }

            TextView streamLabel = new TextView(getContext());
            streamLabel.setText(config.getValue(505, streamId, 1));
            streamLabel.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is inset by 8dp at the sides and 2dp at the top and bottom inside the
            // capsule.
            int borderWidth = smallPadding;
            int verticalPadding = AppUtils.dpToPx(2, getContext());
            contentParams.setMargins(borderWidth, verticalPadding, borderWidth, verticalPadding);
            streamLabel.setLayoutParams(contentParams);

            book.addView(streamLabel);

            tagView.addView(book);
        }

        // add selected tags
        if (!hideStreams && streams.size() > 0) {
            // One grey capsule per link, labelled with the link's value 1.
            for(Object obj : streams) {
                LinkItem item = (LinkItem)obj;

                RelativeLayout book = new RelativeLayout(getContext());
                TagLayoutParams bookParams = new TagLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                bookParams.rightMargin = padding;
                bookParams.topMargin = smallPadding;
                book.setLayoutParams(bookParams);
                book.setBackgroundResource(R.drawable.schedule_stream_capsule);

                try {
                    GradientDrawable gd = (GradientDrawable) book.getBackground().mutate();
                    gd.setColor(greyColor);
                    gd.invalidateSelf();
                } catch (Exception e) {
                    Constants.log(e.getMessage());
                }

                TextView streamLabel = new TextView(getContext());
                streamLabel.setText(config.getItemValue(item, 1));
                streamLabel.setTextColor(Color.WHITE);

                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int borderWidth = smallPadding;
                int verticalPadding = AppUtils.dpToPx(2, getContext());
                contentParams.setMargins(borderWidth, verticalPadding, borderWidth, verticalPadding);
                streamLabel.setLayoutParams(contentParams);

                book.addView(streamLabel);

                tagView.addView(book);
            } // for
        } // if

        // The finished tag row goes into its own block.
        sectionBuilder.begin();
        sectionBuilder.addView(tagView);
        sectionBuilder.endSection();
    }

    /**
     * Flips the bookmark of one session, then redraws all icons. It does nothing while bookmarks
     * are locked. Type 24 is the same type used to load bookmarkSessions in buildContent.
     */
    final void toggleBookmark(int currentId) {
        if (BookmarkManager.isLocked(getContext(), this)) return;

        // The id paired with type 24 forms the item whose bookmark state is read and then written
        // back inverted.
        LinkItem deleteBookmark = new LinkItem(currentId, 24);
        boolean isBookmarked = BookmarkManager.isBookmarked(getContext(), deleteBookmark);

        BookmarkManager.setBookmarked(getContext(), deleteBookmark, !isBookmarked);

        refreshBookmarkIcons();
    }

    /**
     * Recolours every icon in bookmarkIcons from BookmarkManager: accent means bookmarked and grey
     * means not, with dimmed alpha tied to the locked state.
     */
    final void refreshBookmarkIcons() {
        boolean isLocked = BookmarkManager.isLocked(getContext(), this);

        // Without bookmarkable sessions, only a single grid shortcut is styled, in accent when
        // locked and grey otherwise, at full alpha. Any other icon count leaves the icons
        // untouched.
        if (bookmarkSessions == null || bookmarkSessions.size() == 0) {
            if (bookmarkIcons.size() != 1) {
                return;
            }

            ImageView bookmarkShort = (ImageView) bookmarkIcons.get(0);
            bookmarkShort.setAlpha(1.0f);

            bookmarkShort.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_bookmark,
                     isLocked ? accentColor : greyColor));
            return;
        }

        boolean foundBookmarks = false;

        for(ImageView bookmark : (List<ImageView>)bookmarkIcons) {
            int bookmarkId = (int)bookmark.getTag();
            // Tag 0 marks the grid shortcut, which is handled after the loop.
            if (bookmarkId <= 0) continue;

            // While locked, every session icon shows accent at 0.4 alpha, whatever its saved
            // state.
            if (isLocked) {
                bookmark.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_bookmark, accentColor));
                bookmark.setAlpha(0.4f);
                continue;
            }

            // Finds the session whose module id equals the icon's tag. An icon with no match
            // counts as unbookmarked.
            LinkItem bookmarked = null;
            for(Object b : bookmarkSessions) {
                LinkItem bl = (LinkItem)b;
                if (bl.getModuleId() == bookmarkId) {
                    bookmarked = bl;
                    break;
                }
            }

            boolean isBookmarked = bookmarked!=null && BookmarkManager.isBookmarked(getContext(), bookmarked);

            // Once any session is bookmarked, foundBookmarks stays true for the rest of the loop.
            if (foundBookmarks || isBookmarked) {
                foundBookmarks = true;
            }

            bookmark.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_bookmark, isBookmarked ? accentColor : greyColor));
            bookmark.setAlpha(1.0f);
        }

        // Only the grid shortcut (tag 0) is styled below; without it the first icon is a session's.
        if (bookmarkIcons.isEmpty() || (int)((ImageView) bookmarkIcons.get(0)).getTag() != 0) {
            return;
        }

        // With any bookmarked session, the shortcut shows accent at 0.4 alpha. Otherwise it is
        // full alpha, accent if locked and grey if not. When locked, the loop continues before
        // foundBookmarks is set, so the shortcut always takes the else branch.
        if (foundBookmarks) {
            ImageView bookmarkShort = (ImageView) bookmarkIcons.get(0);
            bookmarkShort.setAlpha(0.4f);
            bookmarkShort.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_bookmark, accentColor));
        } else {
            ImageView bookmarkShort = (ImageView) bookmarkIcons.get(0);
            bookmarkShort.setAlpha(1.0f);
            bookmarkShort.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_bookmark, isLocked ? accentColor : greyColor));
        }
    }

    /**
     * Fills the header and loads the ids used by the action items. It relies on headerView and
     * subtitleView created in buildSubheader.
     */
    private void bindSessionDetails() {
        // Room and speaker ids come from this item's values 97 and 26. A zero hides the matching
        // header row, and a zero roomId also blocks the room action item.
        roomId = config.getInt(this, 97);
        speakerId = config.getInt(this, 26);
        // These ids are read before layoutActionGrid, because addFeedbackItem and addRoomItem
        // depend on them.
        feedbackSessionId = config.getIntValue(module.templateId, moduleId, 201);

        aaqEnabled = config.getBoolean(getTemplateId(), getModuleId(), 106);

        currentSession = DataRepository.getItem(getContext(), getTemplateId(), getModuleId());
        // An item whose template is 23 is looked up again by its own template and module ids.
        if (currentSession.getTemplateId() == 23) {
            currentSession = DataRepository.getItem(getContext(), currentSession.getTemplateId(), currentSession.getModuleId());
        }


        TextView time = (TextView) headerView.findViewById(R.id.session_text_date);
        time.setTextColor(textColor);
        // The date row shows the item's value 1, a comma, then the formatted date and time.
        time.setText(config.getItemValue(currentSession, 1) + ", " + FormatUtils.formatDateTime(getTemplateId(), getModuleId(), config));

        ImageView icon = (ImageView) headerView.findViewById(R.id.session_icon_date);
        icon.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_calendar, textColor));        

        if (roomId == 0 || hideRoom) {
            headerView.findViewById(R.id.session_room_container).setVisibility(View.GONE);
        } else {
            TextView room = (TextView) headerView.findViewById(R.id.session_text_room);
            room.setTextColor(textColor);
            // The room name is value 1 of the template-97 item.
            room.setText(config.getValue(97, roomId, 1));

            icon = (ImageView) headerView.findViewById(R.id.session_icon_room);
            icon.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_location, textColor));        
        }

        if (speakerId == 0 || hideSpeaker) {
            headerView.findViewById(R.id.session_speaker_container).setVisibility(View.GONE);
        } else {
            TextView speaker = (TextView) headerView.findViewById(R.id.session_text_speaker);
            speaker.setTextColor(textColor);
            // The speaker name is value 1 of the template-26 item.
            speaker.setText(config.getValue(26, speakerId, 1));            

            icon = (ImageView) headerView.findViewById(R.id.session_icon_speaker);
            icon.setImageBitmap(BitmapUtils.tintIcon(getContext(), R.drawable.icon_speaker, textColor));        
        }

        String subHeader = AppConfig.getInstance(getContext()).getValue(module.templateId, moduleId, 7);
        // The subtitle text was already set in buildSubheader. Here it is only hidden, when the
        // template string is empty or hideSubtitle is set.
        if (TextUtils.isEmpty(subHeader) || hideSubtitle) {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Global flag 5507 turns addRelatedList off and makes the related-session lists merge the
     * linked items' links.
     */
    private boolean isScheduleLocked() {
        return AppConfig.getInstance(getContext()).hasFlag(5507);
    }

    /**
     * aaqEnabled comes from key 106, read in bindSessionDetails.
     */
    private void addAaqItem() {
        if (aaqEnabled) {
            actionItems.add(new SessionItemView(this, config.getTranslation(16), R.drawable.icon_aaq_v2,
                    MenuItemType.AAQ, new AaqClickListener(this)));
        }
    }

	private void addAttendedItem() {
        // The same feature flag creates featurePanel in buildContent. The item also needs the
        // configuration to be open.
        if (!FeatureFlags.isTrackingEnabled(getActivity(), 22)) return;
        if (!config.isOpen()) return;

        actionItems.add(new SessionItemView(this, config.getTranslation(64), R.drawable.icon_attended, MenuItemType.ATTENDED,
                new IconClickListener(this)));
	}

	/**
	 * Gated by global flag 2.
	 */
	private void addBookmarkItem() {
        if (config.hasFlag(2)) {
            actionItems.add(new SessionItemView(this, config.getTranslation(12), R.drawable.icon_bookmark,
                    MenuItemType.BOOKMARK, new BookmarkClickListener(this)));
        } // if
	}
    

	private void addCommentsItem() {
        if (LinkItem.isCommentable(getActivity(), this)) {
            actionItems.add(new SessionItemView(this, config.getTranslation(82), R.drawable.icon_comment, MenuItemType.COMMENTS,
                    new CommentsClickListener(this)));
        }
	}

	/**
	 * Any non-zero feedbackSessionId adds the item, even when showFeedbackButton later declines to
	 * embed the form.
	 */
	private void addFeedbackItem() {
        if (feedbackSessionId != 0) {
            actionItems.add(new SessionItemView(this, config.getTranslation(125), R.drawable.icon_feedback_v2, MenuItemType.FEEDBACK,
                    new FeedbackClickListener(this)));
        }
	}

	private void addNotesItem() {
        if (config.hasFlag(3)) {
            actionItems.add(new SessionItemView(this, config.getTranslation(14), R.drawable.icon_notes_v2, MenuItemType.NOTES,
                    new NotesClickListener(this)));
        } // if
	}

    private void addRoomItem() {
        if (roomId == 0) return;

        // Needs both a room id and a non-empty room name.
        LinkItem room = DataRepository.getItem(getContext(), 97, roomId);
        if (TextUtils.isEmpty(config.getItemValue(room, 1))) {
            return;
        }

        actionItems.add(new SessionItemView(this, config.getTranslation(126), R.drawable.icon_location, MenuItemType.ROOM,
                new RoomClickListener(this)));
    }


    /**
     * The call order sets each item's grid position, since cells fill left to right and row by
     * row.
     */
    private void addActionItems() {
        addBookmarkItem();
        addNotesItem();
        addFeedbackItem();
        addCommentsItem();
        addAttendedItem();
        addAaqItem();                       
        addRoomItem();
    }

    @Override
    protected void applyCheckResponse(JSONObject response) {
        // After the base class applies the response, every action redraws its icon, and the
        // comments badge receives the page state saved by setPageState.
        super.applyCheckResponse(response);

        // refresh all icons for comments chat badge
        for(SessionItemView action : actionItems) {
            action.refreshIcon();
            action.updateBadge(MenuItemType.COMMENTS, lastCount, commentsEnabled);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        for(SessionItemView action : actionItems) {
            action.refreshIcon();
        }
    }

    @Override
    protected void setPageState(int currentPage, boolean visible) {
        // Both values feed only the comments badge in applyCheckResponse.
        commentsEnabled = visible;
        lastCount = currentPage;
    }

    @Override
    protected void onRefreshStart() {
        // Once a sync dialog has set refreshing, start and end refresh callbacks no longer reach
        // the base class.
        if (refreshing.get()) return;
        super.onRefreshStart();
    }

    @Override
    protected void onRefreshEnd() {
        if (refreshing.get()) return;
        super.onRefreshEnd();
    }

    /**
     * Empty on purpose in effect: no empty-state view is added for this screen.
     */
    @Override
    protected void onEmptyState() {}

    @Override
    protected void buildSubheader()
    {
        // config is first assigned here, and buildContent and every builder method use it
        // afterwards.
        config = AppConfig.getInstance(getContext());

        // colors
        accentColor = config.getThemeColor(11);
        headerBackground = config.getThemeColor(8);
        textColor = config.getThemeColor(9);
        greyColor = getResources().getColor(R.color.schedule_dark_grey);

        padding = AppUtils.dpToPx(16, getActivity());
        smallPadding = AppUtils.dpToPx(8, getActivity());

        // create header view
        LinearLayout layout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Placed below the previous subheader by id. The top padding adds the top inset to the
        // normal 16dp.
        layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, AppUtils.getTopInset(getActivity()) + padding, padding, padding);
        layout.setBackgroundColor(headerBackground);
        layout.setId(R.id.def_subheader);

        TextView title = new TextView(getActivity());
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setTextColor(AppConfig.getInstance(getActivity()).getThemeColor(9));
        title.setText(AppConfig.getInstance(getActivity()).getValue(module.templateId, moduleId, 1));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));

        layout.addView(title);

        subtitleView = new TextView(getActivity());
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subtitleView.setTextColor(AppConfig.getInstance(getActivity()).getThemeColor(9));
        // The subtitle is set from value 7 here, and bindSessionDetails may hide it later.
        subtitleView.setText(AppConfig.getInstance(getActivity()).getValue(module.templateId, moduleId, 7));
        subtitleView.setTypeface(null, Typeface.ITALIC);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSessionSubtitle));

        layout.addView(subtitleView);

        inflater = getActivity().getLayoutInflater();
        // headerView supplies the date, room and speaker rows that bindSessionDetails fills.
        headerView = inflater.inflate(R.layout.session_header, null);
        headerView.setBackgroundColor(headerBackground);

        layout.addView(headerView);

        // Kept as subheaderLayout and also added to contentLayout.
        subheaderLayout = layout;
        contentLayout.addView(layout);
    }

    @Override
    public void buildContent(RelativeLayout rootLayout) {
        // The base build runs first, and topBar and contentLayout are used right after it.
        super.buildContent(rootLayout);

        topBar.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));

        // Type-24 links choose the list layout further down and are matched against icon tags in
        // refreshBookmarkIcons.
        bookmarkSessions = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), 24);

        // setup layouts
        if (LinkItem.isCommentable(getActivity(), this)) {
            extraPanel = new LinearLayout(getContext());
        }

        if (FeatureFlags.isTrackingEnabled(getActivity(), 22)) {
            featurePanel = new LinearLayout(getContext());
        }

        // The switches are global values of template 2, item 1, under keys 5500 to 5505 and 5004.
        hideSubtitle = config.getBoolean(2, 1, 5500);
        hideTags = config.getBoolean(2, 1, 5501);
        hideStreams = config.getBoolean(2, 1, 5502);
        hideRoom = config.getBoolean(2, 1, 5503);
        hideSpeaker = config.getBoolean(2, 1, 5504);
        showFeedback = config.getBoolean(2, 1, 5505);
        showNotes = config.getBoolean(2, 1, 5004);

        // upper part
        bindSessionDetails();

        // layout the relative elements in order
        sectionBuilder = new RowBuilder(getContext(), contentLayout);

        layoutActionGrid();
        updateInteractiveButton();
        addTagCapsules();

        // layout lists
        if (bookmarkSessions.size() > 0) {
            buildSections();
            buildSessionList();
        } else {
            addDescription(null);
            addSpeakerLinks(null);
            addSpeakerList(null);
            addRelatedList(null);
            addRelatedSessions(null);
        }

        // The feedback form comes after all the lists. The icons are coloured last, once every
        // bookmark icon has been collected.
        showFeedbackButton();
        refreshBookmarkIcons();
    }

    @Override
    protected View createCustomHeader(LayoutInflater inflater) {
        return super.createCustomHeader(inflater);
    }

    /*
     * Show status dialog when sync is done
     */
    @Override
    protected void showStatusDialog(int result) {
        AppConfig config = AppConfig.getInstance(getContext());

        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setPositiveButton(config.getTranslation(34), new DialogClickListener(this, dialog));

        // 200 means success: refreshing is set, visitStatus is marked and restarted, and every
        // icon is redrawn. 0 shows the empty-sync message, and any other code shows the failure
        // message.
        if (result == 200) {
            refreshing.set(true);

            dialog.setTitle(config.getTranslation(Constants.TITLE_SYNC));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_DONE));

            // needsRefresh set to true also lets showFeedbackButton pass its flag-3 check on a
            // later build.
            visitStatus.needsRefresh = true;
            visitStatus.start(getContext());

            // refresh icons, this will force comments to reload
            for(SessionItemView action : actionItems) {
                action.refreshIcon();
            }
        } else if (result == 0) {
            dialog.setTitle(config.getTranslation(301));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_EMPTY));
        }
        else {
            dialog.setTitle(config.getTranslation(301));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_FAILED));
        }

        // show dialog next
        dialog.create();
        dialog.show();
    }

    @Override
    public void showRetryDialog(int result) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setPositiveButton(config.getTranslation(34), new DialogDismissListener(this, dialog));

        // Uses the same result codes as showStatusDialog, but the success path clears
        // needsRefresh, shows the retry message, and gives the button a dismiss listener.
        if (result == 200) {
            refreshing.set(true);

            dialog.setTitle(config.getTranslation(Constants.TITLE_SYNC));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_RETRY_DONE));

            visitStatus.needsRefresh = false;
            visitStatus.start(getContext());

            // refresh icons, this will force comments to reload
            for(SessionItemView action : actionItems) {
                action.refreshIcon();
            }
        } else if (result == 0) {
            dialog.setTitle(config.getTranslation(301));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_EMPTY));
        } else {
            dialog.setTitle(config.getTranslation(301));
            dialog.setMessage(config.getTranslation(Constants.MSG_SYNC_FAILED));
        }

        dialog.create();
        dialog.show();
    }

    /*
     * Request updated scans, comments and interactive session state for this schedule
     */
    @Override
    protected void syncWithServer() {
        try {
            // The common request object gets flags for scans, comments and interactive state, plus
            // this item's template and module ids.
            JSONObject obj = AppConfig.createRequest(getActivity());

            obj.put("checkScans", true);
            obj.put("checkComments", true);
            // Interactive state is requested only when updateInteractiveButton cached its view
            // under key 550.
            obj.put("checkInteractiveSession", findSubView(550) != null);

            obj.put("templateId", module.templateId);
            obj.put("moduleId", moduleId);
            // Runs on the thread pool executor, so it doesn't wait behind other AsyncTasks on the
            // default serial executor. Any exception while building or starting the request is
            // swallowed.
            new SyncTask(this, ApiUrls.getSyncUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isCacheable() { return true; }
}
