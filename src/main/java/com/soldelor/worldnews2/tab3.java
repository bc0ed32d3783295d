/*
 * Hosts a WebView that shows a live world-news page, with a banner ad above it and a horizontal
 * progress bar. onCreateView requests the ad and turns on JavaScript, DOM storage and the app
 * cache. It then loads the remote page, or a bundled error page when no network is connected. Link
 * taps go through CustomWebViewClient, which reloads the live page inside the WebView and hands
 * any other URL to an external app. An anonymous WebChromeClient drives the progress bar from the
 * load progress.
 */
package com.soldelor.worldnews2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class tab3 extends Fragment implements View.OnClickListener {

    private static final String TEST_DEVICE_ID = "43a13b51";
    ProgressBar loadingProgressBar;
    ProgressBar loadingTitle;
    public WebView webView;
    private CardView tour_guyana_card;
    private CardView interstellar_creations_card;
    private CardView locations_card;
    private CardView flight_info_card;
    private CardView events_card;
    private CardView sales_card;
    private CardView restaurants_card;
    private CardView exchange_rates_card;


    public tab3() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_tab3, container, false);
        //======admob Start=================================================================
        AdView mAdView = view.findViewById(R.id.adView);
        // Both listed devices are registered as test devices, so they receive test ads rather than
        // live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")//my old phone
                .addTestDevice(TEST_DEVICE_ID)//my new phone
                .build();
        mAdView.loadAd(adRequest);
        //======admob End===================================================================
        ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setTitle(Html.fromHtml("<small>World News</small>"));

        webView = view.findViewById(R.id.webview2);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        //=========================cache settings===============================
        webView.getSettings().setAppCacheMaxSize(1024 * 1024);
        // The cache lives under the host activity's cache directory, so it needs the fragment
        // attached.
        String appCachePaths = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePaths);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // a live page: no expired copy from the cache
        webView.getSettings().setAppCacheEnabled(true);
//           ===========================================================
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setting.setDomStorageEnabled(true);
        setting.setSaveFormData(true);
        setting.setEnableSmoothTransition(true);
        webView.setWebViewClient(new CustomWebViewClient());
        // The remote load is issued first; when offline, the next loadUrl replaces it with the
        // asset page.
        webView.loadUrl("http://newsapp.example/guyanahome/world_news_live_now2.html");



        // Connectivity is checked only once, when the view is created. A connection lost later is
        // not caught here.
        if (!isNetworkAvailable()) // loading offline
        {
            webView.loadUrl("file:///android_asset/myerrorpage2.html");
        }

        // Turns on the progress feature of the host activity's window, separate from the layout's
        // own progress bar.
        getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
        loadingProgressBar = view.findViewById(R.id.progressbar_Horizontal);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //while the page loads the progressbar shows the progress
                loadingProgressBar.setProgress(newProgress);
                //when the page completly loaded i'll close it
                if (newProgress == 100) {
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);

                }
            }
        });

        return view;
    }

    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected.
     */
    private boolean isNetworkAvailable()///check if network access available
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    public void onClick(View view) {

        switch (view.getId()) {

        }
    }



    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A match needs the http scheme (any case), the exact host and the exact path. A query
            // string does not affect it, since getPath excludes it. For example, the https form of
            // the same page fails the scheme test and opens externally.
            Uri uri = Uri.parse(url);
            if ("http".equalsIgnoreCase(uri.getScheme())
                    && "newsapp.example".equalsIgnoreCase(uri.getHost())
                    && "/guyanahome/world_news_live_now2.html".equals(uri.getPath())) {
                view.loadUrl(url);
            }
            else{
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the URL.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(i);

            }
            // Returning true stops the WebView from loading the URL itself, so the in-view case
            // relies on the explicit loadUrl above.
            return true;
        }

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // let the WebView load the URL itself
        }

    }


}
