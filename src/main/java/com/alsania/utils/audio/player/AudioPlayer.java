/*
 * Singleton wrapper around at most one MediaPlayer at a time for speech playback. play() releases
 * any current player, builds a new one, wires its listeners and starts asynchronous preparation;
 * the caller then starts playback from onPrepared through start(). Each listener first checks that
 * the reporting MediaPlayer is still the player field, so events from a replaced or released
 * player are dropped. Completion and error release the player before notifying, leaving player
 * null.
 */
package com.alsania.utils.audio.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.alsania.utils.LogUtil;

/**
 * The one player of chat voice messages. play() prepares the source without starting it; the
 * callback's onPrepared decides to start(). Playing a new source stops the previous one.
 */
public class AudioPlayer {

    public interface AudioPlayCallback {
        void onPrepared();

        void onCompletion();

        void onError(Exception e);
    }

    /**
     * Shared by every caller of getInstance, so a later setPlayCallback replaces the callback of
     * whatever source is already playing.
     */
    private static AudioPlayer instance;

    private MediaPlayer player;
    private AudioPlayCallback callback;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setPlayCallback(AudioPlayCallback callback) {
        this.callback = callback;
    }

    /** Prepares url (a file path or a stream address) for playing. */
    public void play(String url, Context context) {
        // Stopping first releases the old player and nulls the field, so its late events fail the
        // m == player checks below.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        // Assigned before prepareAsync so that the listeners' identity checks match this player.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    // Drops the preparation of a player that stop() or a newer play() has already
                    // replaced.
                    if (m == player && callback != null) {
                        callback.onPrepared();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (m == player) {
                        // Released before notifying, so isPlaying() reads false and a new play()
                        // called from onCompletion starts from an empty state.
                        release();
                        if (callback != null) {
                            callback.onCompletion();
                        }
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    if (m == player) {
                        release();
                        if (callback != null) {
                            // The message carries MediaPlayer's two codes as "media error
                            // what/extra".
                            callback.onError(new IllegalStateException("media error " + what + "/" + extra));
                        }
                    }
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener as well.
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtil.error("AudioPlayer", "cannot play " + url, e);
            // A setup failure, such as a data source that cannot be set, frees the half-built
            // player before the callback hears of it.
            release();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void start() {
        if (player != null) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                // start() on a player still preparing throws; the call is only logged, so playback
                // must be started from onPrepared.
                LogUtil.error("AudioPlayer", "start before prepared", e);
            }
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            // isPlaying throws in an invalid player state, which is read here as not playing.
            return false;
        }
    }

    /** Stops and frees the current source; the callback hears nothing more from it. */
    public void stop() {
        if (player != null) {
            try {
                // stop() throws on a player that has not finished preparing; release still follows
                // either way.
                player.stop();
            } catch (IllegalStateException ignored) {
                // not yet prepared
            }
            release();
        }
    }

    private void release() {
        if (player != null) {
            // Nulling the field makes later stop() and release() calls do nothing until play()
            // builds a new player.
            player.release();
            player = null;
        }
    }
}
