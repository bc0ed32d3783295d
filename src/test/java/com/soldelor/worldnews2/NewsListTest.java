/*
 * Checks the Guardian list screen against a three-item feed. Before each test the feed is served
 * at the world RSS URL and the activity is opened on it. The tests then type into the search view,
 * click a row or read a row's contents. Filter results arrive later, so the search test waits in
 * awaitRows before it reads titles.
 */
package com.soldelor.worldnews2;

import static com.soldelor.worldnews2.FeedServer.item;
import static com.soldelor.worldnews2.FeedServer.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A loaded source list: its rows, its search box and opening an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    private Theguardian activity;

    @Before
    public void loadFeed() {
        FeedServer.reset();
        // Two titles contain storm in different case, one description has an img tag, one has none
        // and one is null, so filtering and both picture states are covered.
        FeedServer.serve("https://www.theguardian.com/world/rss", FeedServer.rss(
                item("Storm reaches the coast", "https://news.example/storm", 5,
                        "<img src=\"https://img.example/storm.jpg\">", null),
                item("Talks resume in Geneva", "https://news.example/talks", 120, "No picture.", null),
                item("Second storm expected", "https://news.example/storm2", 240, null, null)));
        // The activity is opened only after the feed is served, so its list is built from these
        // three items.
        activity = FeedServer.open(Theguardian.class);
    }

    @Test
    public void searchFiltersTheRowsAsYouType() throws Exception {
        // The menu is created by hand so the SearchView can be taken from the action_search_news
        // item.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search_news).getActionView();

        // Upper-case STORM still keeps both storm titles in feed order, so matching ignores case.
        search.setQuery("STORM", false);
        awaitRows(2);
        assertEquals("Storm reaches the coast", title(0));
        assertEquals("Second storm expected", title(1));

        // An empty query brings back all three rows, with Talks again at position 1.
        search.setQuery("", false);
        awaitRows(3);
        assertEquals("Talks resume in Geneva", title(1));

        // No title contains election, so the list ends up empty.
        search.setQuery("election", false);
        awaitRows(0);
    }

    @Test
    public void tappingARowOpensItsLink() {
        // Position 1 holds the Talks item, so the started intent must carry its link.
        row(activity, 1).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/talks"), opened.getData());
    }

    @Test
    public void aRowShowsTitleDateSourceAndNoPictureWhenThereIsNone() {
        View row = row(activity, 1);

        assertEquals("Talks resume in Geneva", title(1));
        // The item built with 120 is expected to read 2 hrs ago, and the source label reads The
        // Guardian.
        assertEquals("2 hrs ago", ((TextView) row.findViewById(R.id.pubDate)).getText().toString());
        assertEquals("The Guardian", ((TextView) row.findViewById(R.id.sourceName)).getText().toString());
        // The Talks description has no img tag, so its picture is hidden, while row 0 has one and
        // stays visible.
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.image).getVisibility());
    }

    private String title(int position) {
        return ((TextView) row(activity, position).findViewById(R.id.title)).getText().toString();
    }

    /** The filter runs on its own thread and hands its result to the main looper. */
    private void awaitRows(int count) throws InterruptedException {
        // Tries up to 200 times with 10 ms sleeps, about two seconds, idling the main looper each
        // time so a posted filter result reaches the adapter.
        for (int i = 0; i < 200 && FeedServer.list(activity).getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserted again after the loop so a timeout fails showing the expected and actual counts.
        assertEquals(count, FeedServer.list(activity).getAdapter().getItemCount());
        FeedServer.layOut(activity);
    }
}
