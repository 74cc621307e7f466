/*
 * Holds one shared AnimationManager, created on first request; release drops it, so the next
 * getInstance builds a fresh one.
 */
package com.alsania.show.utils;

public class AnimationManager {

    private static AnimationManager instance;

    public static synchronized AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    public void release() {
        synchronized (AnimationManager.class) {
            // Releasing an older instance leaves a newer shared one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
