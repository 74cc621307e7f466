/*
 * Plays SVGA animations requested through EventBus, stacking one SVGAImageView child per request
 * ordered by ascending playIndex. Code 0 events carry a JSONObject to play, and code 1 events
 * carry a playTemplate whose animations are released, with 0 meaning all. Each animation is
 * finished through finishPlatformAnimation(), which removes its view and reports the original JSON
 * text back to the activity on its GL thread. That happens on success via SvgaPlayCallback, and on
 * a missing file, a parse error, an empty path or a duplicate playIndex.
 */
package com.alsania.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.alsania.manager.ImageLoader2;
import com.alsania.ui.show.AudioShowActivity;

import app.event.CodedEvent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomSvgaView extends FrameLayout {
    private AudioShowActivity activity;

    public RoomSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AudioShowActivity) context;
    }

    /**
     * Missing numeric fields read as 0 through optInt.
     */
    private void playFromJson(JSONObject json) {
        int playIndex = json.optInt("playIndex");
        int playTemplate = json.optInt("playTemplate");
        String svgaPath = json.optString("svga");
        if (TextUtils.isEmpty(svgaPath)) {
            finishPlatformAnimation(json.toString(), null);
            return;
        }
        int index = 0;
        // Scans the children, which are sorted by playIndex, for the insertion point. For children
        // with indices 2, 5 and 9, a request with playIndex 6 stops at position 2, before 9. A
        // request with an index already present is reported finished without playing.
        while (index < getChildCount()) {
            int childPlayIndex = ((SvgaTag) getChildAt(index).getTag()).playIndex;
            if (playIndex == childPlayIndex) {
                finishPlatformAnimation(json.toString(), null);
                return;
            }
            if (playIndex < childPlayIndex) {
                break;
            }
            index++;
        }
        addSvga(index, svgaPath, playIndex, playTemplate, json.toString());
    }

    private void addSvga(int index, String svgaPath, int playIndex, int playTemplate, String jsonText) {
        SVGAImageView svgaView = new SVGAImageView(activity);
        svgaView.setTag(new SvgaTag(playIndex, playTemplate));
        // The view is added before the file is opened, so every failure path below must remove it
        // again via finishPlatformAnimation().
        addView(svgaView, index);
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(svgaPath);
        } catch (FileNotFoundException e) {
            finishPlatformAnimation(jsonText, svgaView);
            return;
        }
        SVGAParser parser = new SVGAParser(activity);
        parser.decodeFromInputStream(inputStream, svgaPath,new SvgaLoadCallback(this,svgaView,jsonText),true);
    }

    final void finishPlatformAnimation(String jsonText, View view) {
        if (view != null) {
            removeView(view);
        }
        // Exit is checked both before posting and inside the runnable, because the activity may
        // start exiting before the GL thread runs it.
        if (!activity.isExiting()) {
            activity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    if (!activity.isExiting()) {
                        activity.playPlatFormAnimationFinish(jsonText);
                    }
                }
            });
        }
    }

    /**
     * Walks from the last child down so that the remaining indices stay valid should a child be
     * removed during the loop.
     */
    private void stopSvgaOfType(int type) {
        for (int index = getChildCount() - 1; index >= 0; index--) {
            Object obj = getChildAt(index).getTag();
            if (type == 0 || (obj != null && (obj instanceof SvgaTag) && type == ((SvgaTag) obj).playTemplate)) {
                ImageLoader2.releaseSvga((SVGAImageView) getChildAt(index));
            }
        }
    }

    public void clear() {
        stopSvgaOfType(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching also releases every running animation, so nothing keeps playing once the view
        // leaves the window.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(final CodedEvent codedEvent) {
        int code = codedEvent.code;
        // Code 1 expects an Integer in args[0] and code 0 a JSONObject; any other code is ignored.
        if (code != 0) {
            if (code == 1) {
                stopSvgaOfType((Integer) codedEvent.args[0]);
            }
        } else {
            JSONObject json = (JSONObject) codedEvent.args[0];
            playFromJson(json);
        }
    }

    /**
     * playIndex sets the child order and rejects duplicates; playTemplate groups animations for
     * stopSvgaOfType().
     */
    private class SvgaTag {
        SvgaTag(int playIndex, int playTemplate) {
            this.playIndex = playIndex;
            this.playTemplate = playTemplate;
        }

        int playIndex;
        int playTemplate;
    }
}
