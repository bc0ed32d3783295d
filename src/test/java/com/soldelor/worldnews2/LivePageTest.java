/*
 * Checks the third tab of MainActivity: which page its WebView loads with and without an active
 * network, that its WebViewClient keeps only the live page inside the WebView and hands other
 * links to an ACTION_VIEW intent, and that its progress bar hides once loading reaches 100. Each
 * check builds a fresh MainActivity through showTab3.
 */
package com.soldelor.worldnews2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** tab3: the live page, its offline page, its links and its progress bar. */
@RunWith(RobolectricTestRunner.class)
public class LivePageTest {
    /**
     * The tab's online address; the client compares link targets with it exactly.
     */
    private static final String LIVE_PAGE = "http://newsapp.example/guyanahome/world_news_live_now2.html";

    private MainActivity main;

    @Test
    public void showsTheLivePageOnlineAndTheBundledPageOffline() throws Exception {
        connected(true);
        WebView live = showTab3();
        assertEquals(LIVE_PAGE, shadowOf(live).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, live.getSettings().getCacheMode());

        // The network must be set before the next showTab3, which builds a new activity that
        // checks the network again.
        connected(false);
        assertEquals("file:///android_asset/myerrorpage2.html", shadowOf(showTab3()).getLastLoadedUrl());
        // The offline page must exist among the assets and must not be empty.
        assertTrue(main.getAssets().open("myerrorpage2.html").read() > 0);
    }

    @Test
    public void onlyTheLivePageStaysInTheWebView() {
        WebView webView = showTab3();
        // Marks the last load, so the test can see that the outside link is not loaded in the
        // WebView.
        webView.loadUrl("about:blank");

        String outside = "https://other.example/story.html";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(outside), opened.getData());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        // The live page itself loads in the WebView and starts no activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LIVE_PAGE));
        assertEquals(LIVE_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theProgressBarShowsUntilThePageIsLoaded() {
        WebView webView = showTab3();
        View progressBar = main.findViewById(R.id.progressbar_Horizontal);

        // Progress below 100 keeps the bar visible; 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    private WebView showTab3() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.webview2);
    }

    private static void connected(boolean connected) {
        // No active network means offline; otherwise a connected wifi network is active.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
