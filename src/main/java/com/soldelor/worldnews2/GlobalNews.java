/*
 * Shows one RSS feed as a searchable list under a banner ad. onCreate builds a list of source maps
 * (url, icon, name) and starts one ProcessInBackground task per source. Each task downloads its
 * feed, turns at most 20 items of the XML into Feed objects, and hands the list to a new
 * FeedAdapter on the RecyclerView. All tasks append to the activity's shared feeds list, so each
 * adapter sees every item gathered so far. The search box filters through the current adapter and
 * does nothing until a task has finished; onDestroy cancels the task started last and closes its
 * dialog.
 */
package com.soldelor.worldnews2;

import android.app.ProgressDialog;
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

public class GlobalNews extends AppCompatActivity {
    /**
     * Null until a task's onPostExecute runs; each finished task replaces it with a new adapter.
     */
    private FeedAdapter feedAdapter;
    /**
     * Holds the most recently started task, the only one onDestroy can reach.
     */
    ProcessInBackground process;
    ListView lvRss;

    ArrayList<String> links;
    ArrayList<String> titles;
    ArrayList<String> urls;
    public ArrayList<Feed> items;
    ArrayList<String> image;
    ArrayList<String> description;
    ArrayList<String> pub_date;
    /**
     * tagname is written by the parser loop on the background thread; eventCount receives the
     * number of XML events read.
     */
    String eventCount, tagname;


    ArrayList<Feed> list;
    RecyclerView rv;


    private static final String TEST_DEVICE_ID = "43a13b51";
    AdView mAdview;

