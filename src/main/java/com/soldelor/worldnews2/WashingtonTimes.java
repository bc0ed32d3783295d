/*
 * Shows the newest items of one RSS source as a searchable list under a banner ad. onCreate sets
 * up the views, then starts one ProcessInBackground for each entry in its source list. That task
 * puts up a progress dialog, reads the feed with a pull parser on a background thread into Feed
 * objects in the shared feeds list, and then installs a FeedAdapter over that list on the UI
 * thread. The search box filters through the adapter once it is set, and onDestroy cancels the
 * most recent task and closes its dialog.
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

/**
 * The activity's views are bound in onCreate, and its adapter is installed by onPostExecute; some
 * fields are written from the task's background thread.
 */
public class WashingtonTimes extends AppCompatActivity {
    public ArrayList<Feed> items;
    ListView lvRss;
    ArrayList<String> titles;
    ArrayList<String> pub_date;
    ArrayList<String> links;
    ArrayList<String> description;
    ArrayList<Feed> list;
    ArrayList<String> image;
    ArrayList<String> urls;
    /**
     * The list every task appends to and returns as its result; several sources would all land in
     * this one list.
     */
    ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * Null until onPostExecute first runs; the query listener returns early while it is null.
     */
    private FeedAdapter feedAdapter;
    /**
     * Holds only the last task started; onDestroy cancels that one.
     */
    ProcessInBackground process;
    /**
     * Set on every parser event from the background thread; null on text events.
     */
    String tagname;
    RecyclerView rv;
    AdView mAdview;
    /**
     * Event total, as text, from the last parse that reached END_DOCUMENT; unchanged after a
     * failed parse.
     */
    String eventCount;

