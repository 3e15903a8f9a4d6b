package app.module;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import au.com.entegy.evie.Core.CoreLayoutArguments;
import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.CellInfo;
import au.com.entegy.evie.Core.RowBuilder;
import au.com.entegy.evie.Core.ItemViewFactory;
import au.com.entegy.evie.Models.ScalableImageView;
import au.com.entegy.evie.Views.BadgeView;

import app.common.LayoutFactory;
import app.core.AppConfig;
import app.core.ApiUrls;
import app.core.AppUtils;
import utils.BitmapUtils;
import app.core.CalendarHelper;
import app.support.Constants;
import app.core.EntryComparator;
import app.core.FormatUtils;
import app.core.ItemBinder;
import app.core.ModuleVisits;
import app.core.NavigationActivity;
import app.core.ProfileImageTask;
import app.core.ReportLauncher;
import app.core.SpanUtils;
import app.core.SponsorLookup;
import app.data.Category;
import data.DataRepository;
import app.data.DataSync;
import data.FeatureFlags;
import data.LinkItem;
import app.session.InteractiveSession;
import app.data.BookmarkManager;
import app.data.StorageQuery;
import app.data.StoredItem;
import app.ui.ConfirmDialog;
import app.ui.ImageHolder;
import app.ui.ItemDialog;
import app.overlay.OverlayOptions;
import app.overlay.WebOverlayController;
import app.widget.WidgetRefresher;
import app.screens.ChildModuleFragment;

import co.za.StJohnsCollege.sjc.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements Category through getTemplateId and getModuleId, so the fragment itself serves as the
 * item key for BookmarkManager, StorageQuery.keyFor, FeatureFlags.getVisitStatus,
 * LinkItem.hasComments and config.getItemValue.
 */
public abstract class BaseModuleFragment extends Fragment implements Category {

    /**
     * Set in onAttach. loadHeaderImage reads the header ratio through it instead of through
     * getActivity().
     */
    private Context context;
    /**
     * Kept across onCreateView calls. When it is already set, onCreateView detaches and returns it
     * instead of building the page again.
     */
    public View rootView;
    /**
     * The root RelativeLayout built by createContentView. The header, subheader, banner, shadow,
     * empty views and web overlay are all attached to it.
     */
    public RelativeLayout contentLayout;
    /**
     * Created once by showEmptyState; later calls only make it visible again. onContentRefresh
     * removes it and sets it back to null so the next empty state is built fresh.
     */
    protected RelativeLayout emptyView;
    /**
     * The single spinner. showLoadingSpinner replaces it, and removeProgressBar detaches it but
     * keeps the reference, which is why onContentReady checks its parent.
     */
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * The module of this module's child template, set by loadParentModule. Its childTemplateId
     * decides whether loadModuleItems fetches a second level of links.
     */
    public ItemGroup parentModule;
    public ItemGroup module;
    public int moduleId;
    public Category host;
    /**
     * Depth of this screen in the host's navigation stack. Screens opened from here are pushed at
     * position + 1.
     */
    public int position = 0;
    public int index = 0;
    /**
     * Assigned as a side effect of the banner condition in createContentView. handleAction case 6
     * reads it, so it is meaningful only after the content view was built with module.showSponsor
     * set.
     */
    public int sponsorId;
    /**
     * Visit, sync and last-comment state for this page, loaded in onCreateView if still null.
     * markVisited and markNotVisited replace it with a freshly read copy before saving.
     */
    public DataSync visitStatus;
    public ImageHolder headerHolder;
    /**
     * Child links filled by loadModuleEntries. It stays null when the module has no child
     * template, and loadContent hands the same list to items.
     */
    public ArrayList<LinkItem> entries;
    public ArrayList<LinkItem> extraItems;
    /**
     * Items loaded for this page in onCreateView. showStartupDialogs scans them for template 900,
     * so it must be filled before that call.
     */
    protected ArrayList<LinkItem> contentItems;
    protected ArrayList<LinkItem> optionalItems;
    /**
     * Raw list of filter values. When it is non-empty, loadModuleEntries switches to the filtered
     * child query.
     */
    public ArrayList filters = new ArrayList<>();
    /**
     * Created by initClickListener at the start of createContentView. Icon rows and the sponsor
     * banner use it, so it is null until the content view has been built.
     */
    protected View.OnClickListener defaultClickListener;

    /**
     * The most recently built subheader block. buildSubheader and addSubheader each replace it,
     * and the reference is kept even when the block was never attached.
     */
    public LinearLayout subheaderLayout;
    /**
     * Id of the lowest view in the header stack. Each new subheader block, empty view and
     * belowHeader() layout is placed BELOW it, and the value starts at 0 before any header exists.
     */
    protected int lastSubheaderId = 0;
    /**
     * Non-zero once the sponsor banner was added. Content views then add an ABOVE rule for it
     * instead of aligning to the parent's bottom.
     */
    protected int bannerViewId = 0;
    protected View customHeader;
    protected View shadowView;
    /**
     * createActionBar sets this and the other three button fields. A button that the page cannot
     * use is removed from the bar and its field set to null, and later code tests these fields for
     * null.
     */
    public ViewGroup favouritesButton;
    protected ViewGroup notesButton;
    protected ViewGroup trackingButton;
    protected ViewGroup commentsButton;
    protected ViewGroup rootContainer;
    protected ViewGroup extraGroup;
    /**
     * Lazily created map from an Integer id to a View. findSubView returns null for every id until
     * putCachedView has created it.
     */
    private HashMap viewsById;

    public float headerRatio;

    /**
     * Cleared by onContentRefresh, so a rebuild neither plays the entry animation nor sets the
     * animate flags.
     */
    protected boolean showIntro = true;
    protected CoreLayoutArguments layoutArguments;

    /**
     * Needs module to be set; the module for module.childTemplateId is looked up afresh on each
     * call.
     */
    protected void loadParentModule(){
        parentModule = ContentLoader.getModule(getActivity(), module.childTemplateId);
    }

    /**
     * Dispatches an action code. Each case reads its target from AppConfig under the page's
     * template id, module id and the code itself, then returns, and unknown codes do nothing.
     */
    final void handleAction(int action) {
        AppConfig config = AppConfig.getInstance(getActivity());

        switch(action) {
            case 6:
                // Reads two link ids from template 6 for the current sponsor, under keys 131 and
                // 132. The visit is logged either way, but the screen opens only when both ids are
                // non-zero, with the first passed as the template id and the second as the module
                // id.
                int representeeRoleId = config.getLinkId(6, sponsorId, 131);
                int teamMemberRoleId = config.getLinkId(6, sponsorId, 132);

                ModuleVisits.logVisit(getActivity(), 6, sponsorId);

                if (representeeRoleId != 0 && teamMemberRoleId != 0) {
                    openModule(representeeRoleId, teamMemberRoleId, null);
                }
                return;
            case 102:
                // Opens the root module as a child screen one level deeper, with this page
                // recorded as its source item.
                ChildModuleFragment childFragment = new ChildModuleFragment();
                childFragment.setModule(ContentLoader.getRootModule(), 0, host);
                childFragment.setPosition(position + 1);
                childFragment.setSourceItem(new LinkItem(moduleId, module.templateId));
                getHostActivity().pushFragment(childFragment, position + 1, true);
                return;
            case 107:
                // Opens template 201 at the module id stored as an int under key 201, passing this
                // page as the source item.
                openModule(201, config.getIntValue(module.templateId, moduleId, 201), new LinkItem(moduleId, module.templateId));
                return;
            case 108:
                // With flag 8192, the target is module 1 of template 96 with layout arguments
                // whose floorplan destination is template 86 at this module id. Without it, module
                // 0 is opened with this page as the argument.
                if (AppConfig.getInstance(requireContext()).hasFlag(8192)) {
                    CoreLayoutArguments layoutArguments = new CoreLayoutArguments();

                    layoutArguments.floorplanArguments.destination = new CoreLayoutArguments.TemplateModule(
                            86,
                            moduleId
                    );

                    openModule(96, 1, layoutArguments);
                }
                else {
                    openModule(96, 0, new LinkItem(moduleId, module.templateId));
                }

                return;
            case 110:
                ReportLauncher.dialPhone(getActivity(),
                        config.getValue(module.templateId, moduleId, 110)
                );
                return;
            case 111:
                ReportLauncher.sendEmail(getActivity(),
                        config.getValue(module.templateId, moduleId, 111)
                );
                return;
            case 112:
                ReportLauncher.openWebsite(getActivity(),
                        config.getValue(module.templateId, moduleId, 112)
                );
                return;
            case 113:
                // Actions 113 and 114 both open a map, each from the value stored under its own
                // key.
                ReportLauncher.openMap(getActivity(),
                        config.getValue(module.templateId, moduleId, 113)
                );
                return;
            case 114:
                ReportLauncher.openMap(getActivity(),
                        config.getValue(module.templateId, moduleId, 114)
                );
                return;
            case 115:
                ReportLauncher.openFacebook(getActivity(),
                        config.getValue(module.templateId, moduleId, 115));
                return;
            case 116:
                ReportLauncher.openTwitter(getActivity(),
                        config.getValue(module.templateId, moduleId, 116)
                );
                return;
            default:
                return;
        }
    }

    /**
     * Shows the placeholder at once, then posts ImageLoadRunnable 300 ms later. The no-argument
     * Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    final void showPlaceholderImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.no_dataw);
        new Handler().postDelayed(
                new ImageLoadRunnable(this, imageView),
                300
        );
    }

    /**
     * Empty. showStartupDialogs calls it once per template-900 item before deciding whether to
     * show that item.
     */
    private void onBeforeItemLoad() {
    }

    private void initClickListener() {
        defaultClickListener = new DefaultClickListener(this);
    }

    /**
     * Re-reads the visit status for this page before flipping the flag, so a save never writes
     * back a copy that has gone stale.
     */
    protected void markVisited() {
        visitStatus = FeatureFlags.getVisitStatus(getActivity(), this);
        visitStatus.visited = true;
        visitStatus.save(getActivity());
    }

