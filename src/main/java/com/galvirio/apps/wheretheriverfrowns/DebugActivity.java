package com.galvirio.apps.wheretheriverfrowns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class DebugActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Button btnDebug;
    private Button btnResetPreferences;
    private SharedPreferences sharedPreferences;

    private LinearLayout debugLayout;

    private boolean DEBUG;
    private String debugKey;
    private String sharedPreferencesKey;
    private String TAG;

    /**
     * This handler is created with the activity on the main thread, so handleMessage runs there.
     * The background thread must go through it, because views may only be touched from the UI
     * thread.
     */
    private Handler enableButtonsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setButtonsEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Get keys and current shared preferences.
        // All key values come from the string xml file so they're consistent.
        sharedPreferencesKey = getString(R.string.sharedPreferencesKey);
        debugKey = getString(R.string.debugKey);
        TAG = getString(R.string.TAG);

        // Get saved debug state.
        sharedPreferences = this.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
        // DEBUG is read only once, and it is false when the key is missing or after a reset. A
        // toggle relies on resetScreen to start a fresh instance that reads the new value.
        DEBUG = sharedPreferences.getBoolean(debugKey, false);
        // This is a snapshot taken at creation. The list on screen changes only when the activity
        // restarts.
        Map<String, ?> prefsMap = sharedPreferences.getAll();

        // Get a support ActionBar for this toolbar.
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.debugActivityTitle));

        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Find buttons
        btnDebug = findViewById(R.id.btnDebugExit);
        // Both buttons must be found before setButtonsEnabled runs, since it dereferences them.
        btnResetPreferences = findViewById(R.id.btnResetPreferences);

        // Disable buttons but add a slight delay before enabling them to make sure the activity is fully created.
        setButtonsEnabled(false);

        // Set the color of the Debug button to indicate the current DEBUG state.
        if (DEBUG) {
            btnDebug.setBackgroundColor(Color.GREEN);
        } else {
            btnDebug.setBackgroundColor(Color.RED);
        }

        // Buttons
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse the DEBUG state and save it.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // This writes the inverse of the value read at creation, not the value currently
                // stored. The two-second button lockout in each new instance keeps taps from
                // landing on a stale screen.
                editor.putBoolean(debugKey, !DEBUG);
                editor.apply();

                resetScreen();
            }
        });

        btnResetPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset all the preferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();

                resetScreen();
            }
        });

        // Add shared preference keys and values to screen.
        debugLayout = findViewById(R.id.debugLayout);
        Set<String> keys = prefsMap.keySet();
        for (String key : keys) {
            if (DEBUG) Log.d(TAG, "DebugActivity:  key=" + key + " value=" + prefsMap.get(key));

            TextView textView = new TextView(btnDebug.getContext());
            textView.setText(key + "=" + prefsMap.get(key));
            debugLayout.addView(textView);
        }

        // Create a TimerTask and thread for the enable buttons handler.
        // When you need to update the UI from a thread you can use a Handler.
        Runnable runnable = new TimerTask() {
            @Override
            public void run() {
                // Add the slight delay before enabling the buttons.
                if (DEBUG) Log.d(TAG, "DebugActivity:  Waiting 2 seconds to enable buttons.");
                // wait() needs this TimerTask's monitor held, or it throws
                // IllegalMonitorStateException. Nothing calls notify, so it returns after about
                // 2000 ms.
                synchronized (this) {
                    try {
                        this.wait(2000);
                        if (DEBUG) Log.d(TAG, "DebugActivity:  Done waiting.");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The handler message is still sent after a failed wait, so the buttons
                        // never stay disabled.
                        if (DEBUG) Log.d(TAG, "DebugActivity:  Failed to wait.");
                    }
                }
                // Send handler message.
                enableButtonsHandler.sendEmptyMessage(0);
            }
        };

        // Create and start the thread
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /** Handle options item selection here.  Un-handled items are processed by the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Check for specific menu items and handle them.
        switch (item.getItemId()) {
            // Close this screen when the Up button is pressed.
            case android.R.id.home:
                finish();
                break;
        }

        // Always pass the item on to the super method as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts the current activity to force a refresh.
     */
    private void resetScreen() {
        // The old instance is finished and a new one is started, so its onCreate rereads the
        // preferences.
        finish();
        Intent refreshDebugActivity = new Intent(this, DebugActivity.class);
        startActivity(refreshDebugActivity);
    }

    /**
     * Enable or Disable all the buttons.
     * @param enabled True to enable the buttons, False to disable them.
     */
    private void setButtonsEnabled(boolean enabled) {
        btnDebug.setEnabled(enabled);
        btnResetPreferences.setEnabled(enabled);
    }
}
