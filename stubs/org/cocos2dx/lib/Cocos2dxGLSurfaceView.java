/*
 * Stand-in for the cocos2d-x engine's GL surface: a plain view with the engine's event queue. No
 * renderer runs here; queued events run on the main thread while the surface is resumed. An event
 * that calls into the engine's native side stops there (there is no engine library); when that
 * call starts the base game (the host's initSmallHostGm(json) with "action" 1), the stand-in answers
 * as the engine does once it has loaded: the host's onGameReady(1). The host takes any other id
 * there for a failed load, so a small game's start (a downloaded game package) gets no answer: no
 * game runs here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends View {
    private final List<Runnable> queue = new ArrayList<>();
    private final Handler glThread = new Handler(Looper.getMainLooper());
    private boolean resumed;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public synchronized void queueEvent(Runnable runnable) {
        queue.add(runnable);
        glThread.post(this::drain);
    }

    public synchronized void onResume() {
        resumed = true;
        glThread.post(this::drain);
    }

    public synchronized void onPause() {
        resumed = false;
        queue.clear();
    }

    private void drain() {
        while (true) {
            Runnable next;
            synchronized (this) {
                if (!resumed || queue.isEmpty()) {
                    return;
                }
                next = queue.remove(0);
            }
            try {
                next.run();
            } catch (UnsatisfiedLinkError noEngine) {
                int game = startedGame(next, noEngine);
                if (game == 1 && getContext() instanceof Cocos2dxActivity) {
                    ((Cocos2dxActivity) getContext()).onGameReady(game);
                }
            }
        }
    }

    /** The game an event started: the "action" of the json it handed to initSmallHostGm, else 0. */
    private static int startedGame(Runnable event, UnsatisfiedLinkError error) {
        if (String.valueOf(error.getMessage()).contains("initSmallHostGm")) {
            for (Field f : event.getClass().getDeclaredFields()) {
                if (f.getType() == String.class) {
                    try {
                        f.setAccessible(true);
                        return new JSONObject((String) f.get(event)).optInt("action");
                    } catch (Exception notJson) {
                        // another captured string
                    }
                }
            }
        }
        return 0;
    }
}
