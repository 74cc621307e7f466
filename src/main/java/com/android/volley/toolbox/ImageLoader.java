package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's image loader, kept under Volley's ImageLoader name (the app's copy replaces Volley's
 * class): one instance per process, reached with getInstance(Context). Images load through Glide.
 * displayImage without a listener puts the image into the view; with a listener the listener gets
 * the bitmap (onResponse) or the failure (onErrorResponse) and decides what the view shows.
 * get(...) keeps Volley's contract, which NetworkImageView relies on.
 */
public class ImageLoader {

    /** Volley's listener: the bitmap arrives in onResponse, a failure in onErrorResponse. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** One request: its URL, and its bitmap once loaded. */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        private ImageListener mListener;
        private BitmapTarget mTarget;

        ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mListener = listener;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /**
         * Stops the load; the listener hears nothing more. A bitmap already delivered stays with
         * whoever shows it (it is not handed back to Glide's pool).
         */
        public void cancelRequest() {
            mListener = null;
            if (mTarget != null && mBitmap == null) {
                Glide.with(mContext).clear(mTarget);
            }
            mTarget = null;
        }
    }

    private static ImageLoader sInstance;
    private final Context mContext;
    /** The listener load last started for each view, so a recycled row drops its old load. */
    private final Map<ImageView, ImageContainer> mViewLoads = new WeakHashMap<>();

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    /** Loads url into view. */
    public void displayImage(String url, ImageView view) {
        if (view == null) {
            return;
        }
        ImageContainer previous = mViewLoads.remove(view);
        if (previous != null) {
            previous.cancelRequest();
        }
        Glide.with(mContext).load(url).into(view);
    }

    /** Loads url into view, showing defaultImageResId while loading and when the load fails. */
    public void displayImage(String url, ImageView view, int defaultImageResId) {
        if (view == null) {
            return;
        }
        ImageContainer previous = mViewLoads.remove(view);
        if (previous != null) {
            previous.cancelRequest();
        }
        Glide.with(mContext).load(url).placeholder(defaultImageResId).error(defaultImageResId).into(view);
    }

    /**
     * Loads url for view and hands the bitmap (or the failure) to listener. A load started earlier
     * for the same view is cancelled first.
     */
    public void displayImage(String url, ImageView view, ImageListener listener) {
        if (listener == null) {
            displayImage(url, view);
            return;
        }
        if (view == null) {
            get(url, listener);
            return;
        }
        ImageContainer previous = mViewLoads.remove(view);
        if (previous != null) {
            previous.cancelRequest();
        }
        mViewLoads.put(view, get(url, listener));
    }

    /** Shows defaultImageResId in view while url loads, then hands the result to listener. */
    public void displayImage(String url, ImageView view, int defaultImageResId, ImageListener listener) {
        if (view != null && defaultImageResId != 0) {
            view.setImageResource(defaultImageResId);
        }
        displayImage(url, view, listener);
    }

    /** Loads a badge or icon shown in a room (listener sizes and sets it). */
    public void displayShowImage(String url, ImageView view, ImageListener listener) {
        displayImage(url, view, listener);
    }

    /** Loads url and hands the bitmap (or the failure) to listener. */
    public ImageContainer get(String url, ImageListener listener) {
        return get(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Volley's form: maxWidth/maxHeight of 0 keep the image's own size. isImmediate is true when the
     * bitmap came from memory during this call.
     */
    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight,
                              ImageView.ScaleType scaleType) {
        final ImageContainer container = new ImageContainer(null, url, listener);
        final boolean[] inCall = {true};
        BitmapTarget target = new BitmapTarget(container, inCall,
                maxWidth > 0 ? maxWidth : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                maxHeight > 0 ? maxHeight : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
        container.mTarget = target;
        Glide.with(mContext).asBitmap().load(url).into(target);
        inCall[0] = false;
        return container;
    }

    /**
     * Empties the memory cache on the main thread (Glide allows no other; callers may be on a
     * worker thread) and the disk cache on a worker thread.
     */
    public void clearDiscCache(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearMemory();
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        });
    }

    private static class BitmapTarget extends CustomTarget<Bitmap> {
        private final ImageContainer container;
        private final boolean[] inCall;

        BitmapTarget(ImageContainer container, boolean[] inCall, int width, int height) {
            super(width, height);
            this.container = container;
            this.inCall = inCall;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            container.mBitmap = resource;
            if (container.mListener != null) {
                container.mListener.onResponse(container, inCall[0]);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (container.mListener != null) {
                container.mListener.onErrorResponse(new VolleyError("image load failed: " + container.mRequestUrl));
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            container.mBitmap = null;
        }
    }
}
