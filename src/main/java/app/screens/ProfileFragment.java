/*
 * Shows one user's profile as a scrolling list of rows. When no profile JSON is held, loadProfile
 * sends a request. Otherwise buildContent takes one of three layouts: read-only (name only),
 * blocked (name plus unblock and report rows), or full (custom fields, contact and social rows,
 * achievements, header image). buildSubheader must run before bindHeader, because it creates the
 * name, position and organisation views that bindHeader fills. bindHeader also sets isOwnProfile,
 * which the action bar and the contact rows then read. Block and unblock store the new state and
 * refresh the host, which rebuilds the screen. A meeting or connect request sets pendingSave, and
 * onSaveProfile then sends one save request.
 */
package app.screens;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Achievement;
import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import utils.BitmapUtils;
import app.support.Constants;
import app.core.FavouritesStore;
import app.common.FieldClickListener;
import app.core.NavigationActivity;
import app.core.ProfileImageTask;
import app.core.ReportLauncher;
import app.data.ProfileActions;
import app.data.StorageQuery;
import app.data.StoredItem;
import app.module.BaseModuleFragment;
import data.DataRepository;
import app.ui.ConfirmDialog;

import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.RowBuilder;
import au.com.entegy.evie.Models.ScalableImageView;

import co.za.StJohnsCollege.sjc.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.module.EmailClickListener;
import app.module.NotesClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseModuleFragment {
   /**
    * Public id of the shown profile. It is the request id in loadProfile and onSaveProfile, the
    * key for notes ("prfn-"), connection ("pc-"), favourites and block state, and a parameter of
    * the report URL.
    */
   String profileId;

   /**
    * When non-empty, loadProfile looks the profile up by this reference in place of profileId, and
    * createActionBar keeps its bar.
    */
   String badgeReference;
   /**
    * Profile JSON read by every build method; getString and getBoolean throw JSONException for
    * absent keys, which ends the current layout pass early.
    */
   JSONObject profileData;
   AppConfig session;
   RecyclerView achievementsView;
   /**
    * Achievement rows passed to the list: one per earned id, plus a trailing view-all entry.
    */
   List achievements;
   int contentPadding;
   boolean readOnly = false;
   /**
    * Re-read from ProfileActions on each buildContent(wrapper) call, so a refresh after block or
    * unblock picks up the new state.
    */
   private boolean blocked = false;
   String displayName = "";
   private boolean isOwnProfile = false;
   /**
    * Set to true by any section that adds visible content; if no section does, buildContent shows
    * the no-data view.
    */
   boolean hasContent = false;

   TextView nameView;
   private TextView positionView;
   private TextView organisationView;

   /**
    * Set by launchRequest and cleared once onSaveProfile has started its save task; while false,
    * onSaveProfile does nothing.
    */
   private boolean pendingSave = false;

   /** An edit control of the action bar; the bar holds none apart from the favourites slot. */
   View editView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      session = AppConfig.getInstance(getContext());
      // 16dp in pixels, used as side margins, the value indent and the height of the white gap
      // after custom fields.
      contentPadding = AppUtils.dpToPx(16, getContext());
   }

   @Override
   public void buildContent(RelativeLayout wrapper) {
      super.buildContent(wrapper);

      blocked = new ProfileActions().isBlocked(getContext(), profileId);

      // With no cached JSON a network load starts; otherwise the layout is rebuilt from the JSON
      // already held.
      if (profileData == null) {
         loadProfile();
      } else {
         buildContent();
      }
   }

   @Override
   protected void loadHeaderImage(RelativeLayout wrapper, final ScalableImageView image, int position) {
      String imageAddress;

      // The aspect ratio is set before loading so the view is sized before the image or
      // placeholder arrives.
      image.aspectRatio = AppConfig.getInstance(getHostActivity()).getHeaderRatio();

      // Load curated header
      imageAddress = DataRepository.getValue(getHostActivity(), Constants.PROFILE_IMAGE, profileId);
      // A null address, or one of three characters or fewer, leaves the image view untouched.
      if (imageAddress != null && imageAddress.length() > 3) {
         Picasso.get().load(ApiUrls.IMAGE_BASE_URL + imageAddress).placeholder(R.drawable.header_generic_2).into(image);
      }
   }

   /**
    * readOnly is checked before blocked, so a read-only profile never shows the blocked menu. The
    * background colour is applied only to the blocked and full layouts.
    */
   public void buildContent() {
      if (readOnly) {
         buildReadOnlyContent();
         return;
      }

      rootView.setBackgroundColor(this.getResources().getColor(R.color.actionBarBackground));

      if (blocked) {
         showBlockedMenu();
         return;
      }

      RowBuilder builder = new RowBuilder(getHostActivity(), rootView);

      builder.begin();
      // Any JSONException, for example a missing key, stops the remaining sections. Because it is
      // caught here, builder.endSection() is still reached.
      try {
         // bindHeader must run first: it sets isOwnProfile, which addContactFields uses to choose
         // the message and meeting rows.
         bindHeader(builder, false);
         addCustomFields(builder);
         addContactFields(builder);
         addAchievementsSection(builder);
         addAchievements(builder);
         loadHeaderImage();

         // hasContent is checked only after every section has had the chance to set it.
         if (!hasContent) {
            showNoData((ViewGroup) rootView);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      builder.endSection();
   }

   /**
    * Composes "title first last", dropping the title and its space when empty. For example, "Dr",
    * "Ann", "Lee" gives "Dr Ann Lee", and "", "Ann", "Lee" gives "Ann Lee". In read-only mode only
    * the name is set. Otherwise an empty position or organisation is removed from the subheader,
    * not just hidden. The action bar is then added if createActionBar returns one.
    */
   public void bindHeader(RowBuilder builder, boolean readOnly) throws JSONException {
      String displayName;

      String title = profileData.getString("title");
      String firstName = profileData.getString("firstName");
      String lastName = profileData.getString("lastName");

      displayName = String.format(Locale.ENGLISH, "%s%s %s",
         !TextUtils.isEmpty(title) ? title + " " : "",
         firstName,
         lastName);

      // The local variable shadows the field; this copy keeps the composed name on the field.
      this.displayName = displayName;

      nameView.setText(displayName);

      if (readOnly) {
         return;
      }

      String position = profileData.getString("position");
      if (readOnly || TextUtils.isEmpty(position)) {
         ViewGroup parent = (ViewGroup)positionView.getParent();
         parent.removeView(positionView);
      } else {
         positionView.setVisibility(View.VISIBLE);
         positionView.setText(position);
      }

      String organisation = profileData.getString("organisation");
      if (readOnly || TextUtils.isEmpty(organisation)) {
         ViewGroup parent = (ViewGroup)organisationView.getParent();
         parent.removeView(organisationView);
      } else {
         organisationView.setVisibility(View.VISIBLE);
         organisationView.setText(organisation);
      }

      // Registers a listener that runs on the root view's next pre-draw pass.
      rootView.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));

      // Must be set before createActionBar below, which chooses between the edit slot and the
      // favourites/notes slots from it.
      isOwnProfile = profileData.getBoolean("me");
      View actionBar = createActionBar();

      // createActionBar returns null when the user is blocked or no bar feature applies, so no row
      // is added then.
      if (!readOnly && actionBar != null) {
         builder.addView(actionBar);
      }
   }

   public void addAchievementsSection(RowBuilder builder) throws JSONException {
      // Achievements section
      if (session.getValue(235, 1, 3).equals("1")) {
         hasContent = true;

         LayoutInflater inflater = getHostActivity().getLayoutInflater();

         builder.addSectionTitle(session.getTranslation(203), true);

         View gap = new View(getContext());
         gap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext())));

         builder.addView(gap);

         ViewGroup container = (ViewGroup) inflater.inflate(R.layout.profile_achievement_section, null);

         container.setBackgroundColor(getResources().getColor(R.color.button_text_color));

         TextView text = (TextView) container.findViewById(R.id.profile_achievements_points_text_2);
         text.setText(session.getTranslation(Constants.STRING_POINTS));

         if (AppUtils.isElevationSupported()) {
            container.setElevation(AppUtils.dpToPx(3, getContext()));
         }

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.setMargins(contentPadding, 0, contentPadding, contentPadding);

         container.setLayoutParams(params);

         GradientDrawable drawable = new GradientDrawable();
         drawable.setShape(GradientDrawable.RECTANGLE);

         int dp = AppUtils.dpToPx(48, getContext());

         // Eight values give the x and y radius of each of the four corners; a 48dp radius on a
         // smaller view draws a circle.
         drawable.setCornerRadii(new float[]{dp, dp, dp, dp, dp, dp, dp, dp});

         drawable.setColor(session.getThemeColor(11));

         // Set backgrounds
         View circle = container.findViewById(R.id.profile_achievements_points_icon_background);
         // One drawable object backs all three circles, so a later change to it shows on each of
         // them.
         circle.setBackgroundDrawable(drawable);

         View circle2 = container.findViewById(R.id.profile_achievements_place_icon_background);
         circle2.setBackgroundDrawable(drawable);

         View circle3 = container.findViewById(R.id.profile_achievements_achievements_icon_background);
         circle3.setBackgroundDrawable(drawable);

         // Set texts

         TextView place = (TextView) container.findViewById(R.id.profile_achievements_place_text_2);
         place.setText(session.getTranslation(Constants.STRING_PLACE));

         String placeValue;
         // An empty position or "-1" shows "Unranked"; otherwise the number is followed by the
         // suffix AppUtils.ordinal returns for it.
         if (!TextUtils.isEmpty(profileData.getString("LeaderboardPosition")) && !profileData.getString("LeaderboardPosition").equals("-1")) {
            String ordinalSuffix = AppUtils.ordinal(profileData.getInt("LeaderboardPosition"));
            placeValue = profileData.getString("LeaderboardPosition") + ordinalSuffix;
         } else {
            placeValue = "Unranked";
         }

         TextView placeText = (TextView) container.findViewById(R.id.profile_achievements_place_text_1);
         placeText.setText(placeValue);

         // Groups digits in threes with the default locale's separator; for example, 1234567 shows
         // as "1,234,567" where the separator is a comma.
         NumberFormat numberFormat = new DecimalFormat("#,###,###,###");

         TextView points = (TextView) container.findViewById(R.id.profile_achievements_points_text_1);
         points.setText(numberFormat.format(profileData.getInt("LeaderboardPoints")));

         TextView numberOfAchievements = (TextView) container.findViewById(R.id.profile_achievements_achievements_text_1);
         // Shows earned over available, for example "4/10" for four ids in AchievementList and ten
         // links under (235, 1, 236).
         numberOfAchievements.setText(profileData.getJSONArray("AchievementList").length() + "/" + DataRepository.getLinks(getContext(), 235, 1, 236).size());

         TextView achievements = (TextView) container.findViewById(R.id.profile_achievements_achievements_text_2);
         achievements.setText(session.getTranslation(201));

         builder.addView(container);
      }
   }

   /**
    * Builds the achievement list only when AchievementList exists and is non-empty. Each id maps
    * to a title (value 5) and subtitle (value 6) of group 236. One view-all entry is appended, so
    * n earned ids give n + 1 rows.
    */
   public void addAchievements(RowBuilder builder) throws JSONException {
      // Achievements
      if (!profileData.has("AchievementList") || profileData.getJSONArray("AchievementList").length() == 0) {
         return;
      }
      hasContent = true;

      builder.addSectionTitle(session.getTranslation(201), true);

      JSONArray achievementIdsArray = profileData.getJSONArray("AchievementList");
      achievements = new ArrayList();
      for (int i = 0; i < achievementIdsArray.length(); i++) {
         int achievementId = achievementIdsArray.getInt(i);
         Achievement achievement = new Achievement();
         achievement.title = session.getValue(236, achievementId, 5);
         achievement.subtitle = session.getValue(236, achievementId, 6);
         achievement.viewAll = false;
         achievements.add(achievement);
      }

      // Trailing "view all" entry
      Achievement achievement = new Achievement();
      achievement.title = "";
      achievement.subtitle = "";
      achievement.viewAll = true;
      achievements.add(achievement);

      // The builder returns the list view; it is kept so the list can be reached after the build.
      achievementsView = builder.addAchievementList(achievements);
   }

   public void addCustomFields(RowBuilder builder) throws JSONException {
      // Only field types -1 to 3 render here as a name row followed by an indented value row.
      // Types 4 to 8 are rendered as tappable rows in addContactFields, and other types are
      // skipped.
      if (profileData.has("fields") && profileData.getJSONArray("fields").length() != 0) {
         JSONArray fields = profileData.getJSONArray("fields");
         JSONObject field;
         String name;
         String value;
         int type;
         Constants.log(fields.toString());
         for (int i = 0; i < fields.length(); i++) {
            field = fields.getJSONObject(i);
            type = field.getInt("type");

            switch (type) {
               case -1:
               case 0:
               case 1:
               case 2:
               case 3:
                  hasContent = true;
                  name = field.getString("name");
                  builder.addField(name, false, false, contentPadding, -1);
                  value = field.getString("value");

                  builder.addFieldValue(value, new int[] { contentPadding, 0, 0, 0 }, contentPadding, -1);
                  break;
            }
         }

         // Gap
         View view = new View(getContext());
         // The white gap is added whenever the array is non-empty, even if no field had a type
         // this switch handles.
         view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentPadding));
         view.setBackgroundColor(Color.WHITE);

         builder.addView(view);
      }
   }

   public void addContactFields(RowBuilder builder) throws JSONException {
      LayoutInflater inflater = getHostActivity().getLayoutInflater();
      if (profileData.has("contactNumber") && !TextUtils.isEmpty(profileData.getString("contactNumber"))) {
         hasContent = true;
         builder.addRow(inflater, profileData.getString("contactNumber"), "", "bi_7.png", -1, new ContactNumberClickListener(this));
      }
      if (profileData.has("email") && !TextUtils.isEmpty(profileData.getString("email"))) {
         hasContent = true;
         builder.addRow(inflater, profileData.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
      }

      // The message row needs three things: someone else's profile, allowMessages true in the
      // JSON, and flag 4011.
      if (!isOwnProfile && profileData.getBoolean("allowMessages") && session.hasFlag(4011)) {

         hasContent = true;
         builder.addRow(inflater, session.getTranslation(41), 0, "bi_33.png", -1, new MessageClickListener(this));
      }

      if (!isOwnProfile && session.hasFlag(32768)) {
         // The text "null" is treated like an absent MeetingId.
         String meetingId = profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null") ? profileData.getString("MeetingId") : null;

         if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
            // actionButton keeps this row so updateMeetingButton can later change its text and
            // click handler in place.
            actionButton = builder.addRow(inflater, profileData.getString("MeetingDescription"), 0, "bi_21.png", -1, view -> onMeetingClick(meetingId, view));
         } else {
            int permissions = session.getUser().getInt("permissions");
            // True if the user holds every bit of either the manage-meetings or the
            // schedule-meetings permission.
            Boolean canRequest = (permissions & Constants.PERMISSION_MANAGE_MEETINGS) == Constants.PERMISSION_MANAGE_MEETINGS ||
                    (permissions & Constants.PERMISSION_SCHEDULE_MEETINGS) == Constants.PERMISSION_SCHEDULE_MEETINGS;

            // The connect row appears only when configuration value (800, 1, 3) is "1" and
            // canRequest is false; otherwise actionButton stays unset.
            if (session.getValue(800, 1, 3).equals("1") && !canRequest) {
               actionButton = builder.addRow(inflater, session.getTranslation(8000), -1, "bi_21.png", -1, view -> onConnectClick(view));
            }
         }
      }

      // Added on every full build, whatever the profile contents.
      builder.addRow(inflater, "Profile Activity", 0, "bi_11.png", -1, this::openRefProfile);

      // optJSONArray returns null for an absent key, which the check below handles.
      JSONArray fields = profileData.optJSONArray("fields");
      JSONObject field;
      int type;
      if (fields != null) {
         for (int i = 0; i < fields.length(); i++) {
            field = fields.getJSONObject(i);
            type = field.getInt("type");
            switch (type) {
               case 4:
                  hasContent = true;
                  builder.addRow(inflater, session.getTranslation(47), 114, "bi_1.png", -1, new FieldClickListener(type, field.getString("value")));
                  break;

               case 6:
                  hasContent = true;
                  builder.addRow(inflater, session.getTranslation(48), 116, "bi_2.png", -1, new FieldClickListener(type, field.getString("value")));
                  break;

               case 7:
                  hasContent = true;
                  builder.addRow(inflater, session.getTranslation(Constants.STRING_MOBILE), 116, "bi_68.png", -1, new FieldClickListener(type, field.getString("value")));
                  break;

               case 5:
                  hasContent = true;
                  String nick = field.getString("value");

                  // A handle is shown and passed on with one leading "@": "jane" becomes "@jane",
                  // and "@jane" stays as it is.
                  if (!nick.startsWith("@")) {
                     nick = "@" + nick;
                  }

                  builder.addRow(inflater, nick, 0, "bi_3.png", -1, new FieldClickListener(type, nick));
                  break;

               case 8:
                  hasContent = true;
                  builder.addRow(inflater, field.getString("value"), 0, "bi_5.png", -1, new FieldClickListener(type, field.getString("value")));
                  break;
            }
         }
      }

      // Report and block rows always close the contact section.
      builder.addRow(inflater, "Report this User", null, "bi_31.png", -1, new OnClickListener() {

         public void onClick(View view) {
            reportProfile();
         }
      });

      builder.addRow(inflater, "Block this User", null, "bi_62.png", -1, new BlockClickListener(this));
   }

   final void reportProfile() {
      AppConfig session = AppConfig.getInstance(getContext());

      // "User" stays the name if any of the three name keys is absent.
      String profileName = "User";
      try {
         String title = profileData.getString("title");
         String firstName = profileData.getString("firstName");
         String lastName = profileData.getString("lastName");

         // Same "title first last" composition as bindHeader.
         profileName = String.format(
            Locale.ENGLISH,
            "%s%s %s",
            !TextUtils.isEmpty(title) ? title + " " : "",
            firstName,
            lastName
         );
      } catch (JSONException exception) {
         // Use the default.
      }

      String url = String.format(
         "https://reports.example/profilereports/?projectId=%s&reportingId=%s&profileId=%s",
         session.projectId,
         session.reportingId,
         profileId
      );

      // Uses position + 1, so the report page opens as a new screen after this one.
      ReportLauncher.open(getHostActivity(), "Report " + profileName, url, this.position + 1);
   }

   final void showBlockDialog() {
      ConfirmDialog dialog = new ConfirmDialog(getContext());
      dialog.setTitle("Block this user");
      dialog.setMessage("Are you sure you want to block this user?");
      // BlockConfirmListener receives the dialog along with this fragment; Cancel only dismisses.
      dialog.setPositiveButton("Yes", new BlockConfirmListener(this, dialog));
      dialog.setNegativeButton("Cancel", new OnClickListener() {

         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   final void blockUser() {
      new ProfileActions().block(getContext(), profileId);
      // The navigator refresh leads back to buildContent, which re-reads the blocked state.
      getHostActivity().refresh();
   }

   final void showUnblockDialog() {
      ConfirmDialog dialog = new ConfirmDialog(getContext());
      dialog.setTitle("Unblock this user");
      dialog.setMessage("Are you sure you want to unblock this user?");
      dialog.setPositiveButton("Yes", new UnblockConfirmListener(this, dialog));
      dialog.setNegativeButton("Cancel", new OnClickListener() {

         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   final void unblockUser() {
      // Mirrors blockUser: stores the state, then refreshes so buildContent rebuilds the full
      // layout.
      new ProfileActions().unblock(getContext(), profileId);
      getHostActivity().refresh();
   }

   /**
    * Binds the header as in the full layout; createActionBar returns null while blocked, so no
    * action bar is added. Only the blocked notice, an unblock row and a report row follow.
    */
   private void showBlockedMenu() {
      RowBuilder builder = new RowBuilder(getHostActivity(), rootView);

      builder.begin();
      try {
         bindHeader(builder, false);
         builder.addGap();
         builder.addDivider();
         builder.addSubtitle("This user has been blocked", true);
         builder.addRow(getHostActivity().getLayoutInflater(), "Unblock this User", null, "bi_62.png", -1, new UnblockClickListener(this));
         builder.addRow(getHostActivity().getLayoutInflater(), "Report this User", null, "bi_31.png", -1, new OnClickListener() {

            public void onClick(View view) {
               reportProfile();
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
      builder.endSection();
   }

   /**
    * Opens the request dialog for content group 220, aimed at this profile, with request code
    * position + 1.
    */
   private void openRefProfile(View view) {
      ProfileRequestDialog dialog = new ProfileRequestDialog();
      ItemGroup group = au.com.entegy.evie.Core.ContentLoader.getModule(getContext(), 220);
      HashMap params = new HashMap();

      // Uses the same parameter key that launchRequest uses for a profile target, but module 220.
      params.put("refProfileId", profileId);

      dialog.setRequestTarget(group, 1, this);
      dialog.setParams(params);
      dialog.setRequestCode(this.position + 1);

      NavigationActivity activity = getHostActivity();
      activity.pushFragment(dialog, this.position, true);
   }

   /**
    * Row created by addContactFields for a meeting or connect action; null until one is added.
    * updateMeetingButton dereferences it.
    */
   private View actionButton = null;

   private void onConnectClick(View view) {
      // Connect and send-request both target the profile; the two meeting handlers target the
      // meeting id instead.
      launchRequest(view, profileId, null);
   }

   private void onMeetingClick(String meetingId, View view) {
      launchRequest(view, null, meetingId);
   }

   private void onSendRequestClick(View view) {
      launchRequest(view, profileId, null);
   }

   private void onMeetingRequestClick(String meetingId, View view) {
      launchRequest(view, null, meetingId);
   }

   /**
    * Pushes a request dialog for module 800 after setting pendingSave, so a later onSaveProfile
    * will send a save. If both ids are given, only refProfileId goes into the parameters.
    */
   protected void launchRequest(View view, String refProfileId, String meetingId) {
      pendingSave = true;

      ProfileRequestDialog dialog = new ProfileRequestDialog();
      ItemGroup group = au.com.entegy.evie.Core.ContentLoader.getModule(getContext(), 800);
      HashMap params = new HashMap();

      if (refProfileId != null) {
         params.put("refProfileId", refProfileId);
      } else if (meetingId != null) {
         params.put("meetingId", meetingId);
      }

      dialog.setRequestTarget(group, 1, this);
      dialog.setParams(params);
      // Unlike openRefProfile, this uses position itself as the request code.
      dialog.setRequestCode(this.position);

      NavigationActivity activity = getHostActivity();
      activity.pushFragment(dialog, this.position, true);
   }

   /** Notes about a profile are kept under its id. */
   @Override
   protected String noteKey() {
      return "prfn-" + profileId;
   }

   @Override
   protected int noteType() {
      // Matches the type 7 that createActionBar passes with the same "prfn-" key when it looks up
      // existing notes.
      return 7;
   }

   public void setProfileId(String id) {
      // Only stores the id; it must be set before the first build, because loadProfile and every
      // storage key read it.
      profileId = id;
   }

   public void setBadgeReference(String id) {
      badgeReference = id;
   }

   /**
    * Does nothing when blocked. With a profile image in the JSON, ProfileImageTask loads it into
    * the header on the thread-pool executor. Otherwise, for a ScalableImageView, the stored header
    * address is loaded through Picasso, as in the overriding method.
    */
   public void loadHeaderImage() throws JSONException {
      if (blocked) {
         return;
      }
      if (headerHolder instanceof ImageView) {
         if (profileData.has("image") && !TextUtils.isEmpty(profileData.getString("image"))) {
            new ProfileImageTask(getHostActivity(), session.getToken(), profileData.getString("image"), (ImageView)headerHolder, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         } else {
            if (headerHolder instanceof ScalableImageView) {
               ((ScalableImageView)headerHolder).aspectRatio = AppConfig.getInstance(getHostActivity()).getHeaderRatio();

               String imageAddress = DataRepository.getValue(getHostActivity(), Constants.PROFILE_IMAGE, profileId);
               if (imageAddress != null && imageAddress.length() > 3) {
                  Picasso.get().load(ApiUrls.IMAGE_BASE_URL + imageAddress).placeholder(R.drawable.header_generic_2).into((ScalableImageView)headerHolder);
               }
            }
         }
      }
   }

   /**
    * Creates the name, position and organisation views that bindHeader later fills. Name reads
    * "Loading..." until then; position and organisation start GONE. The layout is placed below the
    * previous subheader, and its id becomes lastSubheaderId so the next subheader stacks below it.
    */
   @Override
   protected void buildSubheader() {
      int headerPadding = AppUtils.dpToPx(10, getHostActivity());

      subheaderLayout = new LinearLayout(getHostActivity());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.BELOW, lastSubheaderId);
      subheaderLayout.setLayoutParams(params);
      subheaderLayout.setOrientation(LinearLayout.VERTICAL);
      subheaderLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
      subheaderLayout.setBackgroundColor(session.getThemeColor(8));
      subheaderLayout.setId(R.id.def_subheader);

      nameView = new TextView(getHostActivity());
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      nameView.setLayoutParams(textParams);
      nameView.setTextColor(session.getThemeColor(9));
      // setTextSize without a unit takes scaled pixels: 20 for the name, 18 for the position, 15
      // for the organisation.
      nameView.setTextSize(20);
      nameView.setText("Loading...");

      subheaderLayout.addView(nameView);

      positionView = new TextView(getHostActivity());
      LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      positionView.setLayoutParams(textParams2);
      positionView.setTextColor(session.getThemeColor(9));
      positionView.setTextSize(18);
      positionView.setText(" ");
      positionView.setVisibility(View.GONE);

      subheaderLayout.addView(positionView);

      organisationView = new TextView(getHostActivity());
      LinearLayout.LayoutParams textParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      organisationView.setLayoutParams(textParams3);
      organisationView.setTextColor(session.getThemeColor(9));
      organisationView.setTextSize(15);
      organisationView.setText(" ");
      organisationView.setVisibility(View.GONE);

      subheaderLayout.addView(organisationView);

      contentLayout.addView(subheaderLayout);

      lastSubheaderId = subheaderLayout.getId();
   }

   /**
    * Binds only the name, then shows the no-results message and the header image; any exception is
    * ignored.
    */
   public void buildReadOnlyContent() {
      RowBuilder builder = new RowBuilder(getHostActivity(), rootView);

      builder.begin();
      try {
         bindHeader(builder, true);
         showEmptyMessage(null, AppConfig
                .getInstance(getContext())
                .getTranslation(Constants.STRING_NO_RESULTS), R.drawable.icon_magnifying_glass);
         loadHeaderImage();
      } catch (Exception ignored) {}
   }

   public void loadProfile() {
      // With neither id there is nothing to ask for, so an empty message is shown and no request
      // is sent.
      if (TextUtils.isEmpty(profileId) && TextUtils.isEmpty(badgeReference)) {
         showEmptyMessage(null, "", R.drawable.no_data);
         return;
      }

      showProgress();

      JSONObject request = AppConfig.createRequest(getHostActivity(), 4);

      try {
         // A badge reference takes precedence over profileId when both are set.
         if (!TextUtils.isEmpty(badgeReference)) {
            request.put("badgeReference", badgeReference);
            request.put("publicId", "00000000-0000-0000-0000-000000000000");
         } else if (!TextUtils.isEmpty(profileId)) {
            request.put("publicId", profileId);
         }
      } catch (Exception e) {}

      // The task gets this fragment and the profile URL; the request built above is its only
      // argument.
      LoadProfileTask task = new LoadProfileTask(this, ApiUrls.getProfileUrl());
      task.execute(request);
   }

   /**
    * Re-derives the meeting state from profileData, as addContactFields does, and updates the
    * existing actionButton's text and click handler. When neither the meeting branch nor the
    * connect condition applies, the button is left unchanged.
    */
   protected void updateMeetingButton() {
      if (!isOwnProfile && session.hasFlag(32768)) {
         TextView text = (TextView)actionButton.findViewById(R.id.generic_button_text);
         try {
            String meetingId = profileData.has("MeetingId") && !profileData.getString("MeetingId").equals("null") ? profileData.getString("MeetingId") : null;

            if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
               text.setText(profileData.getString("MeetingDescription"));
               actionButton.setOnClickListener(view -> onMeetingRequestClick(meetingId, view));
            } else {
               int permissions = session.getUser().getInt("permissions");
               Boolean canRequest = (permissions & Constants.PERMISSION_MANAGE_MEETINGS) == Constants.PERMISSION_MANAGE_MEETINGS ||
                       (permissions & Constants.PERMISSION_SCHEDULE_MEETINGS) == Constants.PERMISSION_SCHEDULE_MEETINGS;

               if (session.getValue(800, 1, 3).equals("1") && !canRequest) {
                  text.setText(session.getTranslation(8000));
                  actionButton.setOnClickListener(view -> onSendRequestClick(view));
               }
            }
         } catch (JSONException e) {}
      }
   }

   @Override
   public View createActionBar() {
      if (blocked) {
         return null;
      }

      boolean notesEnabled = session.hasFlag(3);
      boolean favouritesEnabled = session.hasFlag(2);

      // No bar is built when favourites and notes are both off, there is no badge reference and
      // the profile is not the user's own.
      if (!favouritesEnabled && !notesEnabled && TextUtils.isEmpty(badgeReference) && !isOwnProfile) {
         return null;
      }

      ViewGroup bar = (ViewGroup)getHostActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
      notesButton = (ViewGroup)bar.findViewById(R.id.action_bar_notes);
      favouritesButton = (ViewGroup)bar.findViewById(R.id.action_bar_favourites);

      // Remove tracking
      bar.removeView(bar.findViewById(R.id.action_bar_tracking));
      // Remove comments
      bar.removeView(bar.findViewById(R.id.action_bar_comments));

      if (!isOwnProfile) {
         bar.removeView(editView);
         if (favouritesEnabled) {
            // Check for favourite row
            StoredItem favourite = new StorageQuery(getContext()).find("pc-" + profileId, 6);
            boolean connected = false;
            // A stored "pc-" item of type 6 with value "1" marks a connection; the slot then reads
            // "Connected" and gets no click listener here.
            if (favourite != null && favourite.value.equals("1")) {
               connected = true;
            }
            if (connected) {
               ((ImageView)favouritesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getHostActivity(), R.drawable.actionbar_connected, session.getThemeColor(11)));
               ((TextView)favouritesButton.getChildAt(1)).setText("Connected");
            } else {
               // Mark as bookmarked when already a favourite
               if (FavouritesStore.isFavourite(getHostActivity(), profileId)) {
                  ((ImageView)favouritesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getHostActivity(), R.drawable.actionbar_bookmark, session.getThemeColor(11)));
               }

               TextView text = (TextView)favouritesButton.findViewById(R.id.action_bar_favourites_text);
               text.setText(session.getTranslation(12));
               favouritesButton.setOnClickListener(new FavouriteClickListener(this));
            }
         }

         // Remove notes
         if (!notesEnabled) {
            bar.removeView(notesButton);
         } else {
            StoredItem rowNotes = new StorageQuery(getContext()).find("prfn-" + profileId, 7);

            String notes = "";

            try {
               // If rowNotes is null, this line throws, the exception is swallowed and notes stays
               // empty, so the icon is not tinted.
               JSONObject json = new JSONObject(rowNotes.value);
               notes = json.getString("notes");
            } catch (Exception e) {}

            if (rowNotes != null && !TextUtils.isEmpty(notes)) {
               ((ImageView)notesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tintIcon(getHostActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getHostActivity()).getThemeColor(11)));
            }

            TextView text = (TextView)bar.findViewById(R.id.action_bar_notes_text);
            text.setText(session.getTranslation(14));
            notesButton.setOnClickListener(new NotesClickListener(this));
         }
      } else {
         // On the user's own profile the favourites slot becomes an edit-profile button, and the
         // notes slot is removed.
         ImageView imageView = (ImageView)bar.findViewById(R.id.action_bar_favourites_icon);
         imageView.setImageResource(R.drawable.edit_profile_icon);
         ((TextView)bar.findViewById(R.id.action_bar_favourites_text)).setText(session.getTranslation(Constants.STRING_EDIT_PROFILE));
         bar.removeView(notesButton);
         favouritesButton.setOnClickListener(new EditProfileClickListener(this));
      }

      return bar;
   }

   @Override
   public void onSaveProfile() {
      // Runs only after launchRequest has set pendingSave. An empty profileId returns without
      // clearing the flag.
      if (pendingSave) {
         if (TextUtils.isEmpty(profileId)) {
            return;
         }

         showProgress();

         JSONObject request = AppConfig.createRequest(getHostActivity(), 4);
         try {
            request.put("publicId", profileId);
         } catch (Exception e) {
            showFailure();
            return;
         }

         SaveProfileTask task = new SaveProfileTask(this, ApiUrls.getProfileUrl());
         task.execute(request);

         // Cleared only after the task is started, so repeated calls send nothing until another
         // launchRequest.
         pendingSave = false;
      }
   }
}
