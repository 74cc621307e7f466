/*
 * Every public helper ends in one of a few core paths. request builds a Glide request on the
 * application context with an optional placeholder and error image, and the caller then adds a
 * circle crop, a center crop with rounded corners, or nothing, before loading into an ImageView.
 * One form loads into a view's background through a custom target, and the SVGA helpers parse an
 * asset and then start, stop or release an SVGAImageView. The many same-shape names are aliases
 * that pass straight through, so changes in behavior belong in the core paths.
 */
package com.alsania.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;

/**
 * Static image helpers over Glide. The forms that take two drawable ids take the placeholder (shown
 * while loading) and then the error image (shown when the load fails); 0 means none. Avatars and
 * head images are cropped to a circle; the round forms round the corners by a radius in pixels.
 * Loads run on the application's Glide, so a finished screen never fails a load.
 */
public class ImageLoader2 {

    /**
     * There are no instances: the class has only static helpers.
     */
    private ImageLoader2() {
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        return app != null ? app : context;
    }

    private static RequestBuilder<Drawable> request(Context context, Object model, int placeholder, int error) {
        RequestBuilder<Drawable> builder = Glide.with(appContext(context)).load(model);
        // A value of 0 means no resource, so the call is skipped.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder = builder.error(error);
        }
        return builder;
    }

    // ---- plain loads ----

    public static void loadImage(String url, ImageView view) {
        // Uses the view's own context when none is given.
        loadImage(view.getContext(), url, 0, 0, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        request(context, url, placeholder, error).into(view);
    }

    /** Loads url as the background of a view that is not an ImageView. */
    public static void loadImage(Context context, String url, final View view) {
        // No placeholder or error image is set here. A failed load leaves the background as it
        // was, and clearing sets whatever drawable Glide hands to onResourceCleared.
        Glide.with(appContext(context)).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    public static void loadImageWithDefault(Context context, String url, int placeholder, int error, ImageView view) {
        loadImage(context, url, placeholder, error, view);
    }

    public static void loadUrl(Context context, String url, int placeholder, int error, ImageView view) {
        loadImage(context, url, placeholder, error, view);
    }

    public static void load(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void loadIcon(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void display(String url, ImageView view) {
        loadImage(view.getContext(), url, 0, 0, view);
    }

    public static void display(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void displayImage(String url, ImageView view) {
        loadImage(view.getContext(), url, 0, 0, view);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void displayWithContext(Context context, String url, ImageView view) {
        loadImage(context, url, 0, 0, view);
    }

    public static void displayWithPlaceholder(Context context, String url, int placeholder, int error, ImageView view) {
        loadImage(context, url, placeholder, error, view);
    }

    public static void displayUrl(Context context, String url, int placeholder, int error, ImageView view) {
        loadImage(context, url, placeholder, error, view);
    }

    /** Loads an image file from local storage. */
    public static void loadLocal(Context context, String path, ImageView view) {
        // A null path throws NullPointerException from the File constructor before Glide is
        // called.
        request(context, new File(path), 0, 0).into(view);
    }

    // ---- drawable resources ----

    public static void loadRes(Context context, int resId, ImageView view) {
        // The drawable id is passed as the Glide model, so it loads like any other source.
        request(context, resId, 0, 0).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        loadRes(context, resId, view);
    }

    public static void displayResource(Context context, int resId, ImageView view) {
        loadRes(context, resId, view);
    }

    public static void displayDrawable(Context context, int resId, ImageView view) {
        loadRes(context, resId, view);
    }

    public static void loadCircleRes(Context context, int resId, ImageView view) {
        request(context, resId, 0, 0).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadHeadResource(Context context, int resId, ImageView view) {
        loadCircleRes(context, resId, view);
    }

    // ---- avatars and head images (circle) ----

    public static void loadCircleUrl(Context context, String url, int placeholder, int error, ImageView view) {
        request(context, url, placeholder, error).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadHeadImage(Context context, String url, int placeholder, int error, ImageView view) {
        loadCircleUrl(context, url, placeholder, error, view);
    }

    public static void loadAvatar(Context context, String url, int placeholder, int error, ImageView view) {
        loadCircleUrl(context, url, placeholder, error, view);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        loadCircleUrl(context, url, 0, 0, view);
    }

    public static void loadUserHead(Context context, String url, ImageView view) {
        loadCircleUrl(context, url, 0, 0, view);
    }

    public static void displayAvatar(Context context, String url, ImageView view) {
        loadCircleUrl(context, url, 0, 0, view);
    }

    public static void displayAvatar(Context context, String url, int placeholder, int error, ImageView view) {
        loadCircleUrl(context, url, placeholder, error, view);
    }

    // ---- rounded corners (radius in pixels) ----

    public static void displayRoundImage(Context context, String url, int radius, ImageView view) {
        displayRoundImage(context, url, radius, 0, 0, view);
    }

    /**
     * The argument order differs here: the placeholder comes before the view, and the same id also
     * serves as the error image.
     */
    public static void displayRoundImage(Context context, String url, int placeholder, ImageView view, int radius) {
        displayRoundImage(context, url, radius, placeholder, placeholder, view);
    }

    public static void displayRoundImage(Context context, String url, int radius, int placeholder, int error, ImageView view) {
        RequestBuilder<Drawable> builder = request(context, url, placeholder, error);
        // At a radius of 0 or below no transform runs, so the image isn't cropped or rounded here.
        // Otherwise it is center-cropped to the view first and its corners are then rounded, e.g.
        // by 12 px on the cropped bitmap.
        if (radius > 0) {
            builder = builder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
        }
        builder.into(view);
    }

    // ---- SVGA ----

    /** Parses an SVGA file from assets and plays it on view, repeating until stopped. */
    public static void loadAssetSvga(Context context, String assetName, final SVGAImageView view) {
        // The view is touched only in onComplete, and a failed parse leaves it unchanged.
        new SVGAParser(context).decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    public static void stopSvga(SVGAImageView view) {
        // Does nothing for a null view.
        if (view != null) {
            view.stopAnimation(true);
        }
    }

    /** Stops the view and lets go of its movie and callback. */
    public static void releaseSvga(SVGAImageView view) {
        // Does nothing for a null view. A non-null view is stopped first, before its callback and
        // drawable are cleared.
        if (view != null) {
            view.stopAnimation(true);
            view.setCallback(null);
            view.setImageDrawable(null);
        }
    }
}
