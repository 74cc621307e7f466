/*
 * Shows a chat notification bubble at the top of the foreground activity, plays the notification
 * sound, and closes the bubble after three seconds. show either displays at once or, while the
 * public deferred flag is true, parks the newest text and listener until showDeferred replays
 * them. All state is static, so only one bubble exists at a time, and a second message while it is
 * visible just replaces its text. Dismissal, from the timer or otherwise, goes through one
 * listener that resets the state, posts an EventBus signal and cancels the timer.
 */
package com.alsania.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginPrefs;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.event.CodedSignal;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天消息的顶部提示气泡，点击时回调传入的监听，3 秒后自动关闭。
 */
public class ChatToastManager {
    /**
     * Created for each displayed bubble and nulled on dismiss; it carries only the auto-close
     * callback.
     */
    private static Handler dismissHandler;
    private static PopupDialog toastDialog;
    private static String pendingText;
    /**
     * Held weakly so a parked listener does not keep its owner alive; if it is collected before
     * showDeferred runs, the parked message is never shown.
     */
    private static WeakReference<View.OnClickListener> pendingListener;
    public static boolean deferred;      // 为 true 时推迟显示 toast，之后由 showDeferred 补显示
    private static boolean showing;      // toast 是否正在显示

    public static void show(String text, View.OnClickListener listener) {
        // Only the latest parked message survives, because each deferred call overwrites the
        // previous text and listener.
        if (deferred) {
            pendingText = text;
            pendingListener = new WeakReference<>(listener);
            return;
        }
        showToast(text, listener);
    }

    /**
     * Does not check deferred itself, so the caller is expected to clear it; the pending fields
     * are cleared only after a successful replay.
     */
    public static void showDeferred() {
        if (pendingListener != null) {
            View.OnClickListener listener = pendingListener.get();
            if (listener != null) {
                showToast(pendingText, listener);
                pendingListener = null;
                pendingText = null;
            }
        }
    }

    private static void showToast(String text, View.OnClickListener listener) {
        Activity activity = BaseActivity.getTopActivity();
        // With no live top activity there is neither a bubble nor a sound.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Sound plays on every call, including the text-only update below, subject to the checks
        // in playNotificationSound.
        playNotificationSound(activity);
        String toastText = String.format(Utils.getString(R.string.chat_toast_text),text);
        // 已有气泡在显示时只更新文字
        if(toastDialog != null && toastDialog.isShowing()){
            TextView textView = toastDialog.getDialog().findViewById(R.id.tv_text);
            textView.setText(toastText);
            // The click listener and the three-second timer of the bubble already open stay as
            // they were.
            return;
        }else{
            toastDialog = new PopupDialog();
            toastDialog.setCancelable(true);
            View view = LayoutInflater.from(ShowSelfApp.getAppContext()).inflate(R.layout.chat_toast_layout, null);
            TextView textView = view.findViewById(R.id.tv_text);
            textView.setText(toastText);
            view.setOnClickListener(listener);
            Dialog dialog = toastDialog.show(activity, view, 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.chat_notification_dialog_window_style, R.style.dialog_transparent);
            // FLAG_NOT_FOCUSABLE keeps focus and key input with the activity underneath, so the
            // bubble does not interrupt typing.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            toastDialog.setOnDismissListener(dismissedDialog -> {
                toastDialog = null;
                showing = false;
                EventBus.getDefault().post(new CodedSignal(1));
                if (dismissHandler != null) {
                    dismissHandler.removeCallbacksAndMessages(null);
                    dismissHandler = null;
                }
            });
            // The no-argument Handler binds to the calling thread's Looper, so showToast must run
            // on a thread that has one; the timer fires 3000 ms later on that thread.
            dismissHandler = new Handler();
            dismissHandler.postDelayed(ChatToastManager::dismissToast, 3000);
            showing = true;
        }
    }

    /**
     * Does nothing when no bubble is up; exceptions from dismiss are printed and swallowed.
     */
    public static void dismissToast() {
        try {
            if (toastDialog != null && toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void playNotificationSound(Context context) {
        // Returns without sound when Utils.isTooFrequent(300) reports true, or when sound is
        // turned off in LoginPrefs.
        if (Utils.isTooFrequent(300)){
            return;
        }
        if (!LoginPrefs.getInstance().isSoundEnabled()) return;
        MediaPlayer mediaPlayer = null;
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(false);
            // The player releases itself after playback; prepare() loads the default notification
            // tone before start. On any failure the partly set-up player is released in the catch
            // so it does not leak.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }
}
