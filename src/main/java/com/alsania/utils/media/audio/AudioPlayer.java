/*
 * Singleton holding at most one MediaPlayer for voice-note playback, plus a flag telling whether
 * the current player has finished asynchronous preparation. play() stops any previous track,
 * builds and wires a new player and calls prepareAsync; the prepared listener sets the flag and
 * notifies the screen. resume, pause, isPlaying and getPosition act only while the flag is true,
 * keeping MediaPlayer calls out of states where they would throw. stop() and release() clear
 * player and flag together, and only stop() reports onPlayStopped.
 */
package com.alsania.utils.media.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.alsania.utils.LogUtil;

/**
 * The one player of photo voice notes. play() prepares the track; onPlayPrepared tells the
 * screen, which calls resume() to start it. pause() and resume() keep the position; the end of
 * the track or stop() report onPlayStopped.
 */
public class AudioPlayer {

    public interface AudioPlayCallback {
        void onPlayPrepared();

        void onPlayStopped();

        void onPlayError(Exception exception);
    }

    private static AudioPlayer instance;

    private MediaPlayer player;
    private AudioPlayCallback callback;
    /**
     * True only from the current player's onPrepared until its release; cleared again in play()
     * and release().
     */
    private boolean prepared;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setCallback(AudioPlayCallback callback) {
        this.callback = callback;
    }

    public void play(String url, Context context) {
        // A track still loaded is reported as stopped through onPlayStopped before the new one
        // begins preparing.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        // Cleared here too because stop() returns early without release() when there is no player.
        prepared = false;
        try {
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    // Events from a player replaced by play() or released by stop() are ignored.
                    if (m != player) {
                        return;
                    }
                    prepared = true;
                    if (callback != null) {
                        callback.onPlayPrepared();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (m == player) {
                        // The end of the track goes through stop(), so the screen hears
                        // onPlayStopped for a natural end just as for an explicit stop.
                        stop();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    if (m == player) {
                        // release() rather than stop(): an error reports only onPlayError, never
                        // onPlayStopped.
                        release();
                        if (callback != null) {
                            callback.onPlayError(new IllegalStateException("media error " + what + "/" + extra));
                        }
                    }
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtil.error("AudioPlayer", "cannot play " + url, e);
            // Setup failure: the player is freed and prepared stays false, so the playback methods
            // below do nothing.
            release();
            if (callback != null) {
                callback.onPlayError(e);
            }
        }
    }

    public void resume() {
        // Starts or continues from the paused position; a call made before preparation finishes is
        // ignored, not queued.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Position in milliseconds; 0 when nothing is prepared. */
    public int getPosition() {
        // Example: 2.5 seconds into the track gives 2500.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void stop() {
        if (player == null) {
            return;
        }
        if (prepared) {
            // MediaPlayer.stop() is called only after preparation; a player still preparing is
            // just released.
            player.stop();
        }
        release();
        if (callback != null) {
            // Reported after release, so inside onPlayStopped isPlaying() is already false and
            // getPosition() is 0.
            callback.onPlayStopped();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
