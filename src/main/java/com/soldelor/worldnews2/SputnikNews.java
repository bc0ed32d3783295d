/*
 * Shows one RSS channel as a scrollable list of up to 20 news cards, with a search box that
 * filters them and a banner ad. onCreate describes the channel as a map of url, icon and name and
 * starts a ProcessInBackground task for it. The task shows a progress dialog, downloads and
 * pull-parses the XML on a worker thread, and appends one Feed per item element to the activity's
 * shared feeds list. When parsing ends or fails part-way, onPostExecute binds that list to the
 * RecyclerView through a FeedAdapter, which the search listener then filters. onDestroy cancels
 * the task and closes its dialog.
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
import android.view.MenuInflater;
import android.view.MenuItem;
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


public class SputnikNews extends AppCompatActivity {

    RecyclerView rv;
    AdView mAdview;

    private static final String TEST_DEVICE_ID = "43a13b51";

    /**
     * Filled by the background task, which appends each kept item and then returns this same list
     * to onPostExecute; a second run on this activity would append after what is already here.
     */
    ArrayList <Feed> feeds = new ArrayList<>();

    /**
     * The feed adapter
     */
    private FeedAdapter feedAdapter;
    /**
     * Set in onCreate to the task started last; onDestroy reaches the running load through this
     * field.
     */
    ProcessInBackground process;


    ArrayList <String> titles;
    ArrayList <String> description;
    ArrayList <String> links;
    ArrayList <String> pub_date;
    ArrayList <String> image;
    ArrayList <String> urls;

    public ArrayList<Feed> items;
    ArrayList<Feed> list;

    /**
     * Overwritten by the parse loop on every event and null on TEXT events, which is why the
     * switch reads it only for START_TAG and END_TAG.
     */
    String tagname;
    ListView lvRss;

    /**
     * Receives the total number of parser events, as text, once parsing ends.
     */
    String eventCount;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);

        TextView myAwesomeTextView = findViewById(R.id.myAwesomeTextView);
        myAwesomeTextView.setText("https://sputniknews.com" + " - Tel: +7 495-645-6601");

        //Ads
        AdView mAdView = findViewById(R.id.adView);
        // Builds the banner request; the listed devices are registered as test devices, so they
        // are served test ads rather than live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        mAdView.loadAd(adRequest);
        // Ads

        rv = findViewById(R.id.rv);
        // A vertical linear layout makes the RecyclerView a single-column list; its adapter is
        // attached later, in onPostExecute.
        rv.setLayoutManager(new LinearLayoutManager(this));


        // Get the support ActionBar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayShowHomeEnabled(true);

        ab.setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml turns the small tag into styled text, so the title shows at a reduced
        // size.
        ab.setTitle(Html.fromHtml("<small>Latest Sputnik News</small> "));

        list = new ArrayList<Feed>();
        titles = new ArrayList<String>();
        pub_date = new ArrayList<String>();
        links = new ArrayList<String>();
        final ArrayList <HashMap<String, String>> channels;
        channels = new ArrayList<>();
        // Each channel is a map with url, icon and name keys: doInBackground downloads from url
        // and copies icon and name onto every kept item. The double braces build an anonymous
        // HashMap subclass that fills itself in its initializer.
        channels.add(new HashMap<String, String >()
        {{
            put("url", "https://sputniknews.com/export/rss2/world/index.xml");
            put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
            put("name", "RT");

        }}
        );

        {

            items = new ArrayList<Feed>();
            // One task per channel; execute runs onPreExecute here on the UI thread, then
            // doInBackground on a worker thread.
            for (HashMap<String, String> channel : channels) {
                process = new ProcessInBackground();
                process.execute(channel); //Multi-threading
            }
        }

    }

    /**
     * Shows a short toast naming the active network as Wi-Fi or mobile data, or saying there is
     * none; any other connection type shows nothing.
     */
    public void checkConnection()
  {
    final ConnectivityManager connMgr = (ConnectivityManager)
            getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo activeNetwork =
            connMgr.getActiveNetworkInfo();

    if(activeNetwork != null)
    {

      if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI)
      {
        Toast.makeText(SputnikNews.this, "Wifi Enable",
                Toast.LENGTH_SHORT).show();
      }
      else if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)
      {
        Toast.makeText(SputnikNews.this, "Data Network Enable",
                Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      Toast.makeText(SputnikNews.this, "No Internet Connection",
              Toast.LENGTH_SHORT).show();

    }
  }

    /**
     * Warns with a toast when there is no active network, or when it is connected but not
     * available, and then returns false.
     */
    public boolean isOnline(){
        ConnectivityManager connectivityManager =(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.isAvailable()) {
                // connected, nothing to report
            } else {
                Toast.makeText(this, "No Internet connection!",Toast.LENGTH_LONG).show();
            }} else {
            Toast.makeText(this, "No Internet connection!",Toast.LENGTH_LONG).show();
        }

        // True only when all three checks pass, which are exactly the cases that produced no toast
        // above.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press, returning to the screen that opened this one.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Opens the connection and returns its stream, or null when opening fails; the caller hands
     * the result straight to the parser.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.news_search_menu, menu);
        MenuItem search = menu.findItem(R.id.action_search_news);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit action; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Each change, including clearing the box, hands the whole current query to the
                // adapter's filter.
                feedAdapter.getFilter().filter(newText);
                Log.i("MyList: ", feedAdapter.toString());
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // A feed still loading would show its dialog and list on this closed screen: drop both.
        process.cancel(true);
        // Dismiss runs whether or not the task already finished; dismissing a dialog that is not
        // showing has no effect.
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    public class ProcessInBackground extends AsyncTask<HashMap <String, String>, Void, ArrayList<Feed>> {
        /**
         * Created with the task, on the UI thread during onCreate, and shown in onPreExecute;
         * onPostExecute and onDestroy both dismiss it.
         */
        ProgressDialog progressDialog = new ProgressDialog(SputnikNews.this);
        /**
         * Set by doInBackground when the download or the parse throws; onPostExecute reads it on
         * the UI thread to warn the user, while the items parsed before the failure are still
         * shown.
         */
        Exception exception = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            // The dialog's window exists before show, so its background can be replaced with the
            // app drawable first.
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();

        }

        @Override
        protected ArrayList<Feed> doInBackground(HashMap <String, String>... maps) {

            // Only the first map is read; onCreate passes exactly one channel to each execute.
            String strURL = maps[0].get("url");

            try {
            URL url = new URL(strURL);

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, getName keeps the prefix, so the element is reported as
                // content:encoded and the comparison below can match it.
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                // The stream is read as UTF-8; getInputStream gives null when the connection
                // cannot be opened, and any exception from here on ends the loop and lands in the
                // catch blocks below.
                parser.setInput(getInputStream(url), "UTF-8");

                int eventType = parser.getEventType();

                // Placeholder until the first item opens: the channel-level title, link and
                // description are written to it and then discarded, because only Feeds created at
                // an item start are ever added.
                Feed currentRssFeed = new Feed();
                String text = "";
                // count totals parser events; itemCount numbers item elements as they open, so the
                // first item is 1.
                int count = 0;
                int itemCount = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {


                    tagname = parser.getName();

                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it
                            if (tagname.equalsIgnoreCase("item")) {
                                itemCount += 1;
                                // A fresh Feed per item; the END_TAG events of its child elements
                                // fill in its fields.
                                currentRssFeed = new Feed();

                            }
                            break;

                        case XmlPullParser.TEXT:
                            // Keeps only the latest text chunk; a later TEXT event before the end
                            // tag replaces it.
                            text = parser.getText();

                            break;


                        case XmlPullParser.END_TAG:
                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");



                            //Delve into all tags
                            if (tagname.equalsIgnoreCase("item")) {

                                // Items are numbered as they open, so this keeps the first 20 in
                                // document order; the 21st and later are still parsed but never
                                // added.
                                if (itemCount <= 20) { //Show 20 items

                                currentRssFeed.setSourceIcon(maps[0].get("icon"));
                                 currentRssFeed.setSourceName(maps[0].get("name"));
                                if (maps[0].get("name") == "New York Times") {
                                    currentRssFeed.setBgLayoutColor(Color.BLACK);
                                }

                                feeds.add(currentRssFeed);
                            }

                            }

                            // These checks run for every end tag, inside or outside an item, and
                            // write into whichever Feed is current.
                            if (tagname.equalsIgnoreCase("title")) {
                                currentRssFeed.setTitle(text);

                            }
                            else if (tagname.equalsIgnoreCase("description")) {
                                currentRssFeed.setDescription(text);
                                // Take the image from the first src attribute
                                if (text.indexOf("src=") > 0) {
                                    String img_part1 = text.substring(text.indexOf("src=")+5);
                                    // The address ends at the quote that opened it; with no
                                    // closing quote it is empty and no image is shown.
                                    String img_url = img_part1.substring(0, Math.max(0, img_part1.indexOf(text.charAt(text.indexOf("src=") + 4))));

                                    currentRssFeed.setImage(img_url);
                                }

                            }
                            else if (tagname.equalsIgnoreCase("content:encoded")) {
                                // Same extraction as for the description, but the result is kept
                                // only if it starts with http, so a relative or empty address
                                // leaves the description's image in place.
                                if (text.indexOf("src=") > 0) {
                                    String img_part1 = text.substring(text.indexOf("src=")+5);
                                    String img_url = img_part1.substring(0, Math.max(0, img_part1.indexOf(text.charAt(text.indexOf("src=") + 4))));
                                    if (img_url.startsWith("http")) { //Check if URL is valid
                                        currentRssFeed.setImage(img_url);
                                        // Logs each accepted address to standard output.
                                        System.out.printf("  found image: %s\n", currentRssFeed.getImage());
                                    }

                                }

                            } else if (tagname.equalsIgnoreCase("link")) {
                                currentRssFeed.setLink(text);

                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    // PrettyTime renders the date relative to now in the device
                                    // locale; in English, 3 hours ago becomes 3 hrs ago after the
                                    // replacements below, and 5 minutes ago becomes 5 mins ago.
                                    PrettyTime p = new PrettyTime(
                                            Locale.getDefault()
                                );
                                    // A date string Date cannot parse throws.
                                    Date parsedDate = new Date(text);
                                    String formattedDate = p.format(parsedDate);
                                    currentRssFeed.setPubDate(formattedDate.replace("minute", "min").replace("hour", "hr"));
                                    // The raw Date is kept beside the relative text; it is parsed
                                    // a second time from the same string.
                                    currentRssFeed.setPubDateRaw(new Date(text));
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }
                            break;

                            }

                    eventType = parser.next();
                    count += 1;
                }
                // Set only when the loop reaches END_DOCUMENT; after a failure it keeps its
                // earlier value.
                eventCount = String.valueOf(count);

            } catch (MalformedURLException e) {
                exception = e;
            } catch (XmlPullParserException e) {
                exception = e;
            } catch (IOException e) {
                exception = e;
            }
            catch(Exception e){
                exception = e;
            }

            // Returns the shared feeds list in every case, so items added before an exception are
            // still delivered.
            return feeds;
        }

        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            // Runs on the UI thread; assigning a new adapter over the returned list to the field
            // is what lets the search listener start filtering.
            feedAdapter = new FeedAdapter(SputnikNews.this, feeds);
            rv.setAdapter(feedAdapter);

            // Dismissed here once the list is bound, or in onDestroy if the screen closes first.
            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(SputnikNews.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }

        }

    }}
