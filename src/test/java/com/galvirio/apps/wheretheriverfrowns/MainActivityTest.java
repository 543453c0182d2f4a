/*
 * Drives MainActivity under Robolectric with pages read from local files. The front page must list
 * two articles and start a new MainActivity with the tapped article's link. An article must show
 * its paragraphs, and the single Debug menu item must open DebugActivity. Because MainActivity
 * loads on its own thread, tests poll with waitForPage, which Launch also uses.
 */
package com.galvirio.apps.wheretheriverfrowns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Runs the UI thread until the page, loaded on MainActivity's own thread, is on the screen. */
    static LinearLayout waitForPage(MainActivity activity) throws InterruptedException {
        LinearLayout layout = activity.findViewById(R.id.mainLayout);
        // Polls at most 100 times, 50 ms apart, so for about five seconds, and stops as soon as
        // the layout has any child. On timeout it returns the empty layout, and the caller's
        // assertions fail instead.
        for (int i = 0; i < 100 && layout.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return layout;
    }

    private static MainActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Uses the same linkKey resource MainActivity reads, so the extra is found.
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.linkKey), link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(LinearLayout layout, int index) {
        return ((TextView) layout.getChildAt(index)).getText().toString();
    }

    @Test
    public void frontPageListsArticlesAndATapOpensOne() throws InterruptedException {
        MainActivity activity = open(WebPageTest.stub("index.html"));
        LinearLayout layout = waitForPage(activity);

        // Each line is title, newline, date, keeping the spaces the page's text has around them.
        assertEquals(2, layout.getChildCount());
        assertEquals(" High water in spring \n 04/02/2016 ", text(layout, 0));
        assertEquals(" The old mill \n 03/20/2016 ", text(layout, 1));

        // Tapping the second line must pass the second article's link, not the first.
        layout.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18080/old-mill.html",
                next.getStringExtra(activity.getString(R.string.linkKey)));
    }

    @Test
    public void articlePageShowsItsParagraphs() throws InterruptedException {
        LinearLayout layout = waitForPage(open(WebPageTest.stub("old-mill.html")));

        // Child 0 of mainLayout is the content layout. Inside it, child 1 is the first paragraph,
        // whose line break is kept as a newline.
        LinearLayout content = (LinearLayout) layout.getChildAt(0);
        assertEquals("The mill wheel has not turned since 1950.\n"
                + "Its roof fell in last winter the walls still stand. ", text(content, 1));
    }

    @Test
    public void debugMenuItemOpensTheDebugScreen() {
        MainActivity activity = open(WebPageTest.stub("index.html"));
        // Only the main looper is run, not waitForPage, because this test needs the menu and not
        // the loaded page.
        shadowOf(Looper.getMainLooper()).idle();

        // The support action bar is a Toolbar found by the appcompat id. Its menu is filled by
        // onCreateOptionsMenu.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals(1, menu.size());
        assertEquals("Debug", menu.getItem(0).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
    }
}
