/*
 * Loads an image from a URL into an ImageView through Picasso, and makes no request when the URL
 * is null or empty.
 */
package com.soldelor.worldnews2.model;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoClient {

    public static void downloadImage(Context context, String url, ImageView img){

        if(url != null && url.length() > 0){

            Picasso.with(context).load(url).into(img);
        }
    }

}
