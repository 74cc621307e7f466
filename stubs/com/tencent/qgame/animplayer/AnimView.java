/*
 * Stand-in for Tencent VAP's (com.tencent.qgame.animplayer, not served) player view. A JVM has no
 * video decoder, so it shows the first mixed-in image (the placeholder frame) instead of the video,
 * and runs the file's timeline: it reads the VAP config from the MP4's vapc box (or the length from
 * moov/mvhd when there is none), fetches the mixed-in images and texts, then reports start, each
 * frame at the file's frame rate, and the end to its IAnimListener on the main thread.
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * startPlay parses the file on a fresh thread and posts the result to the main thread, where begin
 * fetches the mixed-in resources and queues every frame callback ahead of time. playToken ties
 * each queued callback to one play: starting or stopping bumps it, so late callbacks of an earlier
 * play do nothing.
 */
public class AnimView extends FrameLayout {
    /** Error type reported when the file can't be read or holds no playable timeline. */
    public static final int ERROR_FILE = 10001;
    private static final int DEFAULT_FPS = 25;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView frameView;
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private final List<Resource> resources = new ArrayList<>();
    private volatile boolean running;
    private int playToken;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_XY);
    }

    public void setScaleType(ScaleType scaleType) {
        switch (scaleType) {
            case CENTER_CROP:
                frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case FIT_CENTER:
                frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(final File file) {
        stopTimeline();
        running = true;
        final int token = ++playToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Timeline timeline;
                try {
                    timeline = readTimeline(file);
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (token == playToken) {
                                running = false;
                                if (animListener != null) {
                                    animListener.onFailed(ERROR_FILE, String.valueOf(e.getMessage()));
                                }
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == playToken) {
                            begin(token, timeline);
                        }
                    }
                });
            }
        }, "vap-reader").start();
    }

    public void stopPlay() {
        if (!running) {
            return;
        }
        stopTimeline();
        release();
    }

    private void stopTimeline() {
        // Drops every pending callback on the main handler, frame callbacks included; a reader
        // thread still running posts its result later, and the changed token makes that result do
        // nothing.
        playToken++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void begin(final int token, final Timeline timeline) {
        if (animListener != null && !animListener.onVideoConfigReady(timeline.config)) {
            running = false;
            return;
        }
        resources.clear();
        resources.addAll(timeline.sources);
        for (final Resource resource : timeline.sources) {
            if (fetchResource == null) {
                break;
            }
            if ("txt".equals(resource.getType())) {
                fetchResource.fetchText(resource, text -> {
                    resource.setText(text);
                    return Unit.INSTANCE;
                });
            } else {
                fetchResource.fetchImage(resource, bitmap -> {
                    resource.setBitmap(bitmap);
                    showPlaceholder(token);
                    return Unit.INSTANCE;
                });
            }
        }
        if (animListener != null) {
            animListener.onVideoStart();
        }
        // Whole milliseconds per frame: at 30 fps frames are 33 ms apart, so 30 frames complete at
        // 990 ms rather than at one second.
        final long frameMs = 1000L / timeline.fps;
        for (int i = 0; i < timeline.frames; i++) {
            final int frame = i;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token == playToken && animListener != null) {
                        animListener.onVideoRender(frame, timeline.config);
                    }
                }
            }, i * frameMs);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (token != playToken) {
                    return;
                }
                if (animListener != null) {
                    animListener.onVideoComplete();
                }
                release();
            }
        }, timeline.frames * frameMs);
    }

    /** Shows the first mixed-in image that has arrived (fetches may answer on any thread). */
    private void showPlaceholder(final int token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != playToken) {
                    return;
                }
                for (Resource resource : resources) {
                    Bitmap bitmap = resource.getBitmap();
                    if (bitmap != null) {
                        frameView.setImageBitmap(bitmap);
                        return;
                    }
                }
            }
        });
    }

    private void release() {
        running = false;
        frameView.setImageDrawable(null);
        if (fetchResource != null && !resources.isEmpty()) {
            fetchResource.releaseResource(new ArrayList<>(resources));
        }
        resources.clear();
        if (animListener != null) {
            animListener.onVideoDestroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    private static final class Timeline {
        AnimConfig config;
        int fps = DEFAULT_FPS;
        int frames;
        final List<Resource> sources = new ArrayList<>();
    }

    /** Walks the MP4's top-level boxes for vapc (the VAP JSON) and moov/mvhd (the length). */
    static Timeline readTimeline(File file) throws IOException, org.json.JSONException {
        Timeline timeline = new Timeline();
        double seconds = -1;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long length = in.length();
            while (pos + 8 <= length) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = readType(in);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - pos;
                }
                if (size < header) {
                    break;
                }
                if ("vapc".equals(type)) {
                    byte[] json = new byte[(int) (size - header)];
                    in.readFully(json);
                    parseVapc(new JSONObject(new String(json, "UTF-8")), timeline);
                } else if ("moov".equals(type)) {
                    seconds = readMvhdSeconds(in, pos + header, pos + size);
                }
                pos += size;
            }
        }
        if (timeline.config == null) {
            if (seconds <= 0) {
                throw new IOException("no VAP config or MP4 length in " + file);
            }
            // Without a vapc box the frame count comes from the movie length at the default rate,
            // so 4.0 seconds gives 100 frames.
            timeline.frames = (int) Math.round(seconds * timeline.fps);
        }
        if (timeline.frames <= 0) {
            throw new IOException("no frames in " + file);
        }
        return timeline;
    }

    private static void parseVapc(JSONObject vapc, Timeline timeline) {
        JSONObject info = vapc.optJSONObject("info");
        if (info != null) {
            timeline.fps = info.optInt("fps", DEFAULT_FPS) > 0 ? info.optInt("fps", DEFAULT_FPS) : DEFAULT_FPS;
            timeline.frames = info.optInt("f");
            timeline.config = new AnimConfig(info.optInt("w"), info.optInt("h"), timeline.frames, timeline.fps);
        }
        JSONArray src = vapc.optJSONArray("src");
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject item = src.optJSONObject(i);
            if (item != null) {
                timeline.sources.add(new Resource(item.optString("srcId"), item.optString("srcType"), item.optString("srcTag")));
            }
        }
    }

    private static double readMvhdSeconds(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            String type = readType(in);
            if (size < 8) {
                return -1;
            }
            if ("mvhd".equals(type)) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long duration;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readInt() & 0xffffffffL;
                }
                return timescale > 0 ? duration / (double) timescale : -1;
            }
            pos += size;
        }
        return -1;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "ISO-8859-1");
    }
}
