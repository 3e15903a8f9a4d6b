/*
 * Robolectric tests of the feedback form, opened from the menu as module 1 of template 201,
 * against the shared stub server that records each submission as a map of fields. They cover the
 * questions shown and the values sent, the required-answer check, the already-sent state kept by
 * the app and the one reported by the server, a failed submit and a picked photo answer.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import app.core.NavigationActivity;
import app.screens.FeedbackFormFragment;
import app.screens.MenuScreen;
import au.com.entegy.evie.Views.FeedbackImage;
import au.com.entegy.evie.Views.StarRatingBar;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;
import stubserver.StubServer;

/** The feedback form, its questions, checks and submission. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Signs in, grants fine location for the "Share my location" option, and links the form to the
     * given reference module of template 21. The record seeded in the 202 test matches reference
     * module 5, which only that test opens.
     */
    private static NavigationActivity open(int referenceModule) {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return AppTestSupport.open(201, 1, new LinkItem(referenceModule, 21), FeedbackFormFragment.class);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void answerRequired(NavigationActivity activity) {
        // Tapping the fourth star, index 3, gives a rating sent as "4" under q-1; the text
        // "Robots" is sent under q-3.
        StarRatingBar stars = activity.findViewById(R.id.core_feedback_stars);
        stars.getChildAt(3).performClick();
        ((EditText) activity.findViewById(R.id.core_feedback_text)).setText("Robots");
    }

    @Test
    public void theFormShowsEachKindOfQuestionAndSendsTheAnswers() {
        NavigationActivity activity = open(1);
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("How useful was the visit?", "Would you visit again?", "Yes", "No",
                "What did you learn?", "Your company", "What interested you?", "Products", "Services", "A photo of the stand",
                "Thank you for helping us improve.", "Share my location", "Your feedback is anonymous", "Submit")));
        answerRequired(activity);
        AppTestSupport.viewWithText(root(activity), "Yes").performClick();
        ((CheckBox) AppTestSupport.viewWithText(root(activity), "Services")).setChecked(true);
        // Submissions are appended to the server's list, so the entry at the old size is this
        // test's.
        int before = SERVER.feedback.size();
        AppTestSupport.tap(root(activity), "Submit");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Thank you for your feedback"));
        Map<String, String> sent = SERVER.feedback.get(before);
        assertEquals("4", sent.get("q-1"));
        assertEquals("Yes", sent.get("q-2"));
        assertEquals("Robots", sent.get("q-3"));
        // Services, the second option listed, is sent as "2".
        assertEquals("2", sent.get("q-5"));
        assertEquals("1", sent.get("anonymous"));
        // Comes from the 21 given to LinkItem in open.
        assertEquals("21", sent.get("referenceTemplateId"));
    }

    @Test
    public void missingRequiredAnswersAreNamedAndAClearedAnswerCountsAsMissing() {
        NavigationActivity activity = open(1);
        answerRequired(activity);
        ViewGroup question = (ViewGroup) activity.findViewById(R.id.core_feedback_text).getParent();
        // The clear button shares the text field's parent; emptying the field leaves that required
        // question unanswered, so the submit is refused with a toast.
        question.findViewById(R.id.core_feedback_clear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.core_feedback_text)).getText().toString());
        AppTestSupport.tap(root(activity), "Submit");
        assertEquals("Please answer the required questions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSentStateIsKeptForTheNextVisit() {
        NavigationActivity first = open(2);
        answerRequired(first);
        AppTestSupport.tap(root(first), "Submit");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(first)).contains("Thank you for your feedback"));
        // Going back and reopening with the same LinkItem builds the form again, and it must show
        // the sent state from before.
        first.onBackPressed();
        AppTestSupport.screen(first, MenuScreen.class).openModule(201, 1, new LinkItem(2, 21));
        AppTestSupport.screen(first, FeedbackFormFragment.class);
        assertTrue(AppTestSupport.texts(root(first)).contains("You have already sent this feedback"));
    }

    @Test
    public void theServerAnswers202ForAFormItAlreadyHas() {
        // A record for this profile, form and reference module already on the server makes it
        // answer 202, which the form shows as already sent.
        SERVER.feedback.add(Map.of("formModuleId", "1", "referenceTemplateId", "21", "referenceModuleId", "5", "profileId", "p-100"));
        NavigationActivity activity = open(5);
        answerRequired(activity);
        AppTestSupport.tap(root(activity), "Submit");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("You have already sent this feedback"));
    }

    @Test
    public void aFailedSubmitShowsTheFailureToast() {
        NavigationActivity activity = open(3);
        answerRequired(activity);
        // The finally block puts the shared server back online even when the wait fails, so later
        // tests do not run against an offline server.
        SERVER.offline = true;
        try {
            AppTestSupport.tap(root(activity), "Submit");
            AppTestSupport.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SERVER.offline = false;
        }
    }

    @Test
    public void aPhotoAnswerIsPickedAndSentWithTheForm() throws Exception {
        NavigationActivity activity = open(4);
        answerRequired(activity);
        File photo = new File(activity.getCacheDir(), "stand.png");
        // A 40 by 30 PNG written to the cache dir is the photo the picker returns.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedbackImage image = activity.findViewById(R.id.core_feedback_image);
        image.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Feeds the file uri back as the picker's OK result, which the image view then holds.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), image.getUri());
        int before = SERVER.feedback.size();
        AppTestSupport.tap(root(activity), "Submit");
        AppTestSupport.waitFor(() -> SERVER.feedback.size() > before);
        // The photo is sent under q-6 as a value that begins with "q-6.jpg:".
        assertTrue(SERVER.feedback.get(before).get("q-6").startsWith("q-6.jpg:"));
    }
}