    /**
     * Shared by every task: doInBackground appends parsed items here from the background thread
     * and returns this same list, so items from several sources accumulate in one list.
     */
    ArrayList<Feed> feeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);


        TextView myAwesomeTextView = findViewById(R.id.myAwesomeTextView);
        myAwesomeTextView.setText("https://globalnews.ca - Tel: 416-446-5460");



        // load the google ad
        AdView adView = findViewById(R.id.adView);
        // Devices registered as test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        adView.loadAd(adRequest);


        rv = findViewById(R.id.rv);
        // The list starts empty; its adapter arrives later, from onPostExecute.
        rv.setLayoutManager(new LinearLayoutManager(this));



        //action bar
         ActionBar actionBar = getSupportActionBar ();

         actionBar.setDisplayShowHomeEnabled ( true );
         // The up arrow enabled here is handled in onOptionsItemSelected as back navigation.
         actionBar.setDisplayHomeAsUpEnabled ( true );
         // Html.fromHtml renders the small tag, so the title shows in a reduced text size.
         actionBar.setTitle( Html.fromHtml( "<small>" + "Latest Global News" + "</small> " ) );




        list=new ArrayList<>();
        titles = new ArrayList<>();
        pub_date = new ArrayList<>();
        links = new ArrayList<>();

        // Each map is one source: "url" is fetched, while "icon" and "name" are copied onto every
        // item parsed from it. Adding a map here starts one more download.
        ArrayList<HashMap<String,String>> websiteUrls = new ArrayList<HashMap<String, String>>(){
            {
                add(new HashMap<String, String>(){
                    {
                        put("url","https://globalnews.ca/world/feed/");
                        put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
                        put("name", "RT");
                    }
                });
            }
        };

        items = new ArrayList<>();

        // One task per source; process keeps only the last one, so earlier tasks are not cancelled
        // in onDestroy.
        for(HashMap<String,String> source : websiteUrls) {
            process = new ProcessInBackground();
            process.execute(source);

        }

        }


    /**
     * Only reports through a toast; a network that is neither wifi nor mobile gives no message.
     */
    public void checkConnection(){
        ConnectivityManager conMgr =  (ConnectivityManager)getApplicationContext().getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                Toast.makeText(GlobalNews.this, "Wifi Enable", Toast.LENGTH_SHORT).show();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
                Toast.makeText(GlobalNews.this, "Data Network Enable", Toast.LENGTH_SHORT).show();
            }
        } else {
            // not connected to the internet
            Toast.makeText(GlobalNews.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when an active network exists and is both connected and available;
     * otherwise shows a long toast and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(this.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {


        }else
        {

            Toast.makeText(GlobalNews.this, "No Internet connection!" , Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; it acts like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }






    @Override
    protected void onDestroy() {
        // A feed still loading would show its dialog and list on this closed screen: drop both.
        process.cancel(true);
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Takes one source map and returns the shared feeds list. The dialog is built when the task is
     * constructed on the UI thread, shown in onPreExecute and dismissed in onPostExecute.
     */
    public class ProcessInBackground extends AsyncTask<HashMap<String, String>, Void, ArrayList<Feed>> {
        /**
         * Set by doInBackground when the download or parse throws; onPostExecute reads it on the
         * UI thread to decide whether to show the error toast.
         */
        Exception exception = null;
        ProgressDialog progressDialog = new ProgressDialog(GlobalNews.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Feed> doInBackground(HashMap<String, String>... params) {

            // Only the first map is read, so execute must be given one source per task.
            String rssFeed = params[0].get("url");

            try {
                URL rssUrl = new URL(rssFeed);

                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                // With namespaces off, prefixed elements keep their prefix in getName, which is
                // why the END_TAG branch can match "content:encoded" as plain text.
                parserFactory.setNamespaceAware(false);

                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(getInputStream(rssUrl), "UTF-8");

                // Returns the type of current event: START_TAG, END_TAG, etc..
                int eventType = parser.getEventType();
                int counter = 0;

                // Placeholder for everything before the first item: the channel's own title, link
                // and description land on this Feed, which is never added to feeds.
                Feed feed = new Feed();
                String text = "";
                // Counts item start tags; items numbered above 20 are still parsed but not added.
                int feedCount = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // getName is null for TEXT and document events, but tagname is only read in
                    // the START_TAG and END_TAG cases.
                    tagname = parser.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it
                            if (tagname.equalsIgnoreCase("item")) {
                                feed = new Feed();
                                feedCount++;


                            }
                            break;

                        case XmlPullParser.TEXT:
                            // For <title>Storm</title> the events are START_TAG (text cleared),
                            // TEXT ("Storm") and END_TAG, so setTitle receives "Storm".
                            text = parser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");

                            if (tagname.equalsIgnoreCase("item")) {

                                // feedCount was already raised at the item's start tag, so the
                                // 21st item fails this check and later ones are dropped.
                                if(feedCount <= 20)
                                {

                                    feed.setSourceIcon(params[0].get("icon"));
                                    feed.setSourceName(params[0].get("name"));
                                    if(params[0].get("name") == "New York Times"){
                                        feed.setBgLayoutColor(Color.BLACK);
                                    }
                                    feeds.add(feed);

                                }
                            } else if (tagname.equalsIgnoreCase("title")) {
                                feed.setTitle(text);
                            } else if (tagname.equalsIgnoreCase("description")) {
                                feed.setDescription(text);
                                // Takes the first src attribute from the HTML description; "src="
                                // must occur after position 0.
                                if (text.indexOf("src=") > 0) {
                                    // Adding 5 skips "src=" and the opening quote, and
                                    // charAt(start - 1) is that quote, used to find the closing
                                    // one. Example: for <img src="a.jpg"> indexOf gives 5, start
                                    // is 10, rest is a.jpg"> and end is 5, so the image is a.jpg.
                                    int start = text.indexOf("src=") + 5;
                                    String rest = text.substring(start);
                                    // Without a closing quote indexOf gives -1, which Math.max
                                    // turns into 0, so the image becomes an empty string.
                                    int end = Math.max(0, rest.indexOf(text.charAt(start - 1)));
                                    feed.setImage(rest.substring(0, end));

                                }


                            } else if (tagname.equalsIgnoreCase("content:encoded")) {

                                // Same src extraction as for description, but the result is kept
                                // only if it starts with http; otherwise any image taken from the
                                // description stays.
                                if (text.indexOf("src=") > 0) {
                                    int start = text.indexOf("src=") + 5;
                                    String rest = text.substring(start);
                                    int end = Math.max(0, rest.indexOf(text.charAt(start - 1)));
                                    String imageUri = rest.substring(0, end);
                                    if (imageUri.startsWith("http")) {
                                        feed.setImage(imageUri);
                                        // Prints each image found in content:encoded to standard
                                        // output.
                                        System.out.printf("  found image: %s\n", feed.getImage());
                                    }

                                }


                            } else if (tagname.equalsIgnoreCase("link")) {
                                feed.setLink(text);
                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    // PrettyTime in the device locale turns the date into relative
                                    // wording.
                                    PrettyTime p = new PrettyTime(Locale.getDefault());
                                    // If the date string cannot be parsed, this throws.
                                    Date d = new Date(text);
                                    // Shortens the relative text, so in an English locale "5
                                    // minutes ago" becomes "5 mins ago"; the Date itself is kept
                                    // separately.
                                    feed.setPubDate(p.format(d).replace("minute", "min").replace("hour", "hr"));
                                    feed.setPubDateRaw(d);
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    // Advancing after the switch means the loop stops as soon as END_DOCUMENT is
                    // returned, without handling it.
                    eventType = parser.next();
                    counter++;
                }

                eventCount = String.valueOf(counter);


            } catch (MalformedURLException e) {
                // Any failure stops parsing but keeps the items already added, so a partial list
                // is still shown.
                exception = e;
            } catch (XmlPullParserException e) {
                exception = e;
            } catch (IOException e) {
                exception = e;
            } catch (Exception e) {
                exception = e;
            }
            // The shared list is returned even after a failure.
            return feeds;
        }

        @Override
        protected void onPostExecute(final ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);
            // Each finished task builds a fresh adapter over the shared list and replaces the one
            // set before.
            feedAdapter = new FeedAdapter(GlobalNews.this, feeds);
            rv.setAdapter(feedAdapter);



            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(GlobalNews.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Opens the connection with default settings and returns null instead of throwing when the
     * stream cannot be opened.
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_search_menu, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search_news);
        // The search item's action view must be a SearchView for this cast.
        final SearchView searchViewAndroidActionBar = (SearchView) searchViewItem.getActionView();

        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Each change of the query re-filters the adapter's items with the full current
                // text.
                feedAdapter.getFilter().filter(newText);

                Log.i("MyList: ", feedAdapter.toString());

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit handling to the SearchView.
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }




}
