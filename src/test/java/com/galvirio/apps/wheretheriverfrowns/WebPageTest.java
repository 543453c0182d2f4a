/*
 * Checks how WebPage turns a blog page into parallel title, link and date lists plus an optional
 * content layout. Pages are read as local HTML through file: URLs, so no server is needed. A front
 * page gives the lists and null content, and an article gives one entry and a layout of paragraph
 * texts. A link that cannot be read gives empty lists and null content.
 */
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** A page of the blog's stand-in, stubs/blog, as a file: URL. */
    static String stub(String name) {
        // toURI resolves the relative path against the working directory, so tests must run from
        // the project root.
        return new File("stubs/blog/" + name).toURI().toString();
    }

    private static WebPage open(String link) {
        return new WebPage(RuntimeEnvironment.getApplication(), link);
    }

    @Test
    public void frontPageGivesItsArticlesInOrderAndNoContent() {
        WebPage page = open(stub("index.html"));

        // Titles keep the spaces around their text, and links come back as full http URLs.
        assertEquals(Arrays.asList(" High water in spring ", " The old mill "), page.getTitles());
        assertEquals(Arrays.asList("http://localhost:18080/high-water.html",
                "http://localhost:18080/old-mill.html"), page.getLinks());
        assertEquals(Arrays.asList(" 04/02/2016 ", " 03/20/2016 "), page.getDates());
        assertNull(page.getContent());
    }

    @Test
    public void articlePageGivesEveryLineOfEachParagraph() {
        WebPage page = open(stub("high-water.html"));

        assertEquals(Arrays.asList(" High water in spring "), page.getTitles());
        assertEquals(Arrays.asList(" 04/02/2016 "), page.getDates());
        LinearLayout content = page.getContent();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        // Child 0 is a single space and the paragraphs follow from index 1. Line breaks inside a
        // paragraph become newline characters.
        assertEquals(Arrays.asList(" ",
                "The river rose over the lower path this week.\n"
                        + "The bridge stayed open the ferry did not run.\n"
                        + "By Sunday the water went down again. ",
                "Next week: the old mill. "), texts);
    }

    @Test
    public void articleWithNoAmpersandOrSelfClosingTagGivesEveryParagraph() throws Exception {
        // Written to a temp file so the markup can have an inline tag but no ampersand or
        // self-closing tag.
        Path file = Files.createTempFile("article", ".html");
        file.toFile().deleteOnExit();
        Files.write(file, ("<body><a class=\"blog-title-link blog-link\" href=\"x.html\">Plain</a>"
                + "<p class=\"blog-date\"><span>01/01/2016</span></p><div class=\"blog-content\">"
                + "<div class=\"paragraph\">A <b>bold</b> word.</div>"
                + "<div class=\"paragraph\">Second.</div></div>").getBytes("UTF-8"));

        LinearLayout content = open(file.toUri().toString()).getContent();

        // One leading child plus one per paragraph div. The b tag is dropped but its text is kept.
        assertEquals(3, content.getChildCount());
        assertEquals("A bold word.", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("Second.", ((TextView) content.getChildAt(2)).getText().toString());
    }

    @Test
    public void unreachableLinkGivesAnEmptyPage() {
        // No such file exists, so reading fails, and WebPage must still build with every list
        // empty.
        WebPage page = open(stub("missing.html"));

        assertTrue(page.getTitles().isEmpty());
        assertTrue(page.getLinks().isEmpty());
        assertTrue(page.getDates().isEmpty());
        assertNull(page.getContent());
    }
}
