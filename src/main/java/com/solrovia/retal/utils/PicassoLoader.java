package com.solrovia.retal.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads image URLs into views with Picasso. A null or empty URL loads nothing (Picasso rejects
 * ""): the view shows the placeholder, or is cleared when there is none.
 */
public class PicassoLoader {

    public static void loadImage(Context context, ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(context).load(url).into(view);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).cancelRequest(view);
            view.setImageResource(placeholderRes);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholderRes).into(view);
    }

    /**
     * Loads the image turned by rotationDegrees (0, 90, 180 or 270).
     */
    public static void loadImage(Context context, ImageView view, String url, float rotationDegrees) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(context).load(url).rotate(rotationDegrees).into(view);
    }
}
