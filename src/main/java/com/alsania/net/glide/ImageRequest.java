package com.alsania.net.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * One image load, set up in steps and run by start(): load(url) names the image, into(target)
 * receives it. It runs through the application's Glide, on the main thread.
 */
public class ImageRequest {
    private final Context context;
    private String url;
    private Target<Drawable> target;

    public ImageRequest(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest into(Target<Drawable> target) {
        this.target = target;
        return this;
    }

    /** Runs the load; without a target there is nothing to deliver to, so nothing happens. */
    public void start() {
        if (target == null) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(url).into(target);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
