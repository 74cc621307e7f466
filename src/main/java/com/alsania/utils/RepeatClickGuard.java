/*
 * Suppresses repeated events per id: a static map holds a guard for intervalMillis after an
 * accepted event, and isDuplicate reports true while that entry exists. get returns the stored
 * guard or a fresh, unstored one.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 防重复点击使用
 */
public class RepeatClickGuard {
    private final int id;
    private int intervalMillis = 200;

    private RepeatClickGuard(int id) {
        this.id = id;
    }

    private static final Map<Integer, RepeatClickGuard> instances = new ConcurrentHashMap<>();

    public static RepeatClickGuard get(int id) {
        RepeatClickGuard ins = instances.get(id);
        return ins == null ? new RepeatClickGuard(id) : ins;
    }

    /**
     * Views that share an id share one suppression window.
     */
    public static RepeatClickGuard getForView(View v) {
        return get(v.getId());
    }

    /**
     * 如果返回true，表示该次事件与上次事件是在小于一定时间内触发的，因此应忽略本次事件
     */
    public boolean isDuplicate() {
        RepeatClickGuard ins = instances.get(id);
        if (ins == null) {
            instances.put(id, this);
            // Removal is posted to the calling thread's Looper, which must exist. Calls at 0 ms
            // and 150 ms give false then true; one after 200 ms gives false again.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(() -> instances.remove(id), intervalMillis);
            return false;
        } else {
            return true;
        }
    }
}
