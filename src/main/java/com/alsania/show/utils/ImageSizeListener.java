/*
 * Volley image listener that shows a loaded bitmap in the given ImageView at 15 dp high, with a
 * width that keeps the bitmap's aspect ratio and a 4 dp right margin.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.utils.DensityUtils;

public class ImageSizeListener implements ImageLoader.ImageListener {

    private Context context;
    private ImageView imageView;
    private ViewGroup.LayoutParams layoutParams;

    public ImageSizeListener(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;

        // The new params must match the parent layout type, so FrameLayout params are used when
        // the view already has them and LinearLayout params in every other case.
        if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams)
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can report a response with no bitmap yet, such as before an uncached image
        // arrives; those calls change nothing.
        if (response == null || response.getBitmap() == null) return;

        layoutParams.height = DensityUtils.dipToPx(context, 15);
        // Width in dp is the bitmap width times 15 over its height, in integer math: a 60 by 20
        // pixel bitmap gets 60 * 15 / 20 = 45 dp.
        layoutParams.width = DensityUtils.dipToPx(context, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dipToPx(context, 4);
        } else {
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dipToPx(context, 4);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(response.getBitmap());

    }

    /**
     * A failed load leaves the view with the image and layout it already had.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
