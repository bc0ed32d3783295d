/*
 * Drives source activities against feeds served by FeedServer and checks the parsing rules through
 * their lists: the 20-item cap, an empty list and a closed dialog after a failed connection, the
 * black row background limited to one source, and the http test on content images. Each test
 * resets FeedServer first, so no document served by an earlier test is seen.
 */
package com.soldelor.worldnews2;

import static com.soldelor.worldnews2.FeedServer.item;
import static com.soldelor.worldnews2.FeedServer.rss;
import static com.soldelor.worldnews2.FeedServer.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

/** The rules the source lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Before
    public void setUp() {
        FeedServer.reset();
    }

    @Test
    public void aFeedOf25ItemsLists20() {
        // Items are numbered 0 to 24 with ages of 0 to 24 minutes; the 20 kept are 0 to 19, so
        // index 19 is the last.
        String[] items = new String[25];
        for (int i = 0; i < items.length; i++) {
            items[i] = item("Story " + i, "https://news.example/" + i, i, null, null);
        }
        serve("https://globalnews.ca/world/feed/", rss(items));

        GlobalNews activity = FeedServer.open(GlobalNews.class);

        assertEquals(20, FeedServer.list(activity).getAdapter().getItemCount());
        assertEquals("Story 19", activity.feeds.get(19).getTitle());
    }

    @Test
    public void aFailedConnectionGivesAnEmptyListAndClosesTheDialog() {
        // Nothing is served for this source, so FeedServer fails its connection.
        CNN activity = FeedServer.open(CNN.class);

        assertEquals(0, FeedServer.list(activity).getAdapter().getItemCount());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyNewYorkTimesItemsGetTheBlackBackground() {
        String feed = rss(item("Headline", "https://news.example/1", 1, null, null));
        serve("https://rss.nytimes.com/services/xml/rss/nyt/World.xml", feed);
        serve("https://feeds.feedburner.com/daily-express-world-news", feed);

        Nytimes nytimes = FeedServer.open(Nytimes.class);
        DailyExpress dailyExpress = FeedServer.open(DailyExpress.class);

        assertEquals(Color.BLACK, background(nytimes));
        assertEquals(Color.WHITE, background(dailyExpress));
    }

    @Test
    public void anImageInContentThatIsNotHttpIsNotTaken() {
        // The description's http image is set first; the relative content image fails the http
        // test and does not replace it.
        serve("https://sputniknews.com/export/rss2/world/index.xml", rss(
                item("Relative", "https://news.example/1", 1,
                        "<img src=\"https://img.example/kept.jpg\">", "<img src=\"/relative.jpg\">")));

        SputnikNews activity = FeedServer.open(SputnikNews.class);

        assertEquals("https://img.example/kept.jpg", activity.feeds.get(0).getImage());
    }

    private static int background(Activity activity) {
        // Reads the colour of the first row's background, which must be a ColorDrawable; row()
        // needs the list laid out by open().
        return ((ColorDrawable) FeedServer.row(activity, 0).findViewById(R.id.bgLayout).getBackground()).getColor();
    }
}
