/*
 * Serves feeds staged with serve, built with rss and item, and opens source activities. open
 * pauses the AsyncTask executor, creates the activity, runs the held feed task, drains the main
 * looper so onPostExecute runs, and lays the list out so rows exist. The URL handler is JVM-wide
 * and reads the shared DOCUMENTS map, so reset must run before each test.
 */
package com.soldelor.worldnews2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network is not there: answers http and https URLs with the documents a test serves, and
 * fails the connection to any other address. Also starts a source activity and runs its feed task.
 */
final class FeedServer {
    /**
     * Keyed by the exact URL string, so a served address must match the activity's address
     * character for character.
     */
    private static final Map<String, String> DOCUMENTS = new ConcurrentHashMap<>();
    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM; a second call throws an
     * Error.
     */
    private static boolean installed;

    /** Forgets what earlier tests served; installs the handler once per JVM. */
    static void reset() {
        DOCUMENTS.clear();
        if (installed) {
            return;
        }
        installed = true;
        // Returning null for protocols not starting with http leaves those, such as file or jar
        // URLs, to the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String document = DOCUMENTS.get(url.toString());
                if (document == null) {
                    throw new IOException("nothing served at " + url);
                }
                // A fresh connection per open: connect does nothing, and every getInputStream
                // hands out a new stream over the same UTF-8 bytes.
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    static void serve(String url, String document) {
        DOCUMENTS.put(url, document);
    }

    static String rss(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n"
                + "<channel><title>Channel title</title><link>https://channel.example/</link>\n"
                + String.join("\n", items) + "\n</channel></rss>\n";
    }

    /** An item published minutesOld minutes ago; description and content may be null. */
    static String item(String title, String link, int minutesOld, String description, String content) {
        // The RSS date form that the parser's new Date(String) reads. 60_000L keeps the product a
        // long, so a minutesOld of 5 gives a date 300000 ms ago.
        String pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(System.currentTimeMillis() - minutesOld * 60_000L));
        // CDATA keeps the HTML in description and content as text rather than nested tags.
        return "<item><title>" + title + "</title><link>" + link + "</link>"
                + (description == null ? "" : "<description><![CDATA[" + description + "]]></description>")
                + (content == null ? "" : "<content:encoded><![CDATA[" + content + "]]></content:encoded>")
                + "<pubDate>" + pubDate + "</pubDate></item>";
    }

    /** Holds the feed tasks back until the test runs them. */
    static PausedExecutorService holdTasks() {
        PausedExecutorService background = new PausedExecutorService();
        // From here, AsyncTask.execute only queues work on this executor; nothing runs until
        // runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Starts the activity, runs its feed task and lays its list out. */
    static <T extends Activity> T open(Class<T> source) {
        PausedExecutorService background = holdTasks();
        // setup runs onCreate, so the feed task is started and queued here.
        T activity = Robolectric.buildActivity(source).setup().get();
        background.runAll();
        // onPostExecute is posted to the main looper; idling runs it, which sets the adapter and
        // closes the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(activity);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv);
    }

    static void layOut(Activity activity) {
        RecyclerView list = list(activity);
        // An exact size of 1080 by 20000 leaves room for every row, so a view holder exists for
        // each position that row() asks for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }
}
