/*
 * Checks DebugActivity under Robolectric against the same shared preferences file the app uses.
 * The screen must list stored preferences as key=value, colour its debug button by the debug flag,
 * and restart itself after either button writes the preferences. Tests store values with commit
 * before opening the activity, so they are in place when it reads them.
 */
package com.galvirio.apps.wheretheriverfrowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences(
            context.getString(R.string.sharedPreferencesKey), Context.MODE_PRIVATE);
    private final String debugKey = context.getString(R.string.debugKey);

    private DebugActivity open() {
        return Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    /**
     * Works only while the button's background is a ColorDrawable; any other drawable makes the
     * cast throw ClassCastException.
     */
    private static int color(Button button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    /**
     * A restart means this activity is finishing and has started DebugActivity again. If nothing
     * was started, getNextStartedActivity gives null and the next line fails with
     * NullPointerException.
     */
    private static void assertRestarted(DebugActivity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listsPreferencesThenDebugFlipsTheFlagAndRestarts() throws InterruptedException {
        preferences.edit().putString("name", "river").commit();
        DebugActivity activity = open();

        assertEquals("Debug", activity.getSupportActionBar().getTitle());
        LinearLayout layout = activity.findViewById(R.id.debugLayout);
        // Child 2 is the first preference line, so the layout holds two other views ahead of it.
        assertEquals("name=river", ((TextView) layout.getChildAt(2)).getText().toString());
        Button debug = activity.findViewById(R.id.btnDebugExit);
        Button reset = activity.findViewById(R.id.btnResetPreferences);
        assertEquals(Color.RED, color(debug));

        // Both buttons start disabled. They must be enabled only after a real sleep of 2.2 seconds
        // followed by running the main looper's due tasks.
        assertFalse(debug.isEnabled());
        assertFalse(reset.isEnabled());
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(debug.isEnabled());
        assertTrue(reset.isEnabled());

        // The flag was absent, so the button showed red, and a click stores true.
        debug.performClick();
        assertTrue(preferences.getBoolean(debugKey, false));
        assertRestarted(activity);
    }

    @Test
    public void debugOnIsGreenAndResetClearsEveryPreference() {
        preferences.edit().putBoolean(debugKey, true).putString("name", "river").commit();
        DebugActivity activity = open();

        assertEquals(Color.GREEN, color(activity.findViewById(R.id.btnDebugExit)));
        // Reset must leave no keys at all, the debug flag included.
        activity.findViewById(R.id.btnResetPreferences).performClick();
        assertTrue(preferences.getAll().isEmpty());
        assertRestarted(activity);
    }

    @Test
    public void upFinishes() {
        DebugActivity activity = open();
        // A RoboMenuItem carrying android.R.id.home acts as a tap on the Up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