    /**
     * Added to the ad request below as a test device, next to the emulator.
     */
    private static final String TEST_DEVICE_ID = "43a13b51";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);
        TextView myAwesomeTextView = this.findViewById(R.id.myAwesomeTextView);
        myAwesomeTextView.setText("https://www.washingtontimes.com - Tel: 202-636-3333");
        AdView adView = this.findViewById(R.id.adView);
        // Both listed devices receive test ads rather than live ones.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(TEST_DEVICE_ID)
                .build();

        adView.loadAd(request);


        rv=findViewById(R.id.rv);
        // The layout manager must be set before the adapter arrives, or the RecyclerView shows no
        // rows.
        rv.setLayoutManager(new LinearLayoutManager(this));

        ActionBar actionbar=getSupportActionBar();
        // These enable the up arrow that onOptionsItemSelected turns into Back.
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The small tag becomes a span through Html.fromHtml, shrinking the title text.
        actionbar.setTitle(Html.fromHtml("<small>Latest Washington Times News</small> "));
        list=new ArrayList<Feed>();
        titles=new ArrayList<>();
        pub_date=new ArrayList<>();
        links=new ArrayList<>();


        /**
         * Where you can enter what rss feeds (urls) you want to add
         */
        ArrayList<HashMap<String, String>> newsSources = new ArrayList<>();
        // A source is a map with the keys url, icon and name, read by doInBackground from
        // params[0]; it is filled in an anonymous subclass's initializer.
        newsSources.add(new HashMap<String, String>() {{
            put("url", "https://www.washingtontimes.com/rss/headlines/news/world");
            put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
            // This name, RT, is copied into every kept item's source name, and the icon link into
            // its source icon.
            put("name", "RT");
        }});

        items = new ArrayList<Feed>();
        // One task per source; AsyncTask's execute runs them one at a time on the serial executor,
        // so feeds is never appended to by two tasks at once.
        for (HashMap<String, String> source : newsSources) {
            process = new WashingtonTimes.ProcessInBackground();
            process.execute(source);
        }
    }

    /**
     * A toast names the active network type; an active network of any other type gets none.
     */
    public void checkConnection() {
        final ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                Toast.makeText(this,"Wifi Enable",Toast.LENGTH_SHORT).show();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(this,"Data Network Enable",Toast.LENGTH_SHORT).show();

                // connected to the mobile provider's data plan
            }
        } else {
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * True only for a network that exists, is connected and is available; otherwise a long toast
     * is shown and false is returned.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        //Network is present and connected
        if((info != null) && info.isConnected() && info.isAvailable()){
            return true;
        }else Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * The up arrow reports android.R.id.home and is treated as Back; the event is consumed there.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id=menuItem.getItemId();
        if(id==android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    protected void onDestroy() {
        // A feed still loading would show its dialog and list on this closed screen: drop both.
        process.cancel(true);
        // Cancelling skips onPostExecute in favour of onCancelled, so the dialog would otherwise
        // stay open.
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * One task loads one source map and hands back the list of kept Feed items; no progress is
     * published.
     */
    public class ProcessInBackground extends AsyncTask<HashMap<String, String>, Void, ArrayList<Feed>> {
        /**
         * Built on the UI thread when onCreate constructs the task, with the activity as its
         * context.
         */
        ProgressDialog progressDialog = new ProgressDialog(WashingtonTimes.this);
        /**
         * Carries a background failure to onPostExecute, which turns it into a toast.
         */
        Exception exception = null;

        /**
         * On the UI thread, before doInBackground starts, so the dialog covers the whole download.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog); // dialog bg layout
            progressDialog.show();
        }

        /**
         * Reads only params[0]. A new Feed begins at each item start tag, its child elements fill
         * it as they close, and it joins feeds at the item end tag. An exception stops the parse,
         * but the items already added are kept.
         */
        protected ArrayList<Feed> doInBackground(HashMap<String, String>... params) {
            String urlLink = params[0].get("url");
            try {
                URL url = new URL(urlLink);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Namespace handling is off, so content:encoded is reported under its full
                // prefixed name and the literal match below works.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(getInputStream(url), "UTF-8");

                int eventType = xpp.getEventType();

                // num counts item start tags. The first Feed only soaks up channel-level title,
                // link and description and is never added.
                int num = 0;
                Feed item = new Feed();
                String text = "";
                int count = 0;

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // Null for text events; only the tag cases read it.
                    tagname = xpp.getName();


                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it
                            if (tagname.equalsIgnoreCase("item")) {
                                item = new Feed();
                                // Raised at the start tag, so the end tag compares this item's own
                                // position, 1 for the first.
                                num++;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            // The most recent text is what an END_TAG stores.
                            text = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            text.replace("<content:encoded>", "<contentEncoded>");
                            text.replace("</content:encoded>", "</contentEncoded>");

                            // Example of the limit: in a 30-item feed, items 21 to 30 are still
                            // parsed, but num exceeds 20 at their end tags, so none of them reach
                            // feeds.
                            if (tagname.equalsIgnoreCase("item")) {

                                // only the first 20 items of a feed are kept
                                if (num <= 20) {
                                    item.setSourceIcon(params[0].get("icon"));
                                    item.setSourceName(params[0].get("name"));
                                   if(params[0].get("name") == "New York Times"){
                                       item.setBgLayoutColor(Color.BLACK);
                                   }
                                    feeds.add(item);
                                }
                            } else if (tagname.equalsIgnoreCase("title")) {
                                item.setTitle(text);
                            } else if (tagname.equalsIgnoreCase("description")) {
                                // The description is stored whole, markup included, and the image
                                // link is then cut out of it.
                                item.setDescription(text);
                                // image URL is the quoted value after src=
                                if (text.indexOf("src=") > 0) {
                                    String cropLink = text.substring(text.indexOf("src=") + 5);
                                    item.setImage(cropLink.substring(0, Math.max(0, cropLink.indexOf(text.charAt(text.indexOf("src=") + 4)))));
                                }
                            } else if (tagname.equalsIgnoreCase("content:encoded")) {
                                // The cut works as for description, but it only replaces the image
                                // when it starts with http, so an earlier image survives a
                                // relative or empty result.
                                if (text.indexOf("src=") > 0) {
                                    String cropLink = text.substring(text.indexOf("src=") + 5);
                                    cropLink = cropLink.substring(0, Math.max(0, cropLink.indexOf(text.charAt(text.indexOf("src=") + 4))));
                                    if (cropLink.startsWith("http")) {
                                        item.setImage(cropLink);
                                        System.out.printf("  found image: %s\n", item.getImage());                            }
                                }
                            } else if (tagname.equalsIgnoreCase("link")) {
                                item.setLink(text);
                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    // An unparseable date throws. The replaces turn English output
                                    // such as "2 hours ago" into "2 hrs ago".
                                    item.setPubDate(new PrettyTime(Locale.getDefault()).format(new Date(text)).replace("minute", "min").replace("hour", "hr"));
                                    // The date is parsed again to store the raw Date; when the
                                    // first parse throws, neither value is set.
                                    item.setPubDateRaw(new Date(text));
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Every event is counted, whitespace text included.
                    count++;
                    eventType = xpp.next();
                }

                // Only a normal end of the loop reaches this.
                eventCount = String.valueOf(count);

            } catch (MalformedURLException exception) {
                // Failures are stored, not rethrown; the loop ends, and the items already in feeds
                // are still returned and shown.
                this.exception = exception;
            } catch (XmlPullParserException exception) {
                this.exception = exception;
            } catch (IOException exception) {
                this.exception = exception;
            } catch (Exception exception) {
                this.exception = exception;
            }

            // The activity's list itself is returned, so later tasks and the adapter share it.
            return feeds;
        }

        /**
         * On the UI thread: a fresh adapter replaces any previous one, which makes search
         * filtering possible, and then the dialog closes.
         */
        protected void onPostExecute(ArrayList<Feed> items) {
            super.onPostExecute(items);
            feedAdapter = new FeedAdapter(WashingtonTimes.this, items);

            rv.setAdapter(feedAdapter);
            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(WashingtonTimes.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }
        }
    }

    public InputStream getInputStream(URL url) {
        try {
            // A failed open returns null instead of throwing; the failure then shows up only
            // through what the parser does with a null stream.
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Inflates the search menu; true makes it visible.
     */
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.news_search_menu,menu);
        MenuItem menuItem=menu.findItem(R.id.action_search_news);
        final SearchView searchView= (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // false hands the submit to the SearchView's default handling; filtering already
                // follows each change of the query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Called for every change, empty text included; the adapter's Filter decides which
                // items stay.
                feedAdapter.getFilter().filter(s);
                Log.i("MyList: ",feedAdapter.toString());
                return false;
            }
        });
        return true;
    }
}