    protected void markNotVisited() {
        visitStatus = FeatureFlags.getVisitStatus(getActivity(), this);
        visitStatus.visited = false;
        visitStatus.save(getActivity());
    }

    /**
     * Empty. onContentReady and onContentRefresh call it right after loadContent, with the root
     * content layout.
     */
    public void buildContent(RelativeLayout contentLayout) {
    }

    /**
     * Handles a status-check reply. A "response" other than 200 changes nothing, and any exception
     * ends the method silently, so steps after the failing one are skipped.
     */
    protected void applyCheckResponse(JSONObject response) {
        try {
            if (response.getInt("response") != 200) {
                return;
            }

            // The tick is shown only when the tracking button exists. A "visited": false reply
            // resets a locally visited status and the button's icon.
            if (trackingButton != null && response.has("visited") && response.getBoolean("visited")) {
                markVisited();
                showTickIcon();
            }
            else if (response.has("visited") && !response.getBoolean("visited") && visitStatus.visited) {
                markNotVisited();
                if (trackingButton != null) {
                    ((ImageView)trackingButton.getChildAt(0)).setImageResource(R.drawable.no_dataw);
                }
            }

            // With no visit status the comments count as new. Otherwise they are new when no
            // last-seen time is stored or when the stored time sorts before latestCommentTime. The
            // check is a plain string comparison, so both times must share a format in which text
            // order matches time order; for example "A1" against "B0" gives a negative result and
            // highlights the badge.
            if (response.has("numComments")) {
                boolean highlightComments = visitStatus == null;

                if (!highlightComments) {
                    // A reply that has numComments must also carry latestCommentTime. Otherwise
                    // getString throws and the session row below is left untouched.
                    String latestCommentsTime = response.getString("latestCommentTime");
                    highlightComments = visitStatus == null ||
                            TextUtils.isEmpty(visitStatus.lastCommentTime) ||
                            visitStatus.lastCommentTime.compareTo(latestCommentsTime) < 0;
                }

                updateCommentsBadge(response.getInt("numComments"), highlightComments);
            }

            // The interactive-session row is looked up from the view cache under id 550 and is
            // updated only if a subclass registered it there.
            View dialogRow = findSubView(550);

            if (response.has("interactiveSessionStatus") && dialogRow != null) {
                int interactiveSessionStatus = response.getInt("interactiveSessionStatus");

                // Statuses 0 to 4 map to translations 90 to 94, for example status 3 gives
                // translation 93. Any other value leaves the subheader text as it was, but the
                // indicator colour and the header text are still set.
                switch(interactiveSessionStatus) {
                    case 4:
                        ((TextView)dialogRow.findViewById(R.id.is_button_subheader)).setText(
                                AppConfig.getInstance(getActivity()).getTranslation(94));
                        break;
                    case 3:
                        ((TextView)dialogRow.findViewById(R.id.is_button_subheader)).setText(
                                AppConfig.getInstance(getActivity()).getTranslation(93));
                        break;
                    case 2:
                        ((TextView)dialogRow.findViewById(R.id.is_button_subheader)).setText(
                                AppConfig.getInstance(getActivity()).getTranslation(92));
                        break;
                    case 1:
                        ((TextView)dialogRow.findViewById(R.id.is_button_subheader)).setText(
                                AppConfig.getInstance(getActivity()).getTranslation(91));
                        break;
                    case 0:
                        ((TextView)dialogRow.findViewById(R.id.is_button_subheader)).setText(
                                AppConfig.getInstance(getActivity()).getTranslation(90));
                        break;
                }

                dialogRow.findViewById(R.id.is_button_indicator).setBackgroundColor(
                        InteractiveSession.statusColor(interactiveSessionStatus));

                // Only statuses 1 and 2 open the session through SessionClickListener, and status
                // 3 uses SessionOpenListener. For other statuses the row keeps whatever listener
                // it already had.
                if (interactiveSessionStatus == 1 || interactiveSessionStatus == 2) {
                    dialogRow.setClickable(true);
                    dialogRow.setOnClickListener(new SessionClickListener(this));
                }

                if (interactiveSessionStatus == 3) {
                    dialogRow.setClickable(true);
                    dialogRow.setOnClickListener(new SessionOpenListener(this));
                }

                ((TextView)dialogRow.findViewById(R.id.is_button_header)).setText(
                        AppConfig.getInstance(getActivity()).getTranslation(89));
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Asks the server only for what this page can show: scans when a tracking button exists and
     * the page is not yet visited, comments when a comments button exists, and session status when
     * row 550 is cached. When none apply, no request is sent.
     */
    protected void requestStatusCheck() {
        try {
            boolean checkScans = trackingButton != null &&
                    visitStatus != null &&
                    !visitStatus.visited;

            boolean checkComments = commentsButton != null;

            boolean checkDialogs = findSubView(550) != null;

            if (checkScans || checkComments || checkDialogs) {
                JSONObject requestObject = AppConfig.createRequest(getActivity());
                requestObject.put("checkScans", checkScans);
                requestObject.put("checkComments", checkComments);
                requestObject.put("checkInteractiveSession", checkDialogs);
                requestObject.put("templateId", module.templateId);
                requestObject.put("moduleId", moduleId);

                // Runs on THREAD_POOL_EXECUTOR, so it can overlap other AsyncTasks instead of
                // waiting in the serial queue.
                new StatusCheckTask(this, ApiUrls.statusCheckUrl())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestObject);
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Shows a dialog for each content item of template 900. On a page not yet synced it shows
     * every one, because the synced test fails first; once synced, only items not already marked
     * shown under type 2 appear. Needs contentItems and visitStatus to be set.
     */
    protected void showStartupDialogs() {
        for (LinkItem item : contentItems) {
            if (item.getTemplateId() != 900) {
                continue;
            }

            onBeforeItemLoad();

            if (!(visitStatus.synced && AppConfig.getInstance(getActivity()).wasShown(item, 2))) {
                int dialogModuleId = AppConfig.getInstance(getActivity()).getLinkedModuleId(
                        item,
                        216
                );

                // A linked module id of 0 under key 216 means the item itself is shown. Otherwise
                // the linked template-216 module takes its place.
                if (dialogModuleId == 0) {
                    new ItemDialog(getActivity(), getHostActivity(), item).show();
                }
                else {

                    new ItemDialog(
                            getActivity(),
                            getHostActivity(),
                            new LinkItem(
                                    dialogModuleId,
                                    216
                            )
                    ).show();
                }
                // The item is marked shown even when the linked module was displayed instead.
                AppConfig.getInstance(getActivity()).markShown(item, 2);
            }
        }
    }

    /**
     * Returns null both when no view was ever cached and when the id is missing.
     */
    protected View findSubView(int id) {
        if (viewsById == null) {
            return null;
        }

        return (View)viewsById.get(id);
    }

    /**
     * Returns the view previously stored under the id, or null when there was none, as HashMap.put
     * does.
     */
    protected View putCachedView(int id, View view) {
        if (viewsById == null) {
            viewsById = new HashMap();
        }
        return (View)viewsById.put(id, view);
    }

    /**
     * A badge is highlighted only for new comments when the count is above zero. setPageState runs
     * before the button check, so subclasses get the state even when the bar has no comments
     * button.
     */
    protected void updateCommentsBadge(int commentsCount, boolean hasNewComments) {
        boolean highlightComments = hasNewComments && commentsCount > 0;
        setPageState(commentsCount, highlightComments);
        if (commentsButton == null) {
            return;
        }

        BadgeView bv = (BadgeView)commentsButton.findViewById(R.id.action_bar_comments_badge);

        // The first colour is red for new comments and grey otherwise; the second is the action
        // bar background.
        bv.setColors(highlightComments ? 0xFFD34836 : 0xFF7E7E7E,
                getResources().getColor(R.color.actionBarBackground));

        bv.setText(Integer.toString(commentsCount));
        // The badge is refreshed again 800 ms later through BadgeUpdateRunnable.
        new Handler().postDelayed(
                new BadgeUpdateRunnable(this, bv),
                800
        );

    }

    /**
     * Adds at most one icon row per action cell type, and only when the value behind it exists.
     * The rows for types 102, 107 and 108 use the default listener with the cell type as tag code,
     * while the schedule rows use ItemActionClickListener for the given item.
     */
    public void addActionItems(RowBuilder rowBuilder, LayoutInflater inflater, CellInfo cell, AppConfig config, LinkItem item) {
        switch(cell.type) {
            case 102:
                if (config.hasValue(module.templateId, moduleId, 106)) {
                    rowBuilder.addIconRow(inflater, config.getTranslation(16), cell.type, "bi_33.png", defaultClickListener);
                }
                break;
            case 104:
            case 105:
                // Types 104 and 105 add nothing when the item has no schedule. Type 105 adds both
                // the 104 row and the 103 row; type 104 adds only its own row.
                if (!FormatUtils.hasSchedule(config, item.getTemplateId(), item.getModuleId())) {
                    break;
                }
                rowBuilder.addIconRow(inflater, config.getTranslation(24), 104, "bi_38.png",
                        new ItemActionClickListener(this, item.getTemplateId(), item.getModuleId(), true));
                if (cell.type == 104) {
                    break;
                }
                // 105 also adds the 103 row
            case 103:
                if (FormatUtils.hasSchedule(config, item.getTemplateId(), item.getModuleId())) {
                    rowBuilder.addIconRow(inflater, config.getTranslation(25), 103, "bi_12.png",
                            new ItemActionClickListener(this, item.getTemplateId(), item.getModuleId(), false));
                }
                break;
            case 107:
                // The row appears only for a positive int under key 201, which is the same value
                // handleAction case 107 opens.
                if (config.getIntValue(module.templateId, moduleId, 201) > 0) {
                    rowBuilder.addIconRow(inflater, config.getTranslation(15), cell.type, "bi_11.png", defaultClickListener);
                }
                break;
            case 108:
                if (!TextUtils.isEmpty(config.getValue(module.templateId, moduleId, 150))) {
                    rowBuilder.addIconRow(inflater, config.getTranslation(25), cell.type, "bi_17.png", defaultClickListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bar of note, favourite, tracking and comment buttons, or returns null when none
     * of them applies. On null the four button fields keep whatever values they had before.
     */
    public View createActionBar() {
        AppConfig config = AppConfig.getInstance(getActivity());

        boolean allowNotes = config.hasFlag(3);
        boolean allowFavourites = config.hasFlag(2);
        boolean allowComments = LinkItem.hasComments(getActivity(), this);

        // The outer test checks tracking only for the module's own template. A module tracked only
        // through its child template still needs another feature enabled before the bar is built.
        if (((module.notesEnabled != 0 && allowNotes) || (module.favouritesEnabled != 0 && allowFavourites) || FeatureFlags.isTrackingEnabled(getActivity(), module.templateId)) || allowComments) {
            // Inflated without a parent, so the caller decides where the bar is attached.
            ViewGroup result = (ViewGroup)getActivity().getLayoutInflater().inflate(
                    R.layout.action_bar,
                    null
            );

            notesButton = (ViewGroup)result.findViewById(R.id.action_bar_notes);
            favouritesButton = (ViewGroup)result.findViewById(R.id.action_bar_favourites);
            trackingButton = (ViewGroup)result.findViewById(R.id.action_bar_tracking);
            commentsButton = (ViewGroup)result.findViewById(R.id.action_bar_comments);

            // Buttons that stay are wired to their listeners and labelled from translations.
            // Comments, a visited tick, an existing bookmark and a non-empty note each get an icon
            // tinted with theme colour 11.
            if (allowComments) {
                commentsButton.setOnClickListener(
                        new CommentsClickListener(this)
                );
                ((ImageView)commentsButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.actionbar_comments, AppConfig.getInstance(getActivity()).getThemeColor(11)));
                ((TextView)result.findViewById(R.id.action_bar_comments_text)).setText(
                        config.getTranslation(82));
            }
            else {
                result.removeView(commentsButton);
                commentsButton = null;
            }

            // Tracking stays only when a visit status exists and tracking is on for either the
            // child template or the module's own template.
            if (visitStatus != null && (FeatureFlags.isTrackingEnabled(getActivity(), module.childTemplateId) ||
                FeatureFlags.isTrackingEnabled(getActivity(), module.templateId))) {
                if (visitStatus.visited) {
                    ((ImageView)trackingButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getThemeColor(11)));
                }

                ((TextView)result.findViewById(R.id.action_bar_tracking_text)).setText(
                        config.getTranslation(64));
            }
            else {
                result.removeView(trackingButton);
                trackingButton = null;
            }

            if (module.favouritesEnabled != 0 && allowFavourites) {
                if (BookmarkManager.isBookmarked(requireContext(), this)) {
                    ((ImageView)favouritesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.actionbar_bookmark, AppConfig.getInstance(getActivity()).getThemeColor(11)));
                }

                ((TextView)result.findViewById(R.id.action_bar_favourites_text)).setText(config.getTranslation(12));
                favouritesButton.setOnClickListener(new FavouritesClickListener(this));
            }
            else {
                result.removeView(favouritesButton);
                favouritesButton = null;
            }

            if (module.notesEnabled != 0 && allowNotes) {
                // The stored note is looked up under storage type 2 for this page; only non-empty
                // text tints the icon.
                StoredItem note = new StorageQuery(requireContext())
                        .find(StorageQuery.keyFor(this, 2), 2);

                if (note != null && !TextUtils.isEmpty(note.text)) {
                    ((ImageView)notesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getThemeColor(11)));
                }

                ((TextView)result.findViewById(R.id.action_bar_notes_text)).setText(config.getTranslation(14));
                notesButton.setOnClickListener(new NotesClickListener(this));
            }
            else {
                result.removeView(notesButton);
                notesButton = null;
            }

            return result;
        }
        else {
            return null;
        }
    }

    /**
     * Returns 0 before a module is set, so Category users can call it safely before onCreateView
     * has resolved the module.
     */
    @Override
    public int getTemplateId() {
        return module == null ? 0 : module.templateId;
    }

    @Override
    public int getModuleId() {
        return this.moduleId;
    }

    /**
     * storeIds writes the same keys that onCreateView reads back from getArguments() when module is null.
     */
    public void setModule(ItemGroup item, int moduleId, Category host) {
        this.module = item;
        this.moduleId = moduleId;
        this.host = host;
        // item must not be null, since its templateId is written into the arguments.
        storeIds(item.templateId, moduleId);
    }

    /**
     * Replaces the whole argument bundle with just these two ids. setArguments must be called
     * before the fragment's state is saved.
     */
    public void storeIds(int templateId, int moduleId) {
        Bundle intentArgs = new Bundle();
        intentArgs.putInt("templateId", templateId);
        intentArgs.putInt("moduleId", moduleId);
        setArguments(intentArgs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Empty.
     */
    public void onDataLoaded() {
    }

    /**
     * Rebuilds the page from fresh data.
     */
    public void onRefresh() {
        onContentRefresh();
    }

    /**
     * Adds calendarItem to the calendar when permission was granted. A SecurityException during
     * the add shows the same toast as a denial.
     */
    public void onCalendarPermissionResult(int permissionGranted) {
        if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
            try {
                CalendarHelper.addToCalendar(
                        getActivity(),
                        calendarItem.getTemplateId(),
                        calendarItem.getModuleId()
                );
            }
            catch(SecurityException e) {
                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.permission_unable_calendar),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        else {
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.permission_unable_calendar),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for loadHeaderImage's header ratio lookup.
        this.context = context;
    }

    /**
     * On the first call it builds the page; on later calls it returns the cached rootView.
     */
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its old parent
        // before being returned to be attached again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup)rootView.getParent();
                parent.removeView(rootView);
            }

            if (container != null) {
                container.removeView(rootView);
            }
            // Lets subclasses refresh state on a page that was reused instead of rebuilt.
            onViewReattached();
            return rootView;
        }

        // With no module set, the ids are read back from getArguments() under the keys storeIds writes
        // ("templateId" and "moduleId"). The module is then reloaded from them.
        if (module == null) {
            Bundle args = getArguments();
            moduleId = args.getInt("moduleId");
            module = ContentLoader.getModule(getActivity(), args.getInt("templateId"));
        }

        // The visit status is keyed by a fresh LinkItem built from the resolved ids, not by this
        // fragment.
        if (visitStatus == null) {
            visitStatus = FeatureFlags.getVisitStatus(getActivity(), new LinkItem(
                    moduleId,
                    module.templateId
            ));
        }

        // Kept so hideKeyboard can take the window token from it.
        rootContainer = container;

        // Order matters here: entries first, then content items, then startup dialogs, which read
        // contentItems and visitStatus, and only then the view.
        loadModuleEntries(false);

        contentItems = DataRepository.getContentItems(getActivity(), module.templateId, moduleId);

        showStartupDialogs();

        // createContentView may already set rootView itself when the host skips the entry
        // animation; here it is set to the same layout either way.
        rootView = createContentView(inflater);

        // The synced flag is set after showStartupDialogs, so a first visit shows its dialogs
        // before the flag can suppress them.
        if (!visitStatus.synced) {
            markSynced();
        }

        return rootView;
    }

    protected void onViewReattached() {
    }

    /**
     * Returns null by default. A non-null view is placed inside the subheader block.
     */
    protected View createCustomHeader(LayoutInflater inflater) {
        return null;
    }

    /**
     * Builds the root layout in stacking order: header image at the top, subheader below it,
     * custom header inside the subheader, sponsor banner at the bottom and a shadow above the
     * banner. lastSubheaderId and bannerViewId carry each step's anchor to the next.
     */
    protected View createContentView(LayoutInflater inflater) {
        AppConfig config = AppConfig.getInstance(getActivity());

        // Must run first, since the banner and any later icon rows take defaultClickListener.
        initClickListener();

        // 10 dp in pixels, for example 20 px at density 2.0. The banner shadow below is margin / 3
        // high, which integer division makes 6 px in that case.
        final int margin = AppUtils.dpToPx(10, getActivity());

        contentLayout = new RelativeLayout(getActivity());
        // The empty tag is what the layout starts with; nothing in this class reads it.
        contentLayout.setTag("");
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(R.id.def_main_content);

        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );

        contentLayout.setLayoutParams(layoutParams);

        if (!shouldSkipHeader()) {
            ScalableImageView headerImageView = new ScalableImageView(getActivity());

            RelativeLayout.LayoutParams imageLayoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerImageView.setLayoutParams(imageLayoutParams);
            headerImageView.setImageResource(R.drawable.header_generic_2);
            headerImageView.setId(R.id.def_header);

            // From here on, views placed BELOW lastSubheaderId sit under the header image.
            lastSubheaderId = headerImageView.getId();

            contentLayout.addView(headerImageView);

            loadHeaderImage(contentLayout, headerImageView, margin);

            headerHolder = headerImageView;
            // Both fields point at the header image view.
            topBar = headerImageView;
        }

        buildSubheader();

        customHeader = createCustomHeader(inflater);

        // The bottom padding is dropped so the custom header sits flush with the bottom of the
        // subheader block, which is added here when no subheader row had text.
        if (customHeader != null) {
            subheaderLayout.setPadding(subheaderLayout.getPaddingLeft(), subheaderLayout.getPaddingTop(), subheaderLayout.getPaddingRight(), 0);
            subheaderLayout.addView(customHeader);
            if (subheaderLayout.getParent() == null) {
                contentLayout.addView(subheaderLayout);
                lastSubheaderId = subheaderLayout.getId();
            }
        }

        // sponsorId is assigned only when module.showSponsor is true. The banner needs a sponsor
        // id above 0 and a non-empty banner image stored under template 6 for that sponsor.
        if ((module.showSponsor &&
                (sponsorId = SponsorLookup.findSponsor(
                    getActivity(),
                    module.templateId,
                    moduleId
                )) > 0)) {
            String imageResource = config.getImage(6, sponsorId, 1);
            if (imageResource != null && imageResource.length() > 0) {
                ScalableImageView bannerImageView = new ScalableImageView(getActivity());

                RelativeLayout.LayoutParams imageLayoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                bannerImageView.setLayoutParams(imageLayoutParams);
                bannerImageView.setImageResource(R.drawable.sponsor_banner_blank);
                bannerImageView.setId(R.id.def_banner);

                bannerViewId = bannerImageView.getId();
                // The banner is tagged with 6 before it gets the default listener.
                bannerImageView.setTag(6);

                bannerImageView.setOnClickListener(
                        defaultClickListener
                );
                contentLayout.addView(bannerImageView);

                // Picasso loads the media URL plus the image name into the banner and shows the
                // blank banner until it arrives.
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + imageResource)
                        .placeholder(R.drawable.sponsor_banner_blank)
                        .into(bannerImageView);
            }
        }

        // The shadow strip is placed directly above the banner and only exists when a banner was
        // added.
        if (bannerViewId != 0) {
            shadowView = new View(getActivity());

            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin / 3);
            shadowParams.addRule(RelativeLayout.ABOVE, bannerViewId);

            shadowView.setLayoutParams(shadowParams);
            shadowView.setBackgroundResource(R.drawable.above_shadow);

            contentLayout.addView(shadowView);
        }

        // With the entry animation, the header and subheader start invisible when animations are
        // enabled and ContentReadyRunnable is posted after 210 ms; no status check is requested on
        // this path.
        if (showIntro &&
                shouldShowEntryAnimation() &&
                !getHostActivity().skipsEntryAnimation()) {

            if (headerHolder != null && AppUtils.animationsEnabled()) {
                headerHolder.getView().setVisibility(View.INVISIBLE);
            }

            if (subheaderLayout != null && AppUtils.animationsEnabled()) {
                subheaderLayout.setVisibility(View.INVISIBLE);
            }

            new Handler().postDelayed(
                    new ContentReadyRunnable(this),
                    210
            );
        }
        else {
            // When the host skips the entry animation, rootView is assigned before onCreateView returns it.
            if (getHostActivity().skipsEntryAnimation()) {
                rootView = contentLayout;
            }

            // Without the animation, StartupRunnable is posted after 210 ms and the status check
            // is sent right away.
            new Handler().postDelayed(
                    new StartupRunnable(this),
                    210
            );

            requestStatusCheck();
        }

        return contentLayout;
    }

    /**
     * Returns true by default; subclasses return false to take the path without the entry
     * animation.
     */
    protected boolean shouldShowEntryAnimation() {
        return true;
    }

    protected void onPageSelected(int position) {
    }

    protected void onPageDeselected(int position) {
    }

    /**
     * Returns false by default. When a subclass returns true, no header image is built,
     * headerHolder stays null and the subheader sits at the top.
     */
    protected boolean shouldSkipHeader() {
        return false;
    }

    /**
     * Builds the subheader block below the current lowest view, with 16 dp side padding, 8 dp top
     * and bottom padding, and theme colours 8 for the background and 9 for the text. The field is
     * set even when the block is not attached, which createContentView relies on when it attaches
     * a custom header.
     */
    protected void buildSubheader() {
        int subheaderPadding = AppUtils.dpToPx(16, getActivity());
        int subheaderVpadding = AppUtils.dpToPx(8, getActivity());

        subheaderLayout =  new LinearLayout(getActivity());

        RelativeLayout.LayoutParams imageLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(imageLayoutParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(subheaderPadding, subheaderVpadding, subheaderPadding,
                subheaderVpadding);

        subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getThemeColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        // A module with cells attaches the block only when at least one row has text. A module
        // without cells always attaches a single title taken from key 1, even an empty one.
        if (module.cells.size() > 0) {
            if (addSubheaderRows(subheaderLayout)) {
                contentLayout.addView(subheaderLayout);

                lastSubheaderId = subheaderLayout.getId();
            }
        }
        else {
            TextView subheaderText = new TextView(getActivity());
            subheaderText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            subheaderText.setTextColor(AppConfig.getInstance(getActivity()).getThemeColor(9));
            subheaderText.setText(AppConfig.getInstance(getActivity()).getValue(module.templateId, moduleId, 1));
            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimension(
                            R.dimen.subheaderTextTitle));

            subheaderLayout.addView(subheaderText);
            contentLayout.addView(subheaderLayout);

            lastSubheaderId = subheaderLayout.getId();
        }
    }

    /**
     * Adds one text row per cell, skipping type 0, and returns true when at least one row had
     * text. Rows that resolve to empty text are dropped, including any type and branch pair with
     * no case below.
     */
    public boolean addSubheaderRows(LinearLayout container) {
        AppConfig config = AppConfig.getInstance(getActivity());
        boolean hasRows = false;

        for (CellInfo cell : module.cells) {
            if (cell.type == 0) {
                continue;
            }

            TextView subheaderText = new TextView(getActivity());
            subheaderText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            subheaderText.setTextColor(config.getThemeColor(9));

            // Branch 100 shows the page's own value under cell.key, sized or formatted by type;
            // for example type 201 shows formatDate(value, false) and type 202 shows
            // formatDate(value, true). Branch 109 shows the parent item's value, and branch 102
            // shows a time range or a date span.
            switch(cell.branch) {
                case 100:
                    switch(cell.type) {
                        case 100:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                            subheaderText.setText(config.getValue(module.templateId,
                                    moduleId, cell.key));
                            break;
                        case 101:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setText(config.getValue(module.templateId,
                                    moduleId, cell.key));
                            break;
                        case 102:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setTypeface(null, Typeface.ITALIC);
                            subheaderText.setText(config.getValue(module.templateId,
                                    moduleId, cell.key));
                            break;
                        case 103:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setText(config.getValue(module.templateId,
                                    moduleId, cell.key));
                            break;
                        case 201:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setText(FormatUtils.formatDate(
                                    config.getValue(module.templateId, moduleId, cell.key),
                                    false
                            ));
                            break;
                        case 202:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setText(FormatUtils.formatDate(
                                    config.getValue(module.templateId, moduleId, cell.key),
                                    true
                            ));
                            break;
                    }
                    break;
                case 109:
                    // The parent is looked up again for every branch-109 cell. With no parent the
                    // row stays empty and is dropped.
                    LinkItem parent = DataRepository.getParentItem(
                            getActivity(),
                            module.templateId,
                            moduleId
                    );

                    if (parent != null) {
                        switch(cell.type) {
                            case 100:
                                subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                                break;
                            case 101:
                                subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                break;
                        }

                        subheaderText.setText(
                                config.getValue(parent.getTemplateId(), parent.getModuleId(), cell.key));
                    }

                    break;
                case 102:
                    switch(cell.type) {
                        case 101:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            subheaderText.setText(FormatUtils.formatTimeRange(module.templateId,
                                    moduleId, config));
                            // For screen readers each "-" in the time range becomes "until", so
                            // "9:00-10:00" is read as "9:00until10:00".
                            subheaderText.setContentDescription(subheaderText.getText().toString().replace("-", "until"));
                            break;
                        case 104:
                            subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                            // The date span is built from this page's values under keys 102 and
                            // 103, whatever cell.key holds.
                            subheaderText.setText(SpanUtils.formatDateSpan(
                                    config.getValue(module.templateId, moduleId, 102),
                                    config.getValue(module.templateId, moduleId, 103)
                            ));
                            break;
                    }
                    break;
            }

            if (subheaderText.getText().length() > 0) {
                container.addView(subheaderText);
                hasRows = true;
            }
        }

        return hasRows;
    }

    /**
     * A null message falls back to translation 6, shown with the no_data image at 100 dp.
     */
    protected void showNoDataMessage(ViewGroup container, String message) {
        if (message == null) {
            message = AppConfig.getInstance(getActivity()).getTranslation(6);
        }

        showEmptyState(
                container,
                message,
                R.drawable.no_data,
                100
        );
    }

    protected void showNoData(ViewGroup container) {
        showNoDataMessage(container, null);
    }

    protected void hideEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty state. When one already exists it is only made visible again, and the new
     * message, container and image are ignored.
     */
    protected void showEmptyState(ViewGroup container, String message, int resource, int imageSize) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view goes below the header stack only when a header exists and either the layout is
        // not wide or the header is fully opaque; otherwise it fills from the top.
        if (headerHolder != null && (!AppUtils.isWideLayout() || headerHolder.getView().getAlpha() == 1.0f)) {
            imageLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        }
        if (bannerViewId > 0) {
            imageLayoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        emptyView.setLayoutParams(imageLayoutParams);
        int imageSize2 = AppUtils.dpToPx(imageSize, getActivity());
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resource);
        imageView.setId(R.id.def_message_image);
        RelativeLayout.LayoutParams imageLayoutParams2 = new RelativeLayout.LayoutParams(imageSize2, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageLayoutParams2);
        emptyView.addView(imageView);
        // Only the no_data image is clickable, through NoDataClickListener.
        if (resource == R.drawable.no_data) {
            imageView.setOnClickListener(
                    new NoDataClickListener(this, imageView)
            );
        }
        TextView textView = new TextView(getActivity());
        textView.setText(message);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        textView.setLayoutParams(textLayoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        textView.setTextColor(0xFFC4C4C4);
        emptyView.addView(textView);
        Animation message_scale_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
        emptyView.startAnimation(message_scale_animation);
        // A null container means the root content layout. If adding fails, translation 6 is shown
        // as a toast, and emptyView stays set even though it was never attached.
        try {
            if (container == null) {
                contentLayout.addView(emptyView);
            } else {
                container.addView(emptyView);
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getTranslation(6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike showEmptyState, this builds a new, unstored view on every call, always anchored below
     * the header stack. It returns the view, or null when adding it failed.
     */
    public RelativeLayout showEmptyMessage(ViewGroup container, String message, int imageId) {
        RelativeLayout wrapper = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        wrapperParams.addRule(RelativeLayout.BELOW, lastSubheaderId);

        if (bannerViewId > 0) {
            wrapperParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        else {
            wrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        wrapper.setLayoutParams(wrapperParams);
        ImageView imageView = new ImageView(getActivity());

        imageView.setImageResource(imageId);
        imageView.setId(R.id.def_message_image);

        // The image is a 100 dp square; the message has 24 dp side padding and 16 dp top and
        // bottom padding.
        int imageDimension = AppUtils.dpToPx(100, getActivity());
        int messageSidePadding = AppUtils.dpToPx(24, getActivity());
        int messageVerticalPadding = AppUtils.dpToPx(16, getActivity());

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                imageDimension,
                imageDimension
        );
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageLayoutParams);
        wrapper.addView(imageView);

        TextView messageView = new TextView(getActivity());

        messageView.setPadding(messageSidePadding, messageVerticalPadding, messageSidePadding, messageVerticalPadding);
        messageView.setText(message);

        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        messageLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());

        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setLayoutParams(messageLayoutParams);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFFD2D2D2);
        wrapper.addView(messageView);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
        wrapper.startAnimation(animation);

        try {
            if (container == null) {
                contentLayout.addView(wrapper);
            }
            else {
                container.addView(wrapper);
            }
            return wrapper;
        }
        catch(Exception e) {
            return null;
        }
    }

    protected void showSubheader(String text) {
        addSubheader(text);
    }

    /**
     * Builds a new subheader block below the current lowest view, with the title and then one row
     * for each non-empty subtitle. The block replaces the subheaderLayout field and becomes the
     * new anchor for lastSubheaderId.
     */
    protected void addSubheader(String title, String... subtitles) {
        final int subheaderPadding = AppUtils.dpToPx(16, getActivity());
        final int subheaderVpadding = AppUtils.dpToPx(8, getActivity());

        subheaderLayout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams imageLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

        imageLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(imageLayoutParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(
                subheaderPadding,
                subheaderVpadding,
                subheaderPadding,
                subheaderVpadding);

        subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getThemeColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        TextView subheaderText = new TextView(getActivity());
        subheaderText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        subheaderText.setTextColor(AppConfig.getInstance(getActivity()).getThemeColor(9));
        subheaderText.setText(title);
        subheaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(
                        R.dimen.subheaderTextTitle));

        subheaderLayout.addView(subheaderText);

        if (subtitles != null && subtitles.length > 0) {
            for (int i = 0; i < subtitles.length; i++) {
                if (!TextUtils.isEmpty(subtitles[i])) {
                    TextView subTitleText = new TextView(getActivity());
                    subTitleText.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    subTitleText.setTextColor(AppConfig.getInstance(getActivity()).getThemeColor(9));
                    subTitleText.setText(subtitles[i]);
                    subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getActivity().getResources().getDimension(
                                    R.dimen.subheaderTextSubtitle));

                    subheaderLayout.addView(subTitleText);
                }
            }
        }

        contentLayout.addView(subheaderLayout);

        lastSubheaderId = subheaderLayout.getId();
    }

    /**
     * visitStatus must be set, as onCreateView ensures before calling this.
     */
    public void markSynced() {
        visitStatus.synced = true;
        visitStatus.save(getActivity());
    }

    /**
     * Counts the links under key 10 for the given ids, using the passed context rather than the
     * fragment's.
     */
    public boolean hasEntries(Context context, int templateId, int moduleId) {
        ArrayList<LinkItem> list = DataRepository.getLinks(
                context,
                templateId,
                moduleId,
                10);
        return list.size() > 0;
    }

    /**
     * Loads only when a module with a child template is set; otherwise entries keeps its previous
     * value, which may be null.
     */
    public void loadModuleEntries(boolean forReportingPurposes) {
        if (module != null && module.childTemplateId > 0) {
            if (filters.size() > 0) {
                entries = DataRepository.getFilteredChildItems(
                        getActivity(),
                        module.childTemplateId,
                        module.templateId,
                        moduleId,
                        filters
                );
            }
            else {
                entries = DataRepository.getLinks(
                        getActivity(),
                        module.templateId,
                        moduleId,
                        module.childTemplateId
                );
            }
        }
    }

    /**
     * For each entry, fills children with its links of the parent module's child template. entries
     * must be non-null when parentModule has a child template.
     */
    protected void loadModuleItems() {
        loadParentModule();

        if (parentModule == null || parentModule.childTemplateId == 0) {
            return;
        }

        for (LinkItem parent : entries) {
            parent.children = DataRepository.getLinks(
                    getActivity(),
                    parent.getTemplateId(),
                    parent.getModuleId(),
                    parentModule.childTemplateId);
        }
    }

    /**
     * Chooses the header image by module.headerType. Type 2 uses the page's own image when its
     * name is longer than 3 characters, and type 3 loads a profile photo. Type 1, and types 2 and
     * 3 without an image, fall back to the repository's header image, while any other type keeps
     * the generic placeholder.
     */
    protected void loadHeaderImage(RelativeLayout wrapper, ScalableImageView imageView, int margin) {
        imageView.setImageResource(R.drawable.header_generic_2);
        AppConfig config = AppConfig.getInstance(getActivity());
        boolean imageNotLoaded = true;

        switch(module.headerType) {
            case 1:
                break;
            case 2:
                String imageResource = config.getImage(
                        module.templateId,
                        moduleId,
                        1
                );

                if (imageResource != null && imageResource.length() > 3) {
                    // Reads the ratio through the context saved in onAttach.
                    imageView.aspectRatio = AppConfig.getInstance(context).getHeaderRatio();

                    Picasso
                            .get()
                            .load(ApiUrls.mediaUrl + imageResource)
                            .placeholder(R.drawable.header_generic_2)
                            .into(imageView);
                    imageView.setContentDescription("Header Image for " + config.getItemValue(this, 1));
                    imageNotLoaded = false;
                }
                break;
            case 3:
                String person = config.getImage(
                        module.templateId,
                        moduleId,
                        1);

                if (person != null && person.length() > 0) {
                    // The profile photo uses a fixed ratio of 0.5625, which is 9/16, instead of
                    // the configured header ratio.
                    imageView.aspectRatio = 0.5625F;
                    imageView.setContentDescription("Photo of " + config.getItemValue(this, 1));
                    new ProfileImageTask(
                            getActivity(),
                            ApiUrls.mediaUrl,
                            person,
                            imageView,
                            false
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    imageNotLoaded = false;
                }
                break;
            default:
                imageNotLoaded = false;
                break;
        }

        if (imageNotLoaded) {
            imageView.aspectRatio = AppConfig.getInstance(getActivity()).getHeaderRatio();

            String imageResource = DataRepository.getHeaderImage(
                    getActivity(),
                    module.templateId,
                    moduleId
            );
            // Names of 3 characters or fewer are treated as no image and leave the placeholder in
            // place.
            if (imageResource != null && imageResource.length() > 3) {
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + imageResource)
                        .placeholder(R.drawable.header_generic_2)
                        .into(imageView);
            }
        }
    }

    /**
     * Sets the generic header, then loads the repository's header image through BitmapUtils when
     * its name is longer than 3 characters.
     */
    protected void loadHeaderImageInto(
        RelativeLayout wrapper,
        ScalableImageView imageView,
        int viewId,
        String selectedImage) {
        AppConfig.getInstance(getActivity());
        imageView.setImageResource(R.drawable.header_generic_2);

        String imageResource = DataRepository.getHeaderImage(
                getActivity(),
                module.templateId,
                moduleId
        );
        if (imageResource != null && imageResource.length() > 3) {
            BitmapUtils.loadImage(getActivity(), imageView, imageResource, true);
        }
    }

    /**
     * Accepts only CoreLayoutArguments and adds currentTemplateId and currentModuleId to the query
     * string only when they are absent, so values the caller set win. The map belongs to the
     * passed object, so the caller sees the additions; any other type is only logged.
     */
    public void setLayoutArguments(Object arguments) {
        if (arguments instanceof CoreLayoutArguments) {
            layoutArguments = (CoreLayoutArguments)arguments;

            if (!layoutArguments.additionalQueryString.containsKey("currentTemplateId")) {
                layoutArguments.additionalQueryString.put("currentTemplateId", String.valueOf(getTemplateId()));
            }
            if (!layoutArguments.additionalQueryString.containsKey("currentModuleId")) {
                layoutArguments.additionalQueryString.put("currentModuleId", String.valueOf(getModuleId()));
            }

            return;
        }

        Constants.logError("Error: Arguments supplied not type of CoreLayoutArguments");
    }

    /**
     * Throws ClassCastException when the activity is not a NavigationActivity, and returns null
     * while the fragment is detached.
     */
    public NavigationActivity getHostActivity() {
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();

        return navigationActivity;
    }

    /**
     * Hides the keyboard before navigating and passes this fragment and its stack position as the
     * origin.
     */
    public void openModule(int templateId, int moduleId, Object layoutArguments) {
        hideKeyboard();
        ContentLoader.openModule(getActivity(),
                getHostActivity(),
                templateId,
                moduleId,
                layoutArguments,
                this,
                position,
                0
        );
    }

    /**
     * rootView must be a ViewGroup, since the spinner is added to it.
     */
    public void showProgress() {
        ViewGroup root;

        root = (ViewGroup)rootView;

        showLoadingSpinner(root);
    }

    /**
     * A null message falls back to translation 7. A dialog already showing is not dismissed; the
     * field simply points at the new one.
     */
    public void showProgressDialog(String message) {
        String messageText = message;
        if (messageText == null) {
            messageText = AppConfig.getInstance(getActivity()).getTranslation(7);
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(messageText);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Adds a 32 dp strip with a close icon over the content for the given web view, but only when
     * flag 20 or 21 is set. Under a drawn-through status bar the strip is pushed down by the
     * status bar height.
     */
    public void addWebOverlay(WebView webView, OverlayOptions overlayOptions) {
        RelativeLayout overlayWrapper = new RelativeLayout(requireContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(32, requireContext()));

        if (!AppUtils.drawsUnderStatusBar()) {
            params.setMargins(0, 0,0, 0);
        }
        else {
            params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()),0, 0);
        }

        overlayWrapper.setBackgroundColor(Color.TRANSPARENT);

        AppConfig config = AppConfig.getInstance(requireContext());

        if (!(config.hasFlag(20) || config.hasFlag(21))) {
            return;
        }

        ImageView closeIcon = new ImageView(getActivity());
        closeIcon.setBackgroundDrawable(getResources().getDrawable(2131165602));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(20, requireContext()),
                AppUtils.dpToPx(20, requireContext()));

        // The icon's left margin is the content width minus 30 dp, which leaves a 10 dp gap at the
        // right. At density 3 with a width of 1080 px, the 60 px icon starts at 990 px and ends at
        // 1050 px. The width is read at call time, so the layout must already be measured.
        closeParams.setMargins(contentLayout.getWidth() - AppUtils.dpToPx(30, requireContext()), AppUtils.dpToPx(10, requireContext()),
                0, 0);

        overlayWrapper.addView(closeIcon, closeParams);

        // The controller is built with the close icon and options; no reference to it is kept
        // here.
        new WebOverlayController(
                requireContext(),
                webView,
                closeIcon,
                overlayOptions);

        contentLayout.addView(overlayWrapper, params);
    }

    /**
     * Replaces any earlier spinner and centres the new one with 200 dp of top padding. Failures to
     * add it are logged, not thrown.
     */
    public void showLoadingSpinner(ViewGroup container) {
        if (progressBar != null) {
            removeProgressBar();
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        Context context = container.getContext();
        progressBar = new ProgressBar(context);
        progressBar.setPadding(0, AppUtils.dpToPx(200, context), 0, 0);
        try {
            container.addView(progressBar, layoutParams);
        } catch (Exception e) {
            Constants.logError(e.getMessage());
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootContainer comes from onCreateView, so this needs the view to have been created.
        imm.hideSoftInputFromWindow(rootContainer.getWindowToken(), 0);
    }

    /**
     * Removes the spinner from rootView only. The field keeps its reference, so callers check its
     * parent to see whether it is still showing.
     */
    public void removeProgressBar() {
        if (progressBar != null) {
            try {
                ((ViewGroup) rootView).removeView(progressBar);
            } catch (Exception e) {
                Constants.logError(e.getMessage());
            }
        }
    }

    /**
     * Adds rows for the links under cell.key and returns the list used, or null when nothing was
     * shown. Template 26 with key 28 returns null at once when flag 5508 is set.
     */
    public ArrayList loadEntryList(RowBuilder itemAdapter, CellInfo cell, LayoutInflater inflater, LinkItem selectedMedia) {
        if (selectedMedia.getTemplateId() == 26 && cell.key == 28 && AppConfig.getInstance(requireContext()).hasFlag(5508)) {
            return null;
        }

        View.OnClickListener clickListener = new ItemBinder(this, cell.key);

        // Branch 101 picks the row style by type: 100 with title overrides read from the item's
        // value under key 32, 101 with thumbnails, and 102 or 103 with detailed rows. Any other
        // type adds no rows but still returns the list.
        if (cell.branch == 101) {
            ArrayList<LinkItem> moduleList = DataRepository.getLinks(
                    getActivity(),
                    selectedMedia.getTemplateId(),
                    selectedMedia.getModuleId(),
                    cell.key
            );

            if (moduleList != null && moduleList.size() != 0) {
                switch(cell.type) {
                    case 100:
                        addItemsWithOverrides(itemAdapter, inflater, clickListener, moduleList,
                                AppConfig.getInstance(requireContext()).getItemValue(selectedMedia, 32));
                        break;
                    case 101:
                        addThumbnailItems(itemAdapter, inflater, clickListener, moduleList);
                        break;
                    case 102:
                    case 103:
                        addDetailedItems(itemAdapter, inflater, clickListener, moduleList);
                        break;
                    default:
                        break;
                }

                return moduleList;
            }

            return null;
        }

        ArrayList<LinkItem> moduleList = DataRepository.getLinks(
                getActivity(),
                selectedMedia.getTemplateId(),
                selectedMedia.getModuleId(),
                cell.key
        );

        int cellType = cell.type;

        // Type 100 merges in the links under key 24.
        if (cellType == 100) {
            if (moduleList == null) {
                moduleList = DataRepository.getLinks(
                        getActivity(),
                        selectedMedia.getTemplateId(),
                        selectedMedia.getModuleId(),
                        24
                );
            } else {
                moduleList.addAll(
                        DataRepository.getLinks(
                                getActivity(),
                                selectedMedia.getTemplateId(),
                                selectedMedia.getModuleId(),
                                24
                        ));
            }

            // A cell keyed 24 returns null; after the merge its list would hold every link twice.
            if (moduleList == null || moduleList.size() == 0 || cell.key == 24) {
                return null;
            }

            // EntryComparator sets the display order before the rows are built.
            Collections.sort(
                    moduleList,
                    new EntryComparator(getActivity())
            );

            for (LinkItem sessionMedia : moduleList) {
                LinkItem allocatedExhibitor = DataRepository.getParentItem(
                        getActivity(),
                        sessionMedia.getTemplateId(),
                        sessionMedia.getModuleId()
                );

                int infoId = 0;

                StringBuilder infoBuilder = new StringBuilder();

                // Template 22 rows pass their own module id as the row's id; other rows pass the
                // parent's. Without a parent the id stays 0 and the info text stays empty.
                if (allocatedExhibitor != null) {
                    if (sessionMedia.getTemplateId() == 22) {
                        infoId = sessionMedia.getModuleId();
                    }
                    else {
                        infoId = allocatedExhibitor.getModuleId();
                    }

                    // walk up at most three parents looking for template 21, stopping at the top
                    for (int depth = 0; depth < 3 && allocatedExhibitor.getTemplateId() != 21; depth++) {
                        LinkItem parent = DataRepository.getParentItem(
                                getActivity(),
                                allocatedExhibitor.getTemplateId(),
                                allocatedExhibitor.getModuleId()
                        );
                        if (parent == null) {
                            break;
                        }
                        allocatedExhibitor = parent;
                    }

                    // The organisation is the value under key 2 of the ancestor reached; the time
                    // range of the session follows on a new line.
                    String organisation = AppConfig.getInstance(requireContext()).getValue(
                            allocatedExhibitor.getTemplateId(),
                            allocatedExhibitor.getModuleId(),
                            2
                    );
                    infoBuilder.append(FormatUtils.formatName(organisation, false) + "\n");

                    infoBuilder.append(FormatUtils.formatTimeRange(
                            sessionMedia.getTemplateId(),
                            sessionMedia.getModuleId(),
                            AppConfig.getInstance(requireContext())
                    ));
                }

                View view = itemAdapter.addItemRow(
                        inflater,
                        AppConfig.getInstance(requireContext()).getValue(
                                sessionMedia.getTemplateId(),
                                sessionMedia.getModuleId(),
                                1
                        ),
                        infoBuilder.toString(),
                        clickListener,
                        infoId
                );

                if (view == null) {
                    continue;
                }

                ImageView imageView = view.findViewById(R.id.list_image);
                imageView.setImageResource(R.drawable.blank_schedule);
            }
        } else if (cellType == 101) {
            if (moduleList == null || moduleList.size() == 0) {
                return null;
            }

            for (LinkItem item : moduleList) {
                View view = itemAdapter.addItemRow(
                        inflater,
                        AppConfig.getInstance(requireContext()).getItemValue(item, 1),
                        AppConfig.getInstance(requireContext()).getItemValue(item, 2),
                        clickListener,
                        item.getModuleId()
                );

                if (view == null) {
                    continue;
                }

                ImageView imageView = view.findViewById(R.id.list_image);
                imageView.setImageResource(R.drawable.blank_thumbnail);
            }
        }

        return moduleList;
    }

    /**
     * One row per item, with the title from key 1, the subtitle from key 2 and the item's module
     * id as row id. The thumbnail is fetched by prefixing "t_" to the image name, and rows the
     * builder does not return are skipped.
     */
    public void addThumbnailItems(
        RowBuilder rowBuilder,
        LayoutInflater inflater,
        View.OnClickListener clickListener,
        ArrayList<LinkItem> scheduleItems) {
        AppConfig config = AppConfig.getInstance(requireContext());
        for (LinkItem scheduleMedia : scheduleItems) {
            View view = rowBuilder.addItemRow(
                    inflater,
                    config.getValue(
                            scheduleMedia.getTemplateId(),
                            scheduleMedia.getModuleId(),
                            1
                    ),
                    config.getValue(
                            scheduleMedia.getTemplateId(),
                            scheduleMedia.getModuleId(),
                            2
                    ),
                    clickListener,
                    scheduleMedia.getModuleId()
            );

            if (view == null) {
                continue;
            }

            ImageView imageView = view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            String imageResource = config.getImage(
                    scheduleMedia.getTemplateId(),
                    scheduleMedia.getModuleId(),
                    1
            );

            if (imageResource != null && imageResource.length() > 0) {
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + "t_" + imageResource)
                        .into(imageView);
            }
        }
    }

    /**
     * Parses the combined string as "module,override" pairs separated by "|". A parse failure
     * stops parsing but keeps the pairs read before it, so "5,9|x,2|7,3" gives only 5→9, and a
     * null string gives an empty map.
     */
    public void addItemsWithOverrides(RowBuilder itemAdapter, LayoutInflater inflater,
                                      View.OnClickListener clickListener,
                                      ArrayList<LinkItem> scheduleItems,
                                      String overridesCombinedString) {
        AppConfig config = AppConfig.getInstance(requireContext());
        HashMap<Integer, Integer> overridesLookup = new HashMap<Integer, Integer>();
        try {
            String[] overrides = overridesCombinedString.split("\\|");
            for (String pair : overrides) {
                String[] components = pair.split(",");
                overridesLookup.put(Integer.parseInt(components[0]),
                        Integer.parseInt(components[1]));
            }
        } catch (Exception e) {
        }

        for (LinkItem scheduleMedia : scheduleItems) {
            String overriddenTitle = null;
            // An override's title is the value under key 1 of template 32 at the mapped id. A
            // non-empty title switches the row to the badge form with style 3.
            if (overridesLookup.containsKey(scheduleMedia.getModuleId())) {
                overriddenTitle = config.getValue(
                        32,
                        overridesLookup.get(scheduleMedia.getModuleId()),
                        1
                );
            }

            View view;

            if (TextUtils.isEmpty(overriddenTitle)) {
                view = itemAdapter.addItemRow(
                        inflater,
                        config.getValue(
                                scheduleMedia.getTemplateId(),
                                scheduleMedia.getModuleId(),
                                1
                        ),
                        config.getValue(
                                scheduleMedia.getTemplateId(),
                                scheduleMedia.getModuleId(),
                                2
                        ),
                        clickListener,
                        scheduleMedia.getModuleId()
                );
            }
            else {
                view = itemAdapter.addItemRowWithBadge(
                        inflater,
                        config.getValue(
                                scheduleMedia.getTemplateId(),
                                scheduleMedia.getModuleId(),
                                1
                        ),
                        config.getValue(
                                scheduleMedia.getTemplateId(),
                                scheduleMedia.getModuleId(),
                                2
                        ),
                        overriddenTitle,
                        3,
                        clickListener,
                        scheduleMedia.getModuleId()
                );
            }

            if (view == null) {
                continue;
            }

            ImageView imageView = view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            String imageResource = config.getImage(
                    scheduleMedia.getTemplateId(),
                    scheduleMedia.getModuleId(),
                    1
            );

            if (imageResource != null && imageResource.length() > 0) {
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + "t_" + imageResource)
                        .into(imageView);
            }
        }
    }

    /**
     * Rows show the item's title, and below it the parent's key-1 value and the item's time range
     * on separate lines. Items without a parent get empty info text.
     */
    public void addDetailedItems(
        RowBuilder rowBuilder,
        LayoutInflater inflater,
        View.OnClickListener clickListener,
        ArrayList<LinkItem> scheduleItems) {
        AppConfig config = AppConfig.getInstance(requireContext());
        for (LinkItem scheduleMedia : scheduleItems) {

            LinkItem allocatedExhibitor = DataRepository.getParentItem(
                    getActivity(),
                    scheduleMedia.getTemplateId(),
                    scheduleMedia.getModuleId()
            );

            String infoText = "";

            if (allocatedExhibitor != null) {
                infoText = config.getValue(
                        allocatedExhibitor.getTemplateId(),
                        allocatedExhibitor.getModuleId(),
                        1
                ) + "\n";
                infoText += FormatUtils.formatTimeRange(
                        scheduleMedia.getTemplateId(),
                        scheduleMedia.getModuleId(),
                        config
                );
            }

            View view = rowBuilder.addItemRow(
                    inflater,
                    config.getValue(
                            scheduleMedia.getTemplateId(),
                            scheduleMedia.getModuleId(),
                            1
                    ),
                    infoText,
                    clickListener,
                    scheduleMedia.getModuleId()
            );

            if (view == null) {
                continue;
            }

            ImageView imageView = view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_schedule);

            String imageResource = config.getImage(
                    scheduleMedia.getTemplateId(),
                    scheduleMedia.getModuleId(),
                    1
            );

            if (imageResource != null && imageResource.length() > 0) {
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + "t_" + imageResource)
                        .into(imageView);
            }
        }
    }

    /**
     * Builds one view per link under cell.key of this page, styled by cell.type through
     * ItemViewFactory. Each view is tagged with its module id and given the shared ItemBinder and
     * a list selector background; types the factory returns null for are skipped.
     */
    public void addSelectableItems(RowBuilder rowBuilder, CellInfo cell, AppConfig config, LayoutInflater inflater, LinkItem selectedItem) {
        View.OnClickListener clickListener = new ItemBinder(this,
                cell.key);

        ArrayList<LinkItem> items = DataRepository.getLinks(
                getActivity(),
                module.templateId,
                moduleId,
                cell.key
        );

        for (final LinkItem item : items) {
            View view = ItemViewFactory.createView(
                    getActivity(),
                    inflater,
                    item,
                    cell.type
            );

            if (view == null) {
                continue;
            }

            view.setTag(item.getModuleId());
            view.setOnClickListener(clickListener);
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.list_selector);

            rowBuilder.addView(view);
        }
    }

    public boolean onContentTouch(MotionEvent event) {
        return false;
    }

    /**
     * trackingButton must be non-null; applyCheckResponse checks that before calling it.
     */
    protected void showTickIcon() {
        ((ImageView)trackingButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getThemeColor(11)));
    }

    protected boolean updateBookmarkIcon(ImageView imageView, Category item) {
        // The inactive colour -1 is the int form of opaque white.
        return toggleBookmark(imageView, item, AppConfig.getInstance(getActivity()).getThemeColor(11), -1);
    }

    /**
     * Flips the stored bookmark, then draws one of three states: bookmarked in the active colour
     * at full alpha; not bookmarked but with a bookmarked child under key 24 in the active colour
     * at alpha 128; otherwise the inactive colour. Returns the new state and refreshes the widget.
     */
    public boolean toggleBookmark(ImageView imageView, Category item, int activeColor, int inactiveColor) {
        ArrayList<LinkItem> children = DataRepository.getLinks(getActivity(), item.getTemplateId(), item.getModuleId(), 24);
        boolean wasBookmarked = BookmarkManager.isBookmarked(requireContext(), item);
        boolean bookmarked = !wasBookmarked;
        BookmarkManager.setBookmarked(requireContext(), item, bookmarked);

        // set when any child of the item is bookmarked
        boolean childBookmarked = false;
        for (LinkItem child : children) {
            if (BookmarkManager.isBookmarked(getActivity(), child)) {
                childBookmarked = true;
                break;
            }
        }

        if (bookmarked) {
            imageView.setColorFilter(null);
            imageView.setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_bookmark, activeColor));
            imageView.setImageAlpha(255);

            // After bookmarking a template 22 or 101 item with flag 5 set, the user is asked
            // whether to add it to the calendar.
            if ((item.getTemplateId() == 22 || item.getTemplateId() == 101) && AppConfig.getInstance(getActivity()).hasFlag(5)) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTitle(getActivity().getString(R.string.event_log));
                dialog.setMessage(getActivity().getString(R.string.add_event_cal));
                dialog.setNegativeButton(requireContext().getString(R.string.no), null);
                dialog.setPositiveButton(requireContext().getString(R.string.yes), new AddToCalendarListener(this, dialog, item));
                dialog.show();
            }
        }
        else if (childBookmarked) {
            imageView.setColorFilter(null);
            imageView.setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_bookmark, activeColor));
            imageView.setImageAlpha(128);
        }
        else {
            imageView.setColorFilter(null);
            imageView.setImageResource(R.drawable.actionbar_bookmark);
            imageView.setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_bookmark, inactiveColor));
            imageView.setImageAlpha(255);
        }

        WidgetRefresher.refresh(getActivity());
        return bookmarked;
    }

    /**
     * Lists the links under key 10 as image rows.
     */
    public void addDefaultItems(RowBuilder itemAdapter, AppConfig config, LayoutInflater inflater, LinkItem scheduleMedia) {
        ArrayList<LinkItem> sessionMedias = DataRepository.getLinks(
                getActivity(),
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                10
        );
        addListItems(
                itemAdapter,
                config,
                inflater,
                scheduleMedia,
                sessionMedias
        );
    }

    public void addDetailItem(RowBuilder itemAdapter, CellInfo cell, AppConfig config, LayoutInflater inflater, LinkItem scheduleMedia) {
        addScheduleItem(itemAdapter, cell, config, inflater, scheduleMedia, true);
    }

    /**
     * Acts only on type 101. The item is the module linked under cell.key, with cell.key also used
     * as its template. The header from translation 131 is added only when the item has a title,
     * but the row itself is added either way.
     */
    public void addScheduleItem(RowBuilder itemAdapter, CellInfo cell, AppConfig config, LayoutInflater inflater, LinkItem scheduleMedia, boolean canIncludeHeader) {
        if (cell.type == 101) {
            LinkItem media = new LinkItem(
                    config.getLinkedModuleId(
                    scheduleMedia,
                    cell.key),
                    cell.key
            );

            String previewHeader = config.getValue(
                    media.getTemplateId(),
                    media.getModuleId(),
                    1
            );

            if (previewHeader != null && previewHeader.length() > 0) {
                itemAdapter.addHeader(config.getTranslation(131), true);
            }

            View.OnClickListener clickListener = new ItemClickListener(this, media.getTemplateId());

            View view = itemAdapter.addItemRow(
                    inflater,
                    previewHeader,
                    config.getValue(
                            media.getTemplateId(),
                            media.getModuleId(),
                            2
                    ),
                    clickListener,
                    media.getModuleId()
            );

            if (view == null) {
                return;
            }

            // The divider follows the row only when canIncludeHeader is set; a null row returns
            // before it.
            if (canIncludeHeader) {
                itemAdapter.addDivider();
            }

            ImageView imageView = view.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_thumbnail);

            String imageResource = config.getImage(
                    media.getTemplateId(),
                    media.getModuleId(),
                    1
            );

            if (imageResource != null && imageResource.length() > 0) {
                Picasso
                        .get()
                        .load(ApiUrls.mediaUrl + "t_" + imageResource)
                        .into(imageView);
            }
        }
    }

    /**
     * Adds rows for the contact values under keys 110 to 116. A value holding ";" is split into
     * one row per trimmed, non-empty part with a listener for its kind, so "a; b;" gives rows "a"
     * and "b". Otherwise a single icon row carries the key as its action code with the default
     * listener; keys 114 and 116 are never split. Each value must be non-null.
     */
    public void addContactItems(RowBuilder itemAdapter, LayoutInflater inflater, AppConfig config, LinkItem scheduleMedia) {
        String contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                110);

        if (contactValue.contains(";")) {
            String[] components = contactValue.split(";");

            for (String value : components) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    itemAdapter.addIconValueRow(
                            inflater,
                            value,
                            value,
                            "bi_7.png",
                            new PhoneClickListener(this));
                }
            }
        }
        else {
            itemAdapter.addIconRow(
                    inflater,
                    contactValue,
                    110,
                    "bi_7.png",
                    defaultClickListener);
        }

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                111);

        if (contactValue.contains(";")) {
            String[] components = contactValue.split(";");

            for (String value : components) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    itemAdapter.addIconValueRow(
                            inflater,
                            value,
                            value,
                            "bi_6.png",
                            new EmailClickListener(this));
                }
            }
        }
        else {
            itemAdapter.addIconRow(
                    inflater,
                    contactValue,
                    111,
                    "bi_6.png",
                    defaultClickListener);
        }

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                112);

        if (contactValue.contains(";")) {
            String[] components = contactValue.split(";");

            for (String value : components) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    itemAdapter.addIconValueRow(
                            inflater,
                            value,
                            value,
                            "bi_5.png",
                            new WebsiteClickListener(this));
                }
            }
        }
        else {
            itemAdapter.addIconRow(
                    inflater,
                    contactValue,
                    112,
                    "bi_5.png",
                    defaultClickListener);
        }

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                113);

        if (contactValue.contains(";")) {
            String[] components = contactValue.split(";");

            for (String value : components) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    itemAdapter.addIconValueRow(
                            inflater,
                            value,
                            value,
                            "bi_4.png",
                            new AddressClickListener(this));
                }
            }
        }
        else {
            itemAdapter.addIconRow(
                    inflater,
                    contactValue,
                    113,
                    "bi_4.png",
                    defaultClickListener);
        }

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                114);
        itemAdapter.addIconRow(
                inflater,
                contactValue,
                114,
                "bi_1.png",
                defaultClickListener);

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                115);

        if (contactValue.contains(";")) {
            String[] components = contactValue.split(";");

            for (String value : components) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    itemAdapter.addIconValueRow(
                            inflater,
                            value,
                            value,
                            "bi_3.png",
                            new SocialClickListener(this));
                }
            }
        }
        else {
            itemAdapter.addIconRow(
                    inflater,
                    contactValue,
                    115,
                    "bi_3.png",
                    defaultClickListener);
        }

        contactValue = config.getValue(
                scheduleMedia.getTemplateId(),
                scheduleMedia.getModuleId(),
                116);
        itemAdapter.addIconRow(
                inflater,
                contactValue,
                116,
                "bi_2.png",
                defaultClickListener);
    }

    /**
     * Adds an image row per item, with the icon name built from the item's value under key 15, so
     * "7" becomes "bi_7.png". Every row shares one ItemBinder for key 10, and a null or empty list
     * adds nothing.
     */
    public void addListItems(RowBuilder itemAdapter, AppConfig config, LayoutInflater inflater, LinkItem scheduleMedia, ArrayList<LinkItem> sessionMedias) {
        if (sessionMedias == null || sessionMedias.size() == 0) {
            return;
        }

        View.OnClickListener clickListener = new ItemBinder(this, 10);

        for (LinkItem sessionMedia : sessionMedias) {
            itemAdapter.addImageRow(
                    inflater,
                    config.getValue(
                            sessionMedia.getTemplateId(),
                            sessionMedia.getModuleId(),
                            1
                    ),
                    String.format(
                            Locale.ENGLISH,
                            "bi_%s.png",
                            config.getValue(
                                    sessionMedia.getTemplateId(),
                                    sessionMedia.getModuleId(),
                                    15
                            )),
                    sessionMedia.getModuleId(),
                    clickListener,
                    null
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission in the result is checked, and write-calendar results go to
        // onCalendarPermissionResult.
        if (permissions != null && permissions.length > 0) {
            switch(permissions[0]) {
                case Manifest.permission.WRITE_CALENDAR:
                    onCalendarPermissionResult(grantResults[0]);
                    break;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Menu id of the sync item added in onCreateOptionsMenu.
     */
    private static final int SYNC_ITEM = 1;

    /**
     * The column from LayoutFactory that buildContent fills. It stays null until onContentReady,
     * and onContentRefresh uses that to tell that nothing has been built yet.
     */
    public LinearLayout rowContainer;
    /**
     * Created only when usesTableLayout returns true.
     */
    public TableLayout contentTable;
    public List items;
    /**
     * Both flags are set to the same value in onContentReady.
     */
    public boolean animatePending;
    public boolean animateLayout;
    /** The item that a granted calendar permission adds: this page's, or the row's that asked. */
    Category calendarItem = this;
    /**
     * Set to the header image view when one is built.
     */
    protected View topBar;

    public View getRootView() {
        return rootView;
    }

    /** The view shown above a module page's rows: its action bar. */
    protected View getHeaderView() {
        // Each call inflates a new bar and reassigns the four button fields.
        return createActionBar();
    }

    /** Loads what buildContent shows; refresh is set when the content is built again. */
    public void loadContent(boolean refresh) {
        if (refresh) {
            loadModuleEntries(false);
        }
        // items is the same list as entries, not a copy.
        items = entries;
    }

    protected boolean usesTableLayout() {
        return false;
    }

    protected boolean isSubmitted() {
        return false;
    }

    /**
     * Builds the content once the header is in place: the rows' column (or table), then
     * loadContent and buildContent. An empty page shows the empty state, unless it is still
     * loading in the background.
     */
    public void onContentReady() {
        // Returns early when the content view was never built or the fragment no longer has a
        // context.
        if (contentLayout == null || getContext() == null) {
            return;
        }
        // Enables the sync item added in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Both flags are true only when the intro is still on, the module has a pending animation
        // and the page is not submitted; after a refresh showIntro is false, so both become false.
        animatePending = animateLayout = showIntro && module.pendingAnimation && !isSubmitted();
        if (usesTableLayout()) {
            contentTable = new TableLayout(getActivity());
            LayoutFactory.getColumn(getActivity(), contentLayout).addView(contentTable);
        }
        rowContainer = LayoutFactory.getColumn(getActivity(), contentLayout);
        loadContent(false);
        buildContent(contentLayout);
        // The empty state is shown only when there are no rows, no table rows and no empty view
        // yet, and no spinner is attached, so a page still loading is not marked empty.
        if (rowContainer.getChildCount() == 0 && (contentTable == null || contentTable.getChildCount() == 0)
                && emptyView == null && (progressBar == null || progressBar.getParent() == null)) {
            onEmptyState();
        }
    }

    /** Builds the content again from fresh data. */
    protected void onContentRefresh() {
        // Nothing has been built yet, so there is nothing to refresh.
        if (rowContainer == null) {
            return;
        }
        rowContainer.removeAllViews();
        contentTable = null;
        // The old empty view is removed so that showEmptyState builds a new one instead of only
        // making the old one visible.
        if (emptyView != null) {
            contentLayout.removeView(emptyView);
            emptyView = null;
        }
        showIntro = false;
        if (usesTableLayout()) {
            // Unlike onContentReady, the new table goes inside rowContainer.
            contentTable = new TableLayout(getActivity());
            rowContainer.addView(contentTable);
        }
        // Reloads the entries before the content is built again.
        loadContent(true);
        buildContent(contentLayout);
    }

    /**
     * Shows the no-data state with the default message in the root content layout.
     */
    protected void onEmptyState() {
        showNoData(contentLayout);
    }

    /** A screen opened from this one reports back; the content is built again. */
    public void onResult(int type, int resultCode, Object result) {
        onContentRefresh();
    }

    /** A profile request made from this screen was saved. */
    public void onSaveProfile() {
        onContentRefresh();
    }

    /** The comment count and whether it is new, as the last status check gave them. */
    protected void setPageState(int commentsCount, boolean highlight) {
    }

    /**
     * Shows the spinner over the root view.
     */
    protected void onRefreshStart() {
        showProgress();
    }

    /**
     * Detaches the spinner from the root view.
     */
    protected void onRefreshEnd() {
        removeProgressBar();
    }

    /** The user asked to bring this screen's status up to date. */
    protected void syncWithServer() {
        requestStatusCheck();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds one item with SYNC_ITEM as its id and the sync title as its label.
        menu.add(Menu.NONE, SYNC_ITEM, Menu.NONE, AppConfig.getInstance(getActivity()).getTranslation(Constants.TITLE_SYNC));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sync item is handled here; any other item goes to the superclass.
        if (item.getItemId() == SYNC_ITEM) {
            syncWithServer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** How a sync that the user asked for ended. */
    protected void showStatusDialog(int result) {
        // A result of 200 shows the sync-done message; any other value shows the failure message.
        Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getTranslation(result == 200 ? Constants.MSG_SYNC_DONE : Constants.MSG_SYNC_FAILED), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the same toast as showStatusDialog.
     */
    public void showRetryDialog(int result) {
        showStatusDialog(result);
    }

    /** Whether opening this module again reuses this screen. */
    protected boolean isCacheable() {
        return false;
    }

    /** Where the note about this screen's item is kept in the user store. */
    protected String noteKey() {
        return StorageQuery.keyFor(this, StorageQuery.TYPE_NOTE);
    }

    /**
     * The storage type noteKey uses.
     */
    protected int noteType() {
        return StorageQuery.TYPE_NOTE;
    }

    /**
     * Adds the rows of a cell given as a kind of row (type; 108 is the row of the item linked
     * under key), its style (branch) and its key.
     */
    public void addCell(RowBuilder builder, CellInfo cell, AppConfig config, LayoutInflater inflater, LinkItem item, boolean withHeader) {
        if (cell.type == 108) {
            // A new CellInfo is built, so the caller's cell is left unchanged. The branch becomes
            // the type, so a type-108 cell with branch 101 and key k reaches addScheduleItem as
            // type 101 and shows the item linked under k; any other branch adds nothing there.
            CellInfo row = new CellInfo();
            row.type = cell.branch;
            row.key = cell.key;
            addScheduleItem(builder, row, config, inflater, item, withHeader);
        }
    }

    /**
     * Shows the unknown-error translation as a long toast.
     */
    protected void showFailure() {
        Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getTranslation(Constants.UNKNOWN_ERROR), Toast.LENGTH_LONG).show();
    }

    /** Fills the screen under the header and subheader, above the sponsor banner. */
    protected RelativeLayout.LayoutParams belowHeader() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With no banner only the BELOW rule applies, and MATCH_PARENT carries the view down to
        // the parent's bottom.
        params.addRule(RelativeLayout.BELOW, lastSubheaderId);
        if (bannerViewId > 0) {
            params.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        return params;
    }
}
