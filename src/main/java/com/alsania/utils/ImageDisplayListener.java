package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows an icon of any width at a fixed height, widening the view to keep the icon's aspect
 * ratio (level, wealth and badge icons). The height is given in dp, or follows the kind of icon:
 * 1 wealth level 14 dp, 2 user level 13 dp, 3 achievement 16 dp; without a kind the view keeps
 * its own height.
 */
public class ImageDisplayListener implements ImageLoader.ImageListener {

    private final ImageView imageView;
    private final Context context;
    private final int heightDp;

    public ImageDisplayListener(ImageView imageView, Context context) {
        this(imageView, 0, context, 0);
    }

    public ImageDisplayListener(ImageView imageView, int type, Context context) {
        this(imageView, type, context, heightOf(type));
    }

    public ImageDisplayListener(ImageView imageView, int type, Context context, int heightDp) {
        this.imageView = imageView;
        this.context = context;
        this.heightDp = heightDp;
    }

    private static int heightOf(int type) {
        switch (type) {
            case 1:
                return 14;
            case 2:
                return 13;
            case 3:
                return 16;
            default:
                return 0;
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response == null ? null : response.getBitmap();
        if (bitmap == null || imageView == null || bitmap.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int height = heightDp > 0 ? DensityUtils.dp2px(context, heightDp) : (lp != null ? lp.height : 0);
        if (lp != null && height > 0) {
            lp.height = height;
            lp.width = bitmap.getWidth() * height / bitmap.getHeight();
            imageView.setLayoutParams(lp);
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
