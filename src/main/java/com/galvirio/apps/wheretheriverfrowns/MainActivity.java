/*
 * Shows one blog page: either a list of articles, where each line opens that article in a new
 * instance of this same activity, or a single article's content. onCreate picks the link from the
 * intent extra under linkKey. It builds a WebPage on a background thread and passes it to showPage
 * on the UI thread, which appends views to mainLayout. The options menu has a debug item that
 * opens DebugActivity.
 */
package com.galvirio.apps.wheretheriverfrowns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private LinearLayout mainLayout;
    /**
     * Read from resources in onCreate. showPage's click listeners reuse it, so the opened instance
     * finds its link under the same key.
     */
    private String linkKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainLayout = findViewById(R.id.mainLayout);

        // The page to show: an article's link handed on by a tap, else the blog's front page.
        linkKey = getString(R.string.linkKey);
        String extraLink = getIntent().getStringExtra(linkKey);
        final String link = extraLink != null ? extraLink : getString(R.string.blogLink);

        // WebPage blocks on the network, so it is built on its own thread and shown on the UI
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final WebPage webPage = new WebPage(MainActivity.this, link);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(webPage);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Shows an article's content, or one line per article that opens it when tapped.
     */
    private void showPage(WebPage webPage) {
        // A non-null content means an article page. It is added whole and no title list is built.
        if (webPage.getContent() != null) {
            mainLayout.addView(webPage.getContent());
            return;
        }
        ArrayList<String> titles = webPage.getTitles();
        // Titles, links and dates are read by the same index, so they must be the same length and
        // in the same order. A shorter links or dates list throws IndexOutOfBoundsException, and
        // an empty titles list leaves the screen blank.
        for (int i = 0; i < titles.size(); i++) {
            // Copied into a final local so each listener keeps its own article's link.
            final String articleLink = webPage.getLinks().get(i);
            TextView textView = new TextView(this);
            textView.setText(titles.get(i) + "\n" + webPage.getDates().get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts another MainActivity on top of this one, so Back returns to
                    // the list.
                    Intent article = new Intent(MainActivity.this, MainActivity.class);
                    article.putExtra(linkKey, articleLink);
                    startActivity(article);
                }
            });
            mainLayout.addView(textView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the debug item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_debug) {
            startActivity(new Intent(this, DebugActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
