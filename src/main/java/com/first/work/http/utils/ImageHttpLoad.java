/*
 * Shows the default image at once. For a non-empty URL, it then queues a Volley image request on
 * the queue that JsonHttpLoad shares and swaps in the bitmap when it arrives. On failure the
 * default image stays.
 */
package com.first.work.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads an image URL into an ImageView, showing the default image until it arrives.
 */
public class ImageHttpLoad {

    public static void imageLoad(Context context, String url, final ImageView target, int defaultResId) {
        target.setImageResource(defaultResId);
        // A null or empty URL shows only the default image and sends no request.
        if (url == null || url.length() == 0) {
            return;
        }
        // A maximum width and height of 0 mean no limit, so the bitmap is decoded at full size in
        // ARGB_8888.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        JsonHttpLoad.queue(context).add(request);
    }
}
