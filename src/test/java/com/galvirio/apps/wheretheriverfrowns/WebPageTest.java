package com.galvirio.apps.wheretheriverfrowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** A page of the blog's stand-in, stubs/blog, as a file: URL. */
    static String stub(String name) {
        return new File("stubs/blog/" + name).toURI().toString();
    }

    private static WebPage open(String link) {
        return new WebPage(RuntimeEnvironment.getApplication(), link);
    }

    @Test
    public void frontPageGivesItsArticlesInOrderAndNoContent() {
        WebPage page = open(stub("index.html"));

        assertEquals(Arrays.asList(" High water in spring", " The old mill"), page.getTitles());
        assertEquals(Arrays.asList("http://localhost:18080/high-water.html",
                "http://localhost:18080/old-mill.html"), page.getLinks());
        assertEquals(Arrays.asList(" 04/02/2016", " 03/20/2016"), page.getDates());
        assertNull(page.getContent());
    }

    @Test
    public void articlePageGivesEveryLineOfEachParagraph() {
        WebPage page = open(stub("high-water.html"));

        assertEquals(Arrays.asList(" High water in spring"), page.getTitles());
        assertEquals(Arrays.asList(" 04/02/2016"), page.getDates());
        LinearLayout content = page.getContent();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("",
                "The river rose over the lower path this week.\n"
                        + "The bridge stayed open the ferry did not run.\n"
                        + "By Sunday the water went down again.",
                "Next week: the old mill."), texts);
    }

    @Test
    public void unreachableLinkGivesAnEmptyPage() {
        WebPage page = open(stub("missing.html"));

        assertTrue(page.getTitles().isEmpty());
        assertTrue(page.getLinks().isEmpty());
        assertTrue(page.getDates().isEmpty());
        assertNull(page.getContent());
    }
}
