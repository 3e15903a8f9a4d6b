package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.NavigationActivity;
import app.core.ProfileStore;
import stubserver.StubServer;

/**
 * Runs the app as its user would: against the server stand-in on this machine, from the
 * launcher activity, letting its background work and timed steps finish.
 */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    /** The server stand-in, started once; the app's server.url setting points at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer("stubs/server/data.json", 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("server.url", server.getUrl());
        }
        return server;
    }

    /** Runs the main looper's due work for a while. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs in as the stand-in's profile p-100, as a earlier login would have left it. */
    public static void signIn(android.content.Context context) {
        ProfileStore profile = new ProfileStore();
        profile.profileId = "p-100";
        profile.projectId = "demo-project";
        profile.sessionKey = "session-100";
        profile.save(context);
    }

    /** Starts the app from its launcher and waits for its start-up sync and first screen. */
    public static NavigationActivity launch() {
        server();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        waitFor(() -> activity.initResult != 0);
        idle(1000);
        return activity;
    }

    /** Starts the app and opens a module from its menu, as its screen of the given kind. */
    public static NavigationActivity open(int templateId, int moduleId, Object arguments, Class<? extends Fragment> kind) {
        NavigationActivity activity = launch();
        screen(activity, app.screens.MenuScreen.class).openModule(templateId, moduleId, arguments);
        screen(activity, kind);
        return activity;
    }

    /** Waits for the screen on show to be of the given kind, with its content built. */
    public static <T extends Fragment> T screen(NavigationActivity activity, Class<T> kind) {
        waitFor(() -> kind.isInstance(activity.getCurrentScreen()));
        idle(1000);
        return kind.cast(activity.getCurrentScreen());
    }

    /**
     * Touches the window as a finger does: down at the first x, y pair, through the next ones, up
     * at the last; one pair is a tap. Frames are drawn before and after, as a device draws them.
     */
    public static void touch(Activity activity, float... points) {
        View window = activity.getWindow().getDecorView();
        frame(window);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, points.length - 2);
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, points[at], points[at + 1], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        frame(window);
    }

    /** Lets the looper run, then draws the window, so that views that move as they draw get there. */
    private static void frame(View window) {
        idle(1000);
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The texts the views show, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is the given text; fails when there is none. */
    public static View viewWithText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            fail("No view shows \"" + text + "\" among " + texts(root));
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void findAll(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Taps the first row or button that shows the text and takes taps. */
    public static void tap(View root, String text) {
        List<View> found = new ArrayList<>();
        findAll(root, text, found);
        for (View view : found) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                idle(500);
                return;
            }
        }
        fail("Nothing that takes taps shows \"" + text + "\" among " + texts(root));
    }
}
