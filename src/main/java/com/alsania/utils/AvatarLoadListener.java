package com.alsania.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded avatar round: the centred circle by default, or, given a size and a corner
 * radius (pixels), scaled to size x size with rounded corners. Errors and the empty first answer
 * of an uncached load leave the view as it is.
 */
public class AvatarLoadListener implements ImageLoader.ImageListener {

    private final ImageView imageView;
    private final int size;
    private final int radius;

    public AvatarLoadListener(ImageView imageView) {
        this(imageView, 0, 0);
    }

    public AvatarLoadListener(ImageView imageView, int size, int radius) {
        this.imageView = imageView;
        this.size = size;
        this.radius = radius;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response == null ? null : response.getBitmap();
        if (bitmap == null || imageView == null) {
            return;
        }
        if (size > 0) {
            imageView.setImageBitmap(RoundBitmaps.resize(bitmap, radius, size, size));
        } else {
            imageView.setImageBitmap(RoundBitmaps.round(bitmap, 0f));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
