/*
 * GIF drawable that one set of frames can drive for many views. The first addCallback creates a
 * weak map of callbacks and installs an inner proxy as the drawable's own callback. From then on,
 * each frame invalidation reaches the proxy, which forwards it to every registered callback.
 * Callbacks are reference counted, so the same view can add and remove one callback several times.
 * Schedule and unschedule requests are ignored both here and in the proxy.
 */
package com.dalvatia.bitmap;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.Iterator;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Description: 既可作为GifDrawable, 也能设置CallBack用于通知Span动画重绘
 */

public class GifEmojiDrawable extends GifDrawable implements SharedAnimatable, Drawable.Callback {

    private CallbackProxy proxy = new CallbackProxy(); // 代理模式代理Callback
    /**
     * Maps each callback to its count of addCallback calls not yet matched by removeCallback. Keys
     * are weak, so an entry vanishes once its callback is otherwise unreachable. The map is null
     * until the first addCallback.
     */
    private WeakHashMap<Callback, Integer> callbacks;


    public GifEmojiDrawable(String path) throws IOException {
        super(path);
    }


    private boolean hasCallback(Callback callback) {
        return null != callbacks && callbacks.containsKey(callback);
    }

    @Override
    public boolean isSharable() {
        return true;
    }

    @Override
    public int getFrameDuration() {
        // 计算的是每一帧之间的时长，将整个gif的播放时间，按照帧数分割
        return getDuration() / getNumberOfFrames();
    }

    @Override
    public void addCallback(Callback callback) {
        // The proxy is installed only once, with the map, so later registrations only touch the
        // counts.
        if (null == callbacks) {
            callbacks = new WeakHashMap<>();
            // 设置该drawable的回调，这样该drawable每次重绘的时候，都会回调到该代理
            // 从而由该类通知已经存在的回调的类（span）。
            setCallback(proxy);
        }
        // 用WeakHashMap记录每个回调的引用计数
        if (!hasCallback(callback)) {
            callbacks.put(callback, 1);
        } else {
            // e.g. a second add from the same view turns count 1 into 2.
            int cnt = callbacks.get(callback) + 1;
            callbacks.put(callback, cnt);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        if (null == callbacks) {
            return;
        }
        if (hasCallback(callback)) {
            final Integer cnt = callbacks.get(callback);
            // Count 2 becomes 1 and the entry stays; count 1 removes it. So a callback added twice
            // needs two removes before it stops receiving invalidations.
            if (cnt <= 1) {
                callbacks.remove(callback);
            } else {
                callbacks.put(callback, cnt - 1);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Used when this object is itself set as a callback; it forwards the same way the proxy
        // does.
        if (null != callbacks) {
            for (Iterator<Callback> iterator = callbacks.keySet().iterator(); iterator.hasNext(); ) {
                Callback cb = iterator.next();
                cb.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }


    /**
     * Kept as the drawable's callback so invalidations fan out to the weak map's callbacks instead
     * of to a single view.
     */
    class CallbackProxy implements Callback {

        @Override
        public void invalidateDrawable(Drawable who) {
            if (null != callbacks) {
                Callback cb;
                for (Iterator<Callback> iterator = callbacks.keySet().iterator(); iterator.hasNext();) {
                    cb = iterator.next();
                    cb.invalidateDrawable(who);
                }
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }

    }



}
