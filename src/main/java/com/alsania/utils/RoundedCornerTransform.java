/*
 * Volley image listener that sets on the view a copy of each delivered bitmap with its corners
 * rounded by RoundBitmaps; errors and empty responses leave the view unchanged.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded image with its corners rounded by radius pixels (level and medal icons).
 */
public class RoundedCornerTransform implements ImageLoader.ImageListener {

    private final ImageView imageView;
    private final int radius;

    public RoundedCornerTransform(ImageView imageView, int radius) {
        this.imageView = imageView;
        this.radius = radius;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response == null ? null : response.getBitmap();
        if (bitmap != null && imageView != null) {
            // A radius of zero or less is raised to 1 because RoundBitmaps.round would otherwise
            // crop to a centred circle.
            imageView.setImageBitmap(RoundBitmaps.round(bitmap, radius > 0 ? radius : 1));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
