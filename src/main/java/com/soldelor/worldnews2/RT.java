/*
 * Downloads the RT news RSS feed on a background task, turns up to 20 of its items into Feed
 * objects and shows them in a RecyclerView through a FeedAdapter, under a banner ad. onCreate sets
 * up the screen and starts ProcessInBackground with a source map holding url, icon and name.
 * doInBackground pull-parses the XML into the shared feeds list, and onPostExecute builds the
 * adapter on the UI thread and closes the progress dialog. The search box filters through that
 * adapter, so it is inactive until the download has finished.
 */
package com.soldelor.worldnews2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists the items of the RT feed and filters them from the search box.
 */
public class RT extends AppCompatActivity {
    /**
     * Filled by the background task and returned from it; as an activity field it holds the items
     * of every task started on this screen in one list.
     */
    ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * Null until onPostExecute runs; the search listener checks that before filtering.
     */
    private FeedAdapter feedAdapter;
    /**
     * Only the most recently started task is kept, and onDestroy cancels that one.
     */
    ProcessInBackground process;
    /**
     * Replaced on every parser event; it is read only in the START_TAG and END_TAG cases, where it
     * holds the element name.
     */
    String tagname;
    RecyclerView rv;

    private static final String TEST_DEVICE_ID = "43a13b51";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news3);
        TextView myAwesomeTextView = this.findViewById(R.id.myAwesomeTextView);
        myAwesomeTextView.setText("https://www.rt.com");
        AdView adView = this.findViewById(R.id.adView);
        // Requests from the emulator or the listed test device are served test ads.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        adView.loadAd(request);

        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        ActionBar actionbar=getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The title goes through Html.fromHtml so the small tag shows it in a reduced size.
        actionbar.setTitle(Html.fromHtml("<small>Latest RT News</small> "));

        // Each source map carries the keys url, icon and name, read by doInBackground via
        // params[0]; one task with its own progress dialog is started per entry.
        ArrayList<HashMap<String, String>> newsSources = new ArrayList<>();
        newsSources.add(new HashMap<String, String>() {{
            put("url", "https://www.rt.com/rss/news/");
            put("icon", "https://newsroom.gy/wp-content/uploads/2017/06/favicon.png");
            put("name", "RT");
        }});

        for (HashMap<String, String> source : newsSources) {
            process = new RT.ProcessInBackground();
            process.execute(source);
        }
    }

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
        process.progressDialog.dismiss();
        super.onDestroy();
    }

    public class ProcessInBackground extends AsyncTask<HashMap<String, String>, Void, ArrayList<Feed>> {
        /**
         * Built with the activity as context when the task object is created, and shown later by
         * onPreExecute.
         */
        ProgressDialog progressDialog = new ProgressDialog(RT.this);
        /**
         * Set on the background thread when downloading or parsing throws, and checked on the UI
         * thread in onPostExecute.
         */
        Exception exception = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Busy loading News Articles...please wait..");
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
            progressDialog.show();
        }

        /**
         * Runs off the UI thread. It steps through the feed's pull-parser events, keeps the latest
         * text and applies it to the current item at each closing tag. The shared feeds list is
         * returned even when an exception ended the parse early, so items finished before the
         * failure are still listed.
         */
        protected ArrayList<Feed> doInBackground(HashMap<String, String>... params) {
            String urlLink = params[0].get("url");
            try {
                URL url = new URL(urlLink);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Without namespace handling, the parser gives prefixed names as written, which is
                // how the content:encoded test below matches.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(getInputStream(url), "UTF-8");

                int eventType = xpp.getEventType();

                // Counts opened item elements so only the first 20 are kept: of 25 items, items 21
                // to 25 are parsed but not added.
                int num = 0;
                // Placeholder for the channel's own title, link and description seen before the
                // first item; in a well-formed feed it is never added.
                Feed item = new Feed();
                String text = "";

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    tagname = xpp.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            text = ""; // an element with no text of its own must not take the text before it
                            // Each opened item gets a fresh Feed, so the child tags that follow
                            // write into it.
                            if (tagname.equalsIgnoreCase("item")) {
                                item = new Feed();
                                num++;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            // Only the latest text event is kept, so at an end tag text is the
                            // content of the element just closed.
                            text = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (tagname.equalsIgnoreCase("item")) {
                                if (num <= 20) {
                                    // Icon and source name come from the map this task was started
                                    // with, not from the feed.
                                    item.setSourceIcon(params[0].get("icon"));
                                    item.setSourceName(params[0].get("name"));
                                   if(params[0].get("name") == "New York Times"){
                                       item.setBgLayoutColor(Color.BLACK);
                                   }
                                    // The item is added only at its end tag, once all its child
                                    // elements have been applied.
                                    feeds.add(item);
                                }
                            } else if (tagname.equalsIgnoreCase("title")) {
                                item.setTitle(text);
                            } else if (tagname.equalsIgnoreCase("description")) {
                                item.setDescription(text);
                                if (text.indexOf("src=") > 0) {
                                    String cropLink = text.substring(text.indexOf("src=") + 5);
                                    item.setImage(cropLink.substring(0, Math.max(0, cropLink.indexOf(text.charAt(text.indexOf("src=") + 4)))));
                                }
                            } else if (tagname.equalsIgnoreCase("content:encoded")) {
                                // Same extraction as for the description. Whichever element closes
                                // later sets the image, but content:encoded does so only when the
                                // result starts with http.
                                if (text.indexOf("src=") > 0) {
                                    String cropLink = text.substring(text.indexOf("src=") + 5);
                                    cropLink = cropLink.substring(0, Math.max(0, cropLink.indexOf(text.charAt(text.indexOf("src=") + 4))));
                                    if (cropLink.startsWith("http")) {
                                        item.setImage(cropLink);
                                    }
                                }
                            } else if (tagname.equalsIgnoreCase("link")) {
                                item.setLink(text);
                            } else if (tagname.equalsIgnoreCase("pubDate")) {
                                try {
                                    // PrettyTime formats the parsed date as relative text in the
                                    // device locale, and the replacements shorten English units: 5
                                    // minutes ago becomes 5 mins ago and 2 hours ago becomes 2 hrs
                                    // ago. The raw Date is stored too, parsed again from the same
                                    // text.
                                    item.setPubDate(new PrettyTime(Locale.getDefault()).format(new Date(text)).replace("minute", "min").replace("hour", "hr"));
                                    item.setPubDateRaw(new Date(text));
                                } catch (IllegalArgumentException e) {
                                    // An unreadable date leaves this item undated; the rest of the feed is still read.
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (Exception exception) {
                // Any failure, such as a malformed URL or broken XML, stops the loop. The item
                // being built is dropped, and the exception is kept for onPostExecute.
                this.exception = exception;
            }

            return feeds;
        }

        /**
         * Runs on the UI thread with the list doInBackground returned. A cancelled task gets
         * onCancelled from AsyncTask instead, so it never sets the adapter.
         */
        protected void onPostExecute(ArrayList<Feed> items) {
            super.onPostExecute(items);
            // Assigning the adapter here is what turns the search filter on.
            feedAdapter = new FeedAdapter(RT.this, items);

            rv.setAdapter(feedAdapter);
            progressDialog.dismiss();
            if (exception != null) { // the download or the parse failed: say so
                Toast.makeText(RT.this, "Could not load all the news", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the response stream of a plain URL connection; an IOException while opening it is
     * caught here and null comes back instead.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Inflates the search menu and wires its SearchView to the adapter's filter; returning true
     * makes the menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.news_search_menu,menu);
        MenuItem menuItem=menu.findItem(R.id.action_search_news);
        final SearchView searchView= (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling, since
                // filtering already tracks each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (feedAdapter == null) {
                    return false; // the feed is still loading: nothing to filter yet
                }
                // Filtering runs on every change of the query text, so the list follows the box as
                // the user types.
                feedAdapter.getFilter().filter(s);
                Log.i("MyList: ",feedAdapter.toString());
                return false;
            }
        });
        return true;
    }
}
