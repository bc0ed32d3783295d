/*
 * Shows the latest items of one RSS news feed as a searchable list with a banner ad. onCreate
 * builds the screen, describes each feed source as a map with url, icon and name keys, and starts
 * one ProcessInBackground task per source. Each task opens the url through getInputStream and
 * pull-parses the RSS off the main thread. It appends a Feed for each of the first 20 items to the
 * activity's shared feeds list. onPostExecute then wraps that list in a FeedAdapter on the
 * RecyclerView, the search box filters through that adapter once it exists, and onDestroy cancels
 * the last task started.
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

public class DailyExpress extends AppCompatActivity{

    ListView lvRss;
    ArrayList<String> titles;
    ArrayList<String> links;
    ArrayList<String> description;
    ArrayList<String> image;
    ArrayList<String> pub_date;
    /**
     * Tag name of the current parser event, written by the background task; it is null on text
     * events, so it is only dereferenced in the START_TAG and END_TAG branches.
     */
    String tagname;
    String eventCount;
    ArrayList<Feed> list;
    public ArrayList<Feed> items;
    ArrayList<String> urls;
    /**
     * Stays null until the first task posts its results; the search listener checks for that
     * before filtering.
     */
    private FeedAdapter feedAdapter;
    /**
     * Holds only the most recently started task, which is the one onDestroy cancels and whose
     * dialog it dismisses.
     */
    ProcessInBackground process;
    RecyclerView rv;
    /**
     * Shared by every task started here: each appends its items to this one list and returns it,
     * so the adapter shows all sources together.
     */
    ArrayList<Feed> feeds = new ArrayList<>();
    private static final String TEST_DEVICE_ID = "43a13b51";
    AdView mAdview;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);

        TextView tv = findViewById(R.id.myAwesomeTextView);
        // Fixed header text naming the feed's site and contact line.
        tv.setText("https://www.express.co.uk/ - Tel: 0208-612-7139");
        final AdView adView = findViewById(R.id.adView);
        // Registers two test device ids so those devices are served test ads rather than live
        // ones.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        adView.loadAd(adRequest);

        rv = findViewById(R.id.rv);
        // A vertical LinearLayoutManager has to be set before the adapter can lay out any rows.
        rv.setLayoutManager(new LinearLayoutManager(this));

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml renders the small tag, so the title is drawn in a reduced font size.
        actionbar.setTitle(Html
                .fromHtml("<small>" + "Latest Daily Express News" + "</small> "));


        list = new ArrayList<>();

        titles = new ArrayList<>();
        pub_date = new ArrayList<>();

        links = new ArrayList<>();
        // Each source map must carry the keys url, icon and name, which doInBackground reads; one
        // entry here means one task and one download.
        ArrayList<HashMap<String, String>> newsSources = new ArrayList<>( );

        // Double-brace initialisation: an anonymous HashMap subclass whose instance block fills in
        // the three keys.
        newsSources.add(new HashMap<String, String>() {{
            put("url", "https://feeds.feedburner.com/daily-express-world-news");
            put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
            put("name", "RT");

        }});

        items = new ArrayList<>();
        // One task per source; with a single source, process ends up as that task, and with more
        // it keeps only the last one started.
        for (HashMap<String, String> source : newsSources) {
            process = new ProcessInBackground();
            process.execute(source);
        }
    }
    /**
     * Reports the active network type in a short toast: wifi, mobile data or no connection; an
     * active network of any other type shows nothing.
     */
    public void checkConnection()
    {
        ConnectivityManager connectionManager=(ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        final NetworkInfo ni=connectionManager.getActiveNetworkInfo();
        if(ni!=null)
        {
            if(ni.getType()==ConnectivityManager.TYPE_WIFI)
            {
                Toast.makeText(this, "Wifi Enable", Toast.LENGTH_SHORT).show();
            }
            else
            if(ni.getType()==ConnectivityManager.TYPE_MOBILE)
            {
                Toast.makeText(this, "Data Network Enable", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when an active network exists, is connected and is available; in every
     * other case it shows a long toast and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow, enabled in onCreate, acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL's connection and returns its stream, or null when opening fails, so no
     * IOException leaves this method.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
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

    /**
     * Downloads and parses one feed off the main thread. The dialog is shown before parsing and
     * dismissed once results are posted, or when the screen closes first.
     */
    public class ProcessInBackground extends AsyncTask<HashMap<String, String>, Void, ArrayList<Feed>> {

        Exception exception = null;
        /**
         * Created together with the task, on the main thread in onCreate, so onDestroy can reach
         * and dismiss it through the process field.
         */
        ProgressDialog progressDialog = new ProgressDialog(DailyExpress.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            Window window = progressDialog.getWindow();
            // Replaces the dialog window's default background with the app's dialog drawable
            // before it is shown.
            window.setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Feed> doInBackground(HashMap<String, String>... params) {
            // Only the first map is read, since execute is given one source map per task.
            String url = params[0].get("url");
            try {
                URL rssUrl = new URL(url);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, getName returns the prefixed name, so content:encoded is
                // matched below as a plain string.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(getInputStream(rssUrl), "UTF-8");

                // Returns the type of current event: START_TAG, END_TAG, etc..
                int eventType = xpp.getEventType();
                // Placeholder so that the title, link and description of the channel, which come
                // before the first item, land on a Feed that is never added.
                Feed feed = new Feed();

                String text = "";
                int itemCount = 0;
                int count = 0;

                // Each pass handles one event and advances with next(), until the parser reports
                // the end of the document.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    tagname = xpp.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it

                            if (tagname.equalsIgnoreCase("item")) {

                                // Create a new object
                                feed = new Feed();
                                itemCount++;


                            }
                            break;

                        case XmlPullParser.TEXT:
                            // Keeps only the latest text chunk, which the following END_TAG then
                            // stores on the current feed.
                            text = xpp.getText();
                            break;

                        case XmlPullParser.END_TAG:

                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");
                            if (tagname.equalsIgnoreCase("item")) {

                                // itemCount rises at each item start, so items after the 20th are
                                // still parsed but not added. A feed with 25 items yields 20.
                                if(itemCount <= 20) {
                                    // Each kept item is tagged with the icon and name of the
                                    // source it came from.
                                    feed.setSourceIcon(params[0].get("icon"));
                                    feed.setSourceName(params[0].get("name"));
                                    //if nyt make it independent color
                                    if(params[0].get("name")=="New York Times"){
                                        feed.setBgLayoutColor(Color.BLACK);
                                    }
                                    // Appends to the activity's shared list, not to a list owned
                                    // by this task.
                                    feeds.add(feed);

                                }

                            } else if (tagname.equalsIgnoreCase("title")) {
                                feed.setTitle(text);

                            } else if (tagname.equalsIgnoreCase("description")) {
                                feed.setDescription(text);
                                int start;
                                //This is where we set the URL for the image
                                //we extract the URL from the description field
                                if ((start = text.indexOf("src=")) > 0) {
                                    // The image URL is the quoted value after the first src=: the
                                    // character at start+4 is the opening quote and the URL ends
                                    // at the next copy of it. For <img src="pic.jpg">, start is 5,
                                    // the quote is at 9, tmp is pic.jpg"> and the URL is pic.jpg.
                                    // With no closing quote, indexOf gives -1, Math.max makes it 0
                                    // and the image becomes empty. A src= at index 0 is not taken,
                                    // because the test is > 0.
                                    String tmp = text.substring(start + 5);
                                    String imageUrl = tmp.substring(0, Math.max(0, tmp.indexOf(text.charAt(start + 4))));
                                    feed.setImage(imageUrl);
                                }

                            } else if (tagname.equalsIgnoreCase("content:encoded")) {
                                int start;
                                //This is where we set the URL for the image
                                //we extract the URL from the content:encoded field
                                if ((start = text.indexOf("src=")) > 0) {
                                    // Same extraction as for description, but only a value
                                    // starting with http is kept, so an empty or relative value
                                    // leaves any earlier image in place; otherwise whichever of
                                    // the two tags ends later in the item sets the image.
                                    String tmp = text.substring(start + 5);
                                    String imageUrl = tmp.substring(0, Math.max(0, tmp.indexOf(text.charAt(start + 4))));
                                    if (imageUrl.startsWith("http")) {
                                        feed.setImage(imageUrl);
                                        // Prints each accepted image URL to standard output.
                                        System.out.printf("  found image: %s\n", feed.getImage());
                                    }

                                }

                            } else if (tagname.equalsIgnoreCase("link")) {
                                feed.setLink(text);
                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    //This coding converts the feeds datetime format to seconds ago and "much" set in pretty time ago format
                                    PrettyTime prettyTime = new PrettyTime(Locale.getDefault());
                                    // The String Date constructor parses the feed's date text. Text it
                                    // cannot read throws. The replacements turn "5 minutes ago" into
                                    // "5 mins ago" and "2 hours ago" into "2 hrs ago", and only match
                                    // English output.
                                    String time = prettyTime.format(new Date(text));
                                    String timeFormat = time.replace("minute", "min");
                                    timeFormat = timeFormat.replace("hour", "hr");
                                    feed.setPubDate(timeFormat);
                                    // The parsed Date is stored next to the display text; the date
                                    // text is parsed a second time for it.
                                    feed.setPubDateRaw(new Date(text));
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    eventType = xpp.next();
                    // Counts every parser event, whatever its type.
                    count++;
                }
                // Stored as text on the activity only after the whole document was read; an
                // exception skips this line.
                eventCount = String.valueOf(count);


            } catch (MalformedURLException e) {
                // Any failure ends the parse early: the exception is kept for onPostExecute, and
                // the items added before it stay in the list.
                exception = e;
            } catch (XmlPullParserException e) {
                exception = e;
            } catch (IOException e) {
                exception = e;
            }
            catch (Exception e) {
                exception = e;
            }

            // Returns the shared list in every case, empty when nothing could be parsed.
            return feeds;
        }

        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);
            // A new adapter over the shared list is set each time a task finishes, replacing any
            // earlier adapter.
            feedAdapter= new FeedAdapter(DailyExpress.this, feeds);
            rv.setAdapter(feedAdapter);
            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(DailyExpress.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }


        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the search action, whose action view is a SearchView.
        getMenuInflater().inflate(R.menu.news_search_menu,
                menu);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search_news).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens while the user types.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // User pressed enter
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // User typed something
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Filters on every keystroke; the adapter's Filter runs in the background and
                // updates the list when it finishes.
                feedAdapter.getFilter().filter(newText);
                Log.i("MyList: ", feedAdapter.toString());
                return false;
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }


}
