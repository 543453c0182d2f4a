/*
 * Starts MainActivity the way the launcher does, with no link extra, so it loads the page at
 * blogLink. After waiting for the page, it prints every TextView's text in layout order and saves
 * a PNG of the whole window. It asserts nothing, so it serves as a way to look at the screen
 * rather than as a check.
 */
package com.galvirio.apps.wheretheriverfrowns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does, in Robolectric: MainActivity with no extra, so it reads the
 * blog at blogLink. Run it with the blog's stand-in served (see README): mvn -B test -Dtest=Launch
 * It prints each text the screen shows and writes the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws InterruptedException, IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitForPage gives up after about five seconds without failing, so a page that never
        // loads still produces output, just an empty screen.
        MainActivityTest.waitForPage(activity);

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Native graphics mode makes draw render real pixels. The bitmap takes the decor view's
        // laid-out size from setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // the stream throws FileNotFoundException.
        try (FileOutputStream png = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to target/launch.png");
    }

    /**
     * Walks depth-first with children in index order. TextView subclasses such as Button are
     * printed too, and other leaf views are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
