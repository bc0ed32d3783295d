/*
 * Checks that each card on the main screen starts its source activity and that a source's up arrow
 * finishes it. It also checks that checkConnection gives the same toast text from the tab1
 * fragment and from a source activity for wifi, mobile and no network. FeedServer is reset first
 * and no feed is served, so every http connection a source opens fails.
 */
package com.soldelor.worldnews2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The cards of the main screen, the up arrow of a source and the network toasts. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        FeedServer.reset();
    }

    @Test
    public void everyCardStartsItsSource() {
        // Each card id is paired with the activity class its click must start.
        Object[][] cards = {
                {R.id.abc_news_card, ABCNews.class}, {R.id.bbc_news_card, BBCNews.class},
                {R.id.aljazeera_card, Aljazeera.class}, {R.id.cnbc_card, CNBC.class},
                {R.id.dna_india_card, DNAIndia.class}, {R.id.cnn_card, CNN.class},
                {R.id.daily_express_card, DailyExpress.class}, {R.id.deccanchronicle_card, DeccanChronicle.class},
                {R.id.EuroNews_card, EuroNews.class}, {R.id.france24_card, France24.class},
                {R.id.toi_card, TOI.class},
                {R.id.globalnews_card, GlobalNews.class}, {R.id.kwt_today_card, KwtToday.class},
                {R.id.mirror_card, Mirror.class}, {R.id.ndtv_card, NDTVNews.class},
                {R.id.nytimes_card, Nytimes.class}, {R.id.sputnik_card, SputnikNews.class},
                {R.id.rt_card, RT.class}, {R.id.scmp_card, SCMPNews.class},
                {R.id.the_guardian_card, Theguardian.class}, {R.id.washington_times_card, WashingtonTimes.class},
        };
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (Object[] card : cards) {
            // getNextStartedActivity takes the intent off the queue, so each click is matched
            // against its own start.
            main.findViewById((Integer) card[0]).performClick();
            assertEquals(((Class<?>) card[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theUpArrowFinishesASource() {
        Theguardian source = FeedServer.open(Theguardian.class);

        // Sends the up arrow's item id; the source must be finishing in response.
        shadowOf(source).clickMenuItem(android.R.id.home);

        assertTrue(source.isFinishing());
    }

    @Test
    public void checkConnectionNamesTheActiveNetwork() {
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab1 fragment = null;
        // Searches the main screen's fragments; if several are tab1, the last one found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof tab1) {
                fragment = (tab1) f;
            }
        }
        // A source with nothing served; only its connection checks are used.
        CNN source = FeedServer.open(CNN.class);

        connect(ConnectivityManager.TYPE_WIFI);
        fragment.checkConnection();
        // The toast must match this text exactly, and the same text must come from both places.
        assertEquals("Wifi Enable", ShadowToast.getTextOfLatestToast());
        source.checkConnection();
        assertEquals("Wifi Enable", ShadowToast.getTextOfLatestToast());

        connect(ConnectivityManager.TYPE_MOBILE);
        fragment.checkConnection();
        assertEquals("Data Network Enable", ShadowToast.getTextOfLatestToast());
        source.checkConnection();
        assertEquals("Data Network Enable", ShadowToast.getTextOfLatestToast());

        // With no active network, both places report no connection.
        connectivity().setActiveNetworkInfo(null);
        fragment.checkConnection();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        source.checkConnection();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // isOnline has its own message, which differs in case and punctuation from
        // checkConnection's.
        source.isOnline();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    private static void connect(int type) {
        // Makes a connected network of the given type the active one.
        connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
