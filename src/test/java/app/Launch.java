/*
 * Starts the app, prints the start-up sync result and every text on its first screen, then draws
 * that screen to a PNG file. The test lays the window out by hand at 480x800 and strips running
 * animations before drawing. This way the picture has a fixed size and shows rows where they come
 * to rest.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.core.NavigationActivity;

/**
 * Starts the app as a user would and shows what its first screen shows: the host's part and no
 * more. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        NavigationActivity activity = AppTestSupport.launch();
        // The stub server's URL is printed next to the sync result, so the output shows which
        // server the start-up sync talked to.
        System.out.println("Start-up sync: " + activity.initResult + " from " + AppTestSupport.server().getUrl());
        View root = activity.getWindow().getDecorView();
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        // Measuring and laying out at exactly 480x800 makes the drawn view match the bitmap
        // created below, whatever size the test window has.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screenshot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The picture shows where the rows' entry animation ends.
        settle(root);
        root.draw(new Canvas(screenshot));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, clearing each view's animation and each group's layout animation
     * before visiting its children, so draw sees the final positions.
     */
    private static void settle(View view) {
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                settle(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
