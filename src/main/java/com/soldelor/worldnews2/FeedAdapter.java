/*
 * Binds Feed items to feed_row rows and narrows them by title. The adapter keeps the full list it
 * was given and a shown list that the rows read from. Its Filter builds a new shown list from the
 * full one on a worker thread and swaps it in on the main thread, after which every row is
 * rebound. Tapping a row opens the item's link with an ACTION_VIEW intent.
 */
package com.soldelor.worldnews2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.worldnews2.model.Feed;
import com.soldelor.worldnews2.model.PicassoClient;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of a source's news list. getFilter keeps the items whose title contains the query.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * The list passed in, never changed here. Every filter pass starts from it, so an earlier
     * query does not narrow a later one.
     */
    private final ArrayList<Feed> feeds;
    /**
     * Starts as the same list object as feeds and is replaced, not edited, by publishResults.
     * Positions and the item count refer to this list.
     */
    private ArrayList<Feed> shown;

    public FeedAdapter(Context context, ArrayList<Feed> feeds) {
        this.context = context;
        this.feeds = feeds;
        this.shown = feeds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Feed feed = shown.get(position);
        holder.title.setText(feed.getTitle());
        holder.pubDate.setText(feed.getPubDate());
        holder.sourceName.setText(feed.getSourceName());
        // TextUtils.isEmpty is true for null and for an empty string, so rows without an image URL
        // collapse the image view and leave no blank space.
        holder.image.setVisibility(TextUtils.isEmpty(feed.getImage()) ? View.GONE : View.VISIBLE);
        PicassoClient.downloadImage(context, feed.getImage(), holder.image);
        PicassoClient.downloadImage(context, feed.getSourceIcon(), holder.sourceIcon);

        // Rows of a source with its own colour (black for New York Times) get white text.
        boolean coloured = feed.getBgLayoutColor() != 0;
        holder.bgLayout.setBackgroundColor(coloured ? feed.getBgLayoutColor() : Color.WHITE);
        int textColor = coloured ? Color.WHITE : Color.BLACK;
        holder.title.setTextColor(textColor);
        holder.pubDate.setTextColor(textColor);
        holder.sourceName.setTextColor(textColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text taken from the item's link element.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feed.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case is ignored by lowering both sides in the device locale. An empty query
                // matches every item that has a title, so 20 titled items all come back. An item
                // with a null title is hidden by any query.
                String query = constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<Feed> matches = new ArrayList<>();
                for (Feed feed : feeds) {
                    if (feed.getTitle() != null && feed.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                        matches.add(feed);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList of Feed.
                // notifyDataSetChanged rebinds every row because the old positions no longer line
                // up.
                shown = (ArrayList<Feed>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each child view once when the row is created, so binding never searches the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View bgLayout;
        final ImageView image;
        final ImageView sourceIcon;
        final TextView title;
        final TextView pubDate;
        final TextView sourceName;

        ViewHolder(View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.bgLayout);
            image = itemView.findViewById(R.id.image);
            sourceIcon = itemView.findViewById(R.id.sourceIcon);
            title = itemView.findViewById(R.id.title);
            pubDate = itemView.findViewById(R.id.pubDate);
            sourceName = itemView.findViewById(R.id.sourceName);
        }
    }
}
