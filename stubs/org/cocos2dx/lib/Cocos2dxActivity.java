/*
 * Stand-in for the cocos2d-x engine's host activity (the engine is not served and is not rebuilt
 * here). It is the app's own BaseActivity, as the maker's host was, and holds the engine's
 * surface; no engine runs. As the engine does, it reports itself ready once its surface is up
 * (onCocoEngineReady, posted to the main thread); the surface answers each started game.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alsania.ui.BaseActivity;

public abstract class Cocos2dxActivity extends BaseActivity {
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the room screens call init() themselves, after setContentView
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
    }

    /** Puts the engine's surface into the given container. */
    public void initWithFrameContainer(FrameLayout container) {
        if (container != null && mGLSurfaceView.getParent() == null) {
            container.addView(mGLSurfaceView);
            onGLSurfaceViewCreate();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isFinishing()) {
                    onCocoEngineReady();
                }
            });
        }
    }

    public void init() {
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    public void setShouldHandleTouch(boolean shouldHandleTouch) {
        mGLSurfaceView.setEnabled(shouldHandleTouch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
    }

    // Calls from the engine to the app.
    public abstract void onCocoEngineReady();

    public abstract void onGameReady(int gameId);

    protected abstract void cocosAction();

    protected abstract void onGLSurfaceViewCreate();

    protected abstract void onGotoRoomLiveShow(int roomId, int uid);

    public abstract void onCocosToAppGm(int gameId);

    public abstract void onCocosToAppInteraction(int gameType);

    protected abstract void onGameClose();

    protected abstract void onCocosInitDone();

    public abstract void onCocosToAppPlayBubbleMsg(String cmdJsonData);

    public abstract void sendGameRequest(String paramsJson, String action);

    protected abstract void sendCocosXmppMsg(String xmppMsg);

    protected abstract void cocosDisplayButton();
}
