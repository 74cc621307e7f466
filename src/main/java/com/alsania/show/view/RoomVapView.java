/*
 * Plays overlay animations requested over EventBus, with one AnimView per request stacked inside
 * this layout. Children are kept in order of their playIndex, each tagged with a VapTag, and a
 * request whose index is already in use replaces that player. The request JSON supplies the video
 * file path, plus the text and image slots that the player asks for through fetchText and
 * fetchImage. When a player completes or fails, finishVapView removes it on the UI thread and
 * reports the request JSON back to the activity on its GL thread. Stop requests pick players by
 * template, where template 0 means all of them.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.talritix.ui.R;

import app.event.CodedNotice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomVapView extends RelativeLayout {

    /**
     * The constructor casts the context, so it must be an AudioShowActivity or construction throws
     * ClassCastException.
     */
    private AudioShowActivity activity;

    public RoomVapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (AudioShowActivity) context;
    }

    /**
     * Attached as the tag of each player: index keeps the children in order, template groups them
     * for stopping.
     */
    private class VapTag {
        public VapTag(int index, int template) {
            this.index = index;
            this.template = template;
        }

        int index;
        int template;
    }

    /**
     * Missing keys read as 0 or as an empty string through optInt and optString.
     */
    private void handlePlayRequest(final JSONObject object) {
        final int playIndex = object.optInt("playIndex");
        final int playTemplate = object.optInt("playTemplate");
        String vapResPath = object.optString("vap");

        // Without a video path nothing is played, and the request is reported finished at once
        // with its JSON.
        if (TextUtils.isEmpty(vapResPath)) {
            finishVapView(object.toString(), null);
            return;
        }

        // Finds the insert position that keeps children sorted by index. Example: with existing
        // indices [1, 3, 5], playIndex 3 stops at position 1 and finishes that player, 4 stops at
        // position 2, and 6 runs off the end to position 3. The loop variable keeps its final
        // value as the insert position.
        int insertIndex = 0;
        for (insertIndex = 0; insertIndex < getChildCount(); insertIndex++) {
            int childIndex = ((VapTag) getChildAt(insertIndex).getTag()).index;
            if (playIndex == childIndex) {
                // Null data removes the old player without a finish report. This runs on the main
                // thread, so runOnUiThread removes it immediately and the new player takes its
                // position.
                finishVapView(null, getChildAt(insertIndex));  // 让同一index已有的播放器先finish
                break;
            } else if (playIndex < childIndex) {
                break;  // 找到第一个大于本次播放
            }
        }

        startVapAnimation(insertIndex, vapResPath, playIndex, playTemplate, object);
    }

    private void startVapAnimation(final int insertIndex, final String vapResPath, final int playIndex, final int playTemplate, final JSONObject object) {
        final AnimView animView = new AnimView(activity);
        // CENTER_CROP holds until the config arrives; the branch for a null config switches to
        // FIT_CENTER.
        animView.setScaleType(ScaleType.CENTER_CROP);
        animView.setTag(new VapTag(playIndex, playTemplate));
        addView(animView, insertIndex);
        animView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (config != null) {
                            RelativeLayout.LayoutParams params = (LayoutParams) animView.getLayoutParams();
                            params.width = Utils.getScreenWidth();
                            // Full screen width with the video's aspect ratio, centred vertically.
                            // Example: a screen width of 1080 and a 750×1334 video give
                            // 1080*1334/750 = 1920 in integer division; multiplying first keeps
                            // the precision.
                            params.height = Utils.getScreenWidth() * config.getHeight() / config.getWidth();
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            animView.setLayoutParams(params);
                        } else {
                            animView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            animView.setScaleType(ScaleType.FIT_CENTER);
                        }
                    }
                });

                return true;
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {
            }

            @Override
            public void onVideoComplete() {
                // Completion and failure both remove this player and report the request JSON as
                // finished.
                finishVapView(object.toString(), animView);
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                finishVapView(object.toString(), animView);
            }

        });

        animView.setFetchResource(new IFetchResource() {

            @Override
            public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> callback) {
                // Image slots are tagged picImg followed by a number that indexes picArray; for
                // example, picImg2 loads picArray[2].
                String picSign = resource.getTag();
                // These options are used only for the fallback decode below.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                String index = picSign.replace("picImg", "");  // 分离出index
                if (Utils.isNumeric(index)) {
                    int i = Integer.parseInt(index);
                    JSONArray picArray = object.optJSONArray("picArray");
                    if (picArray != null && i < picArray.length()) {
                        try {
                            String url = picArray.getString(i);

                            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                            requestBuilder.load(url);
                            // The player receives the bitmap later, from Glide's ready callback.
                            requestBuilder.into(new SimpleTarget<Bitmap>() {  // 注册回调图片加载完成后
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    callback.invoke(bitmap);
                                }
                            });
                            return ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return ;
                        }
                    }
                }
                // Tags that are not numeric or that point past the end of the array get the
                // bundled default image.
                Bitmap defaultBm = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_big_image, options);
                callback.invoke(defaultBm);
            }


            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> callback) {
                String sign = resource.getTag();
                // Text slots follow the same pattern with the textLab prefix and textArray;
                // non-numeric or out-of-range tags get an empty string.
                String index = sign.replace("textLab", "");  // 分离出index
                if (Utils.isNumeric(index)) {
                    int i = Integer.parseInt(index);
                    JSONArray textArray = object.optJSONArray("textArray");
                    if (textArray != null && i < textArray.length()) {
                        try {
                            String str = textArray.getString(i);
                            callback.invoke(str);
                            return ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return ;
                        }
                    }
                }
                callback.invoke("");
            }

            @Override
            public void releaseResource(List<Resource> list) {
            }

        });

        animView.startPlay(new File(vapResPath));
    }

    /**
     * Non-null data means the request should be reported finished, and a non-null view means a
     * player should be removed; either one may be null.
     */
    private void finishVapView(final String data, final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    removeView(view);
                }
            }
        });

        // No report is sent when only a replaced player is removed, or while the activity is
        // exiting.
        if (activity.isExiting() || data == null) {
            return;
        }

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can begin exiting between posting this task
                // and running it.
                if (!activity.isExiting()) {
                    activity.playPlatFormAnimationFinish(data);
                }
            }
        });
    }

    private void stopVapByTemplate(int template) {
        // Walks backwards; template 0 matches every child whatever its tag. Each matched child is
        // cast to AnimView.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (template == 0 || (tag != null && tag instanceof VapTag && template == ((VapTag) tag).template)) {
                stopVap((AnimView) getChildAt(i));
            }
        }
    }

    public void stopAllVap() {
        stopVapByTemplate(0);
    }

    public void stopVap(AnimView v) {
        // Only running players are stopped, and this method does not remove the view from the
        // layout.
        if (v.isRunning()) {
            v.stopPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached; detaching also stops every player.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        stopAllVap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedNotice notice) {
        // Runs on the main thread. Code 0 carries the request JSONObject in args[0] and code 1 a
        // template number; other codes are ignored.
        switch (notice.code) {
            case 0:  // 播放平台动画
                handlePlayRequest((JSONObject) notice.args[0]);
                break;
            case 1:   // 停止播放
                int template = (int) notice.args[0];
                stopVapByTemplate(template);
                break;
        }
    }

}
