/*
 * Stand-in for the cocos2d-x engine's GL surface: a plain view with the engine's event queue.
 * No renderer runs here, so queued events wait; they are dropped when the view pauses.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends View {
    private final List<Runnable> queue = new ArrayList<>();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public synchronized void queueEvent(Runnable runnable) {
        queue.add(runnable);
    }

    public void onResume() {
    }

    public synchronized void onPause() {
        queue.clear();
    }
}
