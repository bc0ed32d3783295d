/*
 * Shows one RSS news feed in a searchable list. onCreate sets up the layout, an ad banner and the
 * action bar, then hands one source map (url, icon, name) to a ProcessInBackground task. The task
 * shows a progress dialog and pull-parses the feed on a worker thread into Feed objects, which it
 * collects in the activity's feeds list. It then binds that list to the RecyclerView through a
 * FeedAdapter. The options-menu search box filters that adapter once it exists, onDestroy cancels
 * the task held in process, and two helpers report the network state with toasts.
 */
package com.soldelor.worldnews2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soldelor.worldnews2.model.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CNN extends AppCompatActivity {
    public ArrayList<Feed> items;
    ListView lvRss;
    ArrayList<String> urls;
    ArrayList<String> titles;
    ArrayList<String> links;
    ArrayList<String> pub_date;
    ArrayList<String> description;
    ArrayList<String> image;
    ArrayList<Feed> list;
    /**
     * Holds, as text, how many parser events the last complete parse stepped through; it stays
     * null if the parse threw before finishing.
     */
    String eventCount;
    /**
     * Null until onPostExecute builds it, which is why the search listener checks it first.
     */
    private FeedAdapter feedAdapter;
    /**
     * Holds only the last task started in onCreate; this is the task onDestroy cancels and whose
     * dialog it closes.
     */
    ProcessInBackground process;

    /**
     * Written by the worker thread on every parser event; it is null on text events, so it is read
     * only in the tag cases.
     */
    String tagname;
    RecyclerView rv;

    AdView mAdview;
    private static final String TEST_DEVICE_ID = "43a13b51";

    /**
     * Shared result list: doInBackground appends to it on the worker thread and returns this same
     * list, so every task this activity starts adds to one list.
     */
    ArrayList<Feed> feeds = new ArrayList<>();
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news3);

        TextView mAwesomeTextView = findViewById(R.id.myAwesomeTextView);
        mAwesomeTextView.setText("http://www.cnn.com - Tel: +1 (404) 827-1500");


        AdView mAdview = findViewById(R.id.adView);
        // Requests from the emulator and from the listed test device are marked as test requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        mAdview.loadAd(adRequest);

        rv = findViewById(R.id.rv);
        // Vertical list layout; the adapter is attached later, in onPostExecute.
        rv.setLayoutManager(new LinearLayoutManager(this));

        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayShowHomeEnabled(true);
        aBar.setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml turns the small tag into styled, smaller title text.
        aBar.setTitle(Html.fromHtml("<small>Latest CNN News</small> "));

        list = new ArrayList<>();
        titles = new ArrayList<String>();
        pub_date = new ArrayList<String>();
        links = new ArrayList<String>();

        // Each map describes one source through the keys url, icon and name, which doInBackground
        // reads back; one map here means one task.
        ArrayList<HashMap<String, String>> newsSources = new ArrayList<>();
        newsSources.add(new HashMap<String, String>() {
            {
                put("url","http://rss.cnn.com/rss/cnn_latest.rss");
                put("icon","https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
                put("name","RT");
            }
        });


        items = new ArrayList<>();

        // A fresh task per source, because an AsyncTask instance can be executed only once.
        for (HashMap<String, String> source: newsSources ) {
            process = new ProcessInBackground();
            process.execute(source);
        }
    }

    /**
     * Toasts the kind of active network, Wi-Fi or mobile, or that there is none; any other network
     * type shows nothing.
     */
    public void checkConnection(){
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Toast.makeText(this, "Wifi Enable", Toast.LENGTH_SHORT).show();
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(this, "Data Network Enable", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; otherwise it toasts and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()
                || !activeNetworkInfo.isAvailable()) {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    //Handles Back Button Presses
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow enabled in onCreate acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL and returns its stream, or returns null when opening fails, so no IOException
     * leaves this method.
     */
    public InputStream getInputStream(URL url){
        try{
            return url.openConnection().getInputStream();}catch (IOException e){
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // A feed still loading would show its dialog and list on this closed screen: drop both.
        process.cancel(true);
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    //handle all processing
    public class ProcessInBackground extends AsyncTask<HashMap<String,String>, Void, ArrayList<Feed>> {
        /**
         * Set by doInBackground when the download or parse throws; onPostExecute reads it on the
         * UI thread.
         */
        Exception exception = null;
        /**
         * Built when the task is constructed in onCreate, on the UI thread, with the activity as
         * context; onDestroy reaches it through process.
         */
        ProgressDialog progressDialog = new ProgressDialog(CNN.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            // The dialog's window gets the app's dialog drawable as background before it is shown.
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Feed> doInBackground(HashMap<String,String>... params) {

            //connect to the server
            String url = params[0].get("url");
            try {
                // Only the first map in params is read; a url that cannot be parsed ends in the
                // catches below with nothing added.
                URL rssUrl = new URL(url);

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, prefixed names arrive whole, which is why the tag is
                // matched as content:encoded below.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();

                // UTF-8 is named as the stream's encoding rather than taken from the feed.
                xpp.setInput(getInputStream(rssUrl), "UTF-8");

                int eventType = xpp.getEventType();

                // number of parser events seen
                int count = 0;
                // Counts item start tags, so the first item is number 1 and only items 1 to 20 are
                // kept.
                int itemCount = 0;

                // Until the first item starts, this Feed takes the channel's own title, link and
                // description; it is never added, because the first item start tag replaces it.
                Feed feed = new Feed();

                String text = "";

                while(eventType != XmlPullParser.END_DOCUMENT) {
                    tagname = xpp.getName();

                    switch (eventType){
                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it

                            if (tagname.equalsIgnoreCase("item")) {
                                feed = new Feed();

                                itemCount++;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = xpp.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");

                            // An item is added when its end tag arrives, after its child elements
                            // have filled it. With 25 items, items 21 to 25 are still parsed into
                            // fresh Feed objects but never added.
                            if (tagname.equalsIgnoreCase("item"))
                                if (itemCount <= 20) {
                                    feed.setSourceIcon(params[0].get("icon"));
                                    feed.setSourceName(params[0].get("name"));
                                    if (params[0].get("name") == "New York Times")
                                        feed.setBgLayoutColor(Color.BLACK);
                                    feeds.add(feed);
                                }

                            // Tag names match case-insensitively, and text holds the text read
                            // since the start tag that was just closed.
                            if (tagname.equalsIgnoreCase("title"))
                                feed.setTitle(text);

                            else if (tagname.equalsIgnoreCase("description")){
                                feed.setDescription(text);
                                if (text.indexOf("src=")>0){
                                    {
                                        String img = text.substring(text.indexOf("src=")+5);

                                        // The address ends at the quote that opened it, single or
                                        // double. With no closing quote it is empty and the item
                                        // shows no image.
                                        img = img.substring(0, Math.max(0, img.indexOf(text.charAt(text.indexOf("src=") + 4))));
                                        feed.setImage(img);
                                    };
                                }
                            }

                            else if (tagname.equalsIgnoreCase("content:encoded")){
                                // The same extraction as for description, but the address is kept
                                // only when it starts with http; a kept address replaces any image
                                // the description gave.
                                if (text.indexOf("src=")>0){
                                    {
                                        String img = text.substring(text.indexOf("src=")+5);

                                        img = img.substring(0, Math.max(0, img.indexOf(text.charAt(text.indexOf("src=") + 4))));

                                        if(img.startsWith("http")){
                                            feed.setImage(img);
                                            System.out.printf("  found image: %s\n", feed.getImage());
                                        }
                                    };
                                }
                            }

                            else if (tagname.equalsIgnoreCase("link")){
                                feed.setLink(text);
                            }
                            else if (tagname.equalsIgnoreCase("pubDate")){
                                try {
                                    // PrettyTime renders the date relative to now in the device
                                    // locale, for example 3 hours ago, which the replacements
                                    // shorten to 3 hrs ago; 5 minutes ago becomes 5 mins ago. The
                                    // replacements match only English words.
                                    PrettyTime p = new PrettyTime(Locale.getDefault());
                                    // Date(String) throws IllegalArgumentException on text it cannot
                                    // parse.
                                    Date d = new Date(text);
                                    String s = p.format(d);
                                    s = s.replace("minute", "min");
                                    s = s.replace("hour", "hr");

                                    feed.setPubDate(s);
                                    // The raw Date is stored beside the display text, and only
                                    // when parsing succeeded.
                                    feed.setPubDateRaw(new Date(text));
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }


                            break;

                        default:
                            break;
                    }

                    // next() moves past the event just handled; count grows once per handled
                    // event, tags and text alike.
                    eventType = xpp.next();
                    count++;
                }




                // Reached only when the whole document parsed; a thrown error skips it.
                eventCount = String.valueOf(count);

            } catch (MalformedURLException e) {
                // Each failure is stored rather than thrown, so the list still comes back with
                // every item added before the failure.
                exception = e;
            } catch (XmlPullParserException e) {
                exception = e;
            } catch (IOException e) {
                exception = e;
            }catch(Exception e){
                exception = e;
            }

            // Returns the activity's shared list, empty if no item was added.
            return feeds;
        }

        /**
         * Runs on the UI thread, so the adapter can be attached here. The dialog closes after the
         * list is bound, or in onDestroy if the screen closes first.
         */
        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            // The adapter exists only from here on, so search does nothing until the first task
            // has finished.
            feedAdapter = new FeedAdapter(CNN.this, feeds);

            rv.setAdapter(feedAdapter);

            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(CNN.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and hooks a listener onto its SearchView.
        getMenuInflater().inflate(R.menu.news_search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search_news);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Each change of the query reruns the adapter's filter with the full current text.
                feedAdapter.getFilter().filter(newText);
                Log.i("MyList: ", feedAdapter.toString());

                return false;
            }
        });

        // Returning true makes the menu show.
        return true;
    }

}
