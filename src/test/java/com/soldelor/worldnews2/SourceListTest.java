/*
 * Runs the same three tests once for each source activity, each paired with the feed URL it should
 * load. Before every test a two-item feed is served at that URL. One test lets the load finish,
 * then checks the rows, the parsed image URLs and the closed progress dialog. The other two hold
 * background tasks on a paused executor, so they can act while the load is still pending: one
 * types a search query and the other tears the screen down.
 */
package com.soldelor.worldnews2;

import static com.soldelor.worldnews2.FeedServer.item;
import static com.soldelor.worldnews2.FeedServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import com.soldelor.worldnews2.model.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.Arrays;
import java.util.List;

/** Every source activity lists the items of the feed at its own URL. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SourceListTest {

    /**
     * Each run is named after its activity class.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> sources() {
        // Each row gives the activity class and then its URL, in the constructor's parameter
        // order.
        return Arrays.asList(new Object[][]{
                {ABCNews.class, "https://abcnews.go.com/abcnews/internationalheadlines"},
                {Aljazeera.class, "https://www.aljazeera.com/xml/rss/all.xml"},
                {BBCNews.class, "http://feeds.bbci.co.uk/news/world/rss.xml"},
                {CNBC.class, "https://www.cnbc.com/id/100727362/device/rss/rss.html"},
                {CNN.class, "http://rss.cnn.com/rss/cnn_latest.rss"},
                {DNAIndia.class, "https://www.dnaindia.com/feeds/india.xml"},
                {DailyExpress.class, "https://feeds.feedburner.com/daily-express-world-news"},
                {DeccanChronicle.class, "https://www.deccanchronicle.com/rss_feed/"},
                {EuroNews.class, "https://www.euronews.com/rss?level=theme&name=news"},
                {France24.class, "https://www.france24.com/en/rss"},
                {GlobalNews.class, "https://globalnews.ca/world/feed/"},
                {KwtToday.class, "https://kwttoday.com/feed/"},
                {Mirror.class, "https://www.mirror.co.uk/news/world-news/?service=rss"},
                {NDTVNews.class, "https://feeds.feedburner.com/ndtvnews-world-news"},
                {Nytimes.class, "https://rss.nytimes.com/services/xml/rss/nyt/World.xml"},
                {RT.class, "https://www.rt.com/rss/news/"},
                {SCMPNews.class, "https://www.scmp.com/rss/91/feed"},
                {SputnikNews.class, "https://sputniknews.com/export/rss2/world/index.xml"},
                {TOI.class, "http://rss.cnn.com/rss/cnn_topstories.rss"},
                {Theguardian.class, "https://www.theguardian.com/world/rss"},
                {WashingtonTimes.class, "https://www.washingtontimes.com/rss/headlines/news/world"},
        });
    }

    /**
     * Both fields come from one parameters row and stay fixed for that run.
     */
    private final Class<? extends Activity> source;
    private final String url;

    public SourceListTest(Class<? extends Activity> source, String url) {
        this.source = source;
        this.url = url;
    }

    @Before
    public void serveFeed() {
        FeedServer.reset();
        // The first item carries its img inside the description HTML, while the second has plain
        // text there and its img in the last argument, and the test expects both images.
        FeedServer.serve(url, FeedServer.rss(
                item("Storm reaches the coast", "https://news.example/storm", 5,
                        "<p><img src=\"https://img.example/storm.jpg\" /> Winds rise.</p>", null),
                item("Talks resume in Geneva", "https://news.example/talks", 180,
                        "Delegates meet again.", "<p><img src=\"https://img.example/talks.jpg\"></p>")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheItemsOfItsFeed() throws Exception {
        Activity activity = FeedServer.open(source);

        // Both served items appear, with none dropped or duplicated.
        assertEquals(2, FeedServer.list(activity).getAdapter().getItemCount());
        // The item built with 5 reads 5 mins ago, and the one built with 180 reads 3 hrs ago.
        assertRow(activity, 0, "Storm reaches the coast", "5 mins ago");
        assertRow(activity, 1, "Talks resume in Geneva", "3 hrs ago");
        // Image URLs are not shown as text, so the activity's declared feeds field is read by
        // reflection; the unchecked cast is why warnings are suppressed.
        List<Feed> feeds = (List<Feed>) source.getDeclaredField("feeds").get(activity);
        assertEquals("https://img.example/storm.jpg", feeds.get(0).getImage());
        assertEquals("https://img.example/talks.jpg", feeds.get(1).getImage());
        // The progress dialog shown during loading must be closed once the list is filled.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void typingInTheSearchBoxWhileTheFeedLoadsKeepsTheScreen() {
        // Held tasks stay queued until runAll, so the activity is set up while its feed is still
        // loading.
        PausedExecutorService background = FeedServer.holdTasks();
        Activity activity = Robolectric.buildActivity(source).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        ((SearchView) menu.findItem(R.id.action_search_news).getActionView()).setQuery("storm", false);
        // The load runs only after the query is typed, and idling then delivers what it posted to
        // the main thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // Two rows are expected though only one title contains storm, so a query typed before the
        // feed arrives does not filter the loaded list, and the screen keeps working.
        assertEquals(2, FeedServer.list(activity).getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileTheFeedLoadsClosesTheDialogAndDropsTheTask() {
        PausedExecutorService background = FeedServer.holdTasks();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(source).setup();

        // The screen is torn down before the held load has run.
        screen.pause().stop().destroy();
        // The dialog is already closed by teardown, before any background work runs.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter stays null even after the load completes, so a destroyed screen's list is
        // never filled.
        assertNull(FeedServer.list(screen.get()).getAdapter());
    }

    /**
     * Every row in this feed has a picture, so the image view must be visible as well.
     */
    private static void assertRow(Activity activity, int position, String title, String date) {
        View row = row(activity, position);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.pubDate)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
    }
}
