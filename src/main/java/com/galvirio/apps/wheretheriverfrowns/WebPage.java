package com.galvirio.apps.wheretheriverfrowns;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class WebPage {
	private Context context;
	private String link;
	private String html = "";
	private ArrayList<String> titles;
	private ArrayList<String> links;
	private ArrayList<String> dates;
	private LinearLayout content;
	// If we have more than one article on our page, we will use index to keep
	// track of which one to check
	private int index;

	private boolean DEBUG = false; // set to false in production!
	private String TAG;

	/*-----------------------------------WebPage()----------
	 |  Method WebPage
	 |  Opens a webpage and saves its content in an object
	 |  We look for all the articles (aka blog entries with
	 |  differing Titles, Links, and Dates).
	 |  For each such unique article entry we get following info:
	 |	Link: The link to the article (href=) with beginning and
	 |	  ending quotes removed
	 |	Title: The title of the article, with repeated spaces
	 |	  collapsed and tabs removed
	 |	Date: The date of the artilce
	 *------------------------------------------------------------------*/
	public WebPage(Context context, String link) {
		TAG = context.getResources().getString(R.string.TAG);
		this.context = context;
		this.link = link;
		InputStream is = null;
		titles = new ArrayList<String>();
		links = new ArrayList<String>();
		dates = new ArrayList<String>();
		try {
			// Opening the stream blocks, so this constructor must run off the main thread. Any
			// failure is caught here and leaves html empty, which skips all parsing below.
			URL url = new URL(link);
			is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while((line = br.readLine()) != null) {
				// readLine drops line breaks, so each line ends with a space: "a\nb" becomes "a b".
				html = html.concat(line).concat(" ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					// nothing to see here
				}
			}
		}
		// If we have a good html file to parse, let's get the info
		// from it.
		if(html.length() > 0) {
			// Turning &quot; into a real quote lets the href and title parsing below treat both
			// spellings the same.
			html = html.replace("&quot;", "\"");
			index = 0;

			// Each pass cuts html past the article it read, so the next search only sees later
			// text.
			while(findArticle() > 0) {
				// Find a title.
				html = html.substring(findArticle());
				// Get its link
				html = html.substring(html.indexOf("href=") + 6);
				String articleLink = html.substring(0, html.indexOf('"'));
				// index always equals the list size here, so this appends and keeps titles, links
				// and dates parallel.
				links.add(index, articleLink);
				// Find the title of the page
				html = html.substring(html.indexOf('>') + 1);
				String title = html.substring(0, html.indexOf("</a>"));
				title = removeSpaces(title);
				titles.add(index, title);
				// Get the date put into the article.
				html = html.substring(html.indexOf("<p class=\"blog-date\">"));
				// The first '>' ends the <p> tag and the second ends the tag nested inside it,
				// leaving the date text up to </span>.
				html = html.substring(html.indexOf('>') + 1);
				html = html.substring(html.indexOf('>') + 1);
				String date = html.substring(0, html.indexOf("</span>"));
				date = removeSpaces(date);
				dates.add(index, date);

				index++;
			}
			// See if we have a good context to create our content view with
			if(context != null && index == 1) {
				// Create the content for our TextView
				content = new LinearLayout(context);
				content.setOrientation(LinearLayout.VERTICAL);
				// Get past all the HTML header stuff so we only have
				// the payload.
				html = html.substring(html.indexOf("<div class=\"blog-content\">"));
				html = html.substring(html.indexOf('>') + 1);	// Remove the rest of the opening tag
				if (DEBUG) {
					Log.d(TAG, "DEBUG: WebPage:  html=" + html);
				}

				// paraCount is a tag depth that starts at 1 for the blog-content div; the loop
				// ends when it drops to 0.
				int paraCount = 1;
				String paragraph = "";
				while(paraCount > 0) {
					// Text before each '&' is kept and everything through the next ';' is dropped,
					// so "a&amp;b<" yields "ab".
					while(html.indexOf('&') >= 0 && html.indexOf('&') < html.indexOf('<')) {
						paragraph = paragraph.concat(html.substring(0, html.indexOf('&')));
						html = html.substring(html.indexOf(';') + 1);
					}
					// Event though that put a chunk of the paragraph into our variable,
					// there may still be stuff left
					paragraph = paragraph.concat(html.substring(0, html.indexOf('<')));
					paragraph = removeSpaces(paragraph);
					html = html.substring(html.indexOf('<'));
					// Each paragraph uses this tag as start to its content
					if(html.indexOf("<div class=\"paragraph\">") == 0) {
						TextView textView = new TextView(context);
						textView.setText(paragraph);
						textView.setTextColor(Color.BLACK);
						// Now actually add it to our content
						content.addView(textView);
						// Reset our string to build in
						paragraph = "";
					} else if(html.indexOf("<br>") == 0 || html.indexOf("<br />") == 0) {
						// make our line.
						paragraph = paragraph.concat("\n");
						paraCount--;
					} else if(html.indexOf("<meta ") == 0) {
						// Don't want to see meta stuff.
						paraCount--;
					} else if(html.indexOf("<img ") == 0) {
						// For now ignore images.
						// TODO: Add images.
						paraCount--;
					}  else if(html.indexOf("<!--") == 0) {
						// Don't want to see html comments.
						paraCount--;
					} else if(html.indexOf("</") == 0) {
						// If we see something like this it's an end tag.
						// Parse it and end one of our <div> or <p> tags.
						paraCount -= 2;
					} else if(html.indexOf("/>") >= 0 && html.indexOf("/>") < html.indexOf(">")) {
						paraCount--;
					}
					// Every tag we pass counts as one level deeper
					paraCount++;
					// Remove the boundaries of the tag
					html = html.substring(html.indexOf('>') + 1);
				}
				// Now lets get that last bit into our view.
				TextView textView = new TextView(context);
				textView.setText(paragraph);
				textView.setTextColor(Color.BLACK);
				// Now actually add it to our content
				content.addView(textView);

			}
		}
	}
	
	/*-----------------------------------findArticle()----------
	 |  Method findArticle
	 |  Looks for a blog entry link, returns its index or -1 if not found
	 *------------------------------------------------------------------*/
	private int findArticle() {
		return html.indexOf("<a class=\"blog-title-link blog-link\"");
	}
	
	/*-----------------------------------getHTML()----------
	 |  Method getHTML
	 |  Returns the HTML contents of the page
	 *------------------------------------------------------------------*/
	public String getHTML() {
		// After parsing, this is only the text left over once the front of the page has been cut
		// away, not the full page as downloaded.
		return this.html;
	}
	
	/*-----------------------------------getLink()----------
	 |  Method getLink
	 |  Returns our link URL
	 *------------------------------------------------------------------*/
	public String getLink() {
		return this.link;
	}
	
	/*-----------------------------------getTitles()----------
	 |  Method getTitles
	 |  Returns an arraylist of all article titles on the page
	 *------------------------------------------------------------------*/
	public ArrayList<String> getTitles() {
		return this.titles;
	}
	
	/*-----------------------------------getLinks()----------
	 |  Method getLinks
	 |  Returns an arraylist of all article links on the page
	 *------------------------------------------------------------------*/
	public ArrayList<String> getLinks() {
		return this.links;
	}
	
	/*-----------------------------------getDates()----------
	 |  Method getDates
	 |  Returns an arraylist of all article dates on the page
	 *------------------------------------------------------------------*/
	public ArrayList<String> getDates() {
		return this.dates;
	}
	
	/*-----------------------------------getContent()----------
	 |  Method getContent
	 |  Returns content of our page, stored as a layout of views
	 |  Should be one text view per paragraph.
	 *------------------------------------------------------------------*/
	public LinearLayout getContent() {
		return this.content;
	}
	
	/*-----------------------------------removeSpaces()----------
	 |  Method removeSpaces
	 |  Called to make sure the input string doesn't have more than 1
	 | consecutive space, and removes any tabs.
	 |
	 |
	 |  Pre-conditions:
	 |	string -- The text to clean up, such as an article title or date.
	 *------------------------------------------------------------------*/
	private String removeSpaces(String string) {
		string = string.replace("	", "");
		// One replace pass does not finish the job: 4 spaces become 2, so the loop repeats until
		// none are left.
		while(string.contains("  ")) {
			string = string.replace("  ", " ");
		}
		return string;
		
	}
	
	/**
	 * DEBUG is only read inside the constructor, so calling this after construction does not
	 * change any logging.
	 */
	public void setDEBUG(boolean debug) {
		// allow outside source (usually our main activity) to decide whether
		// or not we are in DEBUG mode.
		this.DEBUG = debug;
	}
}
