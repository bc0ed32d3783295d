/*
 * Lists up to 20 stories from one RSS channel, with a search box over them and a banner ad.
 * onCreate builds a channel map of url, icon and name and starts a ProcessInBackground task with
 * it. That task puts up a progress dialog, then on a worker thread streams the XML through a pull
 * parser, turning each item element into a Feed appended to the activity's feeds list.
 * onPostExecute wraps that list, complete or cut short by an error, in a FeedAdapter on the
 * RecyclerView, and the search listener filters through that adapter. Closing the screen cancels
 * the task and dismisses the dialog.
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


public class TOI extends AppCompatActivity {


    RecyclerView rv;
    AdView mAdview;

    private static final String TEST_DEVICE_ID = "43a13b51";

    /**
     * Shared with the task: doInBackground appends kept items here and returns this list itself to
     * onPostExecute, so a repeated run would add after the existing entries.
     */
    ArrayList <Feed> feeds = new ArrayList<>();

    /**
     * The feed adapter
     */
    private FeedAdapter feedAdapter;
    /**
     * Points at the task started last in onCreate; onDestroy cancels and dismisses through it.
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
     * Rewritten on each parser event and null for TEXT events, so the switch looks at it only in
     * START_TAG and END_TAG.
     */
    String tagname;
    ListView lvRss;

    /**
     * Gets the count of all parser events as a string after the loop.
     */
    String eventCount;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);

        //Ads
        AdView mAdView = findViewById(R.id.adView);
        // Banner ad request; devices named here are registered for test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        mAdView.loadAd(adRequest);
        // Ads

        rv = findViewById(R.id.rv);
        // A vertical LinearLayoutManager gives a one-column list; the adapter arrives in
        // onPostExecute.
        rv.setLayoutManager(new LinearLayoutManager(this));


        // Get the support ActionBar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayShowHomeEnabled(true);

        ab.setDisplayHomeAsUpEnabled(true);
        // The small tag, parsed by Html.fromHtml, shrinks the title text.
        ab.setTitle(Html.fromHtml("<small>Latest Times of India World News</small> "));

        list = new ArrayList<Feed>();
        titles = new ArrayList<String>();
        pub_date = new ArrayList<String>();
        links = new ArrayList<String>();
        final ArrayList <HashMap<String, String>> channels;
        channels = new ArrayList<>();
        // Channel description read by the task: url is downloaded, and icon and name are stamped
        // on each kept item. The double-brace form fills an anonymous HashMap subclass in its
        // initializer.
        channels.add(new HashMap<String, String >()
        {{
            put("url", "http://rss.cnn.com/rss/cnn_topstories.rss");
            put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
            put("name", "RT");
        }}
        );

        {

            items = new ArrayList<Feed>();
            // Starts one task per channel; execute calls onPreExecute on the UI thread before
            // doInBackground runs on a worker thread.
            for (HashMap<String, String> channel : channels) {
                process = new ProcessInBackground();
                process.execute(channel); //Multi-threading
            }
        }

    }

    /**
     * Toasts the kind of active network, Wi-Fi or mobile data, or that no connection exists; other
     * network types produce no message.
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
        Toast.makeText(TOI.this, "Wifi Enable",
                Toast.LENGTH_SHORT).show();
      }
      else if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)
      {
        Toast.makeText(TOI.this, "Data Network Enable",
                Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      Toast.makeText(TOI.this, "No Internet Connection",
              Toast.LENGTH_SHORT).show();

    }
  }

    /**
     * Shows a toast when no network is active, or when it is connected but not available, and
     * then returns false.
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

        // True exactly when no toast was shown above: a network exists, is connected and is
        // available.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the Up arrow turned on in onCreate; treating it as back returns to
        // the calling screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns the connection's input stream, or null if opening it throws; the result goes
     * directly to the parser.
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
                // False leaves submit to the SearchView's default handling, since the list is
                // filtered while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // The full query text, even when empty, goes to the adapter's filter on every
                // change.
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
        // Called even if the task has already finished; dismiss on a dialog that is not showing
        // does nothing.
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    public class ProcessInBackground extends AsyncTask<HashMap <String, String>, Void, ArrayList<Feed>> {
        /**
         * Constructed on the UI thread when onCreate creates the task; shown in onPreExecute and
         * dismissed in onPostExecute or onDestroy.
         */
        ProgressDialog progressDialog = new ProgressDialog(TOI.this);
        /**
         * Holds whatever doInBackground caught; onPostExecute checks it on the UI thread to show a
         * warning, and the items read before the failure still appear.
         */
        Exception exception = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            // The window is available before show, so the dialog's background drawable is swapped
            // first.
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();

        }

        @Override
        protected ArrayList<Feed> doInBackground(HashMap <String, String>... maps) {

            // Reads only the first map, matching the single channel passed to each execute.
            String strURL = maps[0].get("url");

            try {
            URL url = new URL(strURL);

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Namespace handling is off, so getName reports prefixed names such as
                // content:encoded, which the checks below compare against.
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                // Parsed as UTF-8; a null stream from getInputStream or any later exception leaves
                // the loop for the catch blocks.
                parser.setInput(getInputStream(url), "UTF-8");

                int eventType = parser.getEventType();

                Feed currentRssFeed = new Feed();
                String text = "";
                // count sums every parser event; itemCount gives each item its 1-based position as
                // it opens.
                int count = 0;
                int itemCount = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {


                    tagname = parser.getName();

                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it
                            if (tagname.equalsIgnoreCase("item")) {
                                // Each item starts a new Feed, filled by the end tags of its
                                // children.
                                currentRssFeed = new Feed();
                                itemCount += 1;

                            }
                            break;

                        case XmlPullParser.TEXT:
                            // Only the most recent text chunk survives; another TEXT event before
                            // the end tag overwrites it.
                            text = parser.getText();

                            break;


                        case XmlPullParser.END_TAG:
                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");



                            //Delve into all tags
                            if (tagname.equalsIgnoreCase("item")) {

                                // Because numbering happens at the item start, only the first 20
                                // items are added; later ones are parsed and skipped.
                                if (itemCount <= 20) { //Show 20 items

                                currentRssFeed.setSourceIcon(maps[0].get("icon"));
                                 currentRssFeed.setSourceName(maps[0].get("name"));
                                if (maps[0].get("name") == "New York Times") {
                                    currentRssFeed.setBgLayoutColor(Color.BLACK);
                                }

                                feeds.add(currentRssFeed);
                            }

                            }

                            // Checked for every closing tag, whether inside an item or not,
                            // against the current Feed.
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
                                // Extracted the same way as from the description, but kept only
                                // when it starts with http, so otherwise the description's image
                                // stays.
                                if (text.indexOf("src=") > 0) {
                                    String img_part1 = text.substring(text.indexOf("src=")+5);
                                    String img_url = img_part1.substring(0, Math.max(0, img_part1.indexOf(text.charAt(text.indexOf("src=") + 4))));
                                    if (img_url.startsWith("http")) { //Check if URL is valid
                                        currentRssFeed.setImage(img_url);
                                        // Prints each accepted image address to standard output.
                                        System.out.printf("  found image: %s\n", currentRssFeed.getImage());
                                    }

                                }

                            } else if (tagname.equalsIgnoreCase("link")) {
                                currentRssFeed.setLink(text);

                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    // Formats the date as time since now in the device locale; in
                                    // English, 2 hours ago and 10 minutes ago become 2 hrs ago and
                                    // 10 mins ago after the replacements.
                                    PrettyTime p = new PrettyTime(
                                            Locale.getDefault()
                                );
                                    // An unparseable date string makes Date throw.
                                    Date parsedDate = new Date(text);
                                    String formattedDate = p.format(parsedDate);
                                    currentRssFeed.setPubDate(formattedDate.replace("minute", "min").replace("hour", "hr"));
                                    // The unformatted Date is stored as well, parsed again from
                                    // the same text.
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
                // Only reached when the document ends normally; on an exception the field keeps
                // its earlier value.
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

            // The shared list is returned on success and failure alike, carrying any items added
            // before an error.
            return feeds;
        }

        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            // On the UI thread, a new adapter wraps the returned list; once stored in the field,
            // the search listener can filter it.
            feedAdapter = new FeedAdapter(TOI.this, feeds);
            rv.setAdapter(feedAdapter);

            // The dialog closes once the list is bound, or in onDestroy if the screen closes first.
            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(TOI.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }

        }

    }}
