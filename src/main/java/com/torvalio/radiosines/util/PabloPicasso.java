package com.torvalio.radiosines.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one way to get the image loader, so every image load goes through the same Picasso.
 */
public class PabloPicasso {

    public static Picasso with(Context context) {
        // Picasso.with returns one shared instance, so all loads share its cache.
        return Picasso.with(context);
    }
}
