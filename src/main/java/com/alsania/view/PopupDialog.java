/*
 * Builds an Android Dialog around a caller's view, shows it, and keeps the latest dialog so it can
 * later be queried, dismissed or changed. Every show overload, plus showWithStyle, showDialog and
 * showWithOffset, goes through the nine-argument show. That method calls build and then shows the
 * result unless this PopupDialog is disabled or the Activity is finishing; createDialog calls
 * build alone. Settings such as cancelable, canceledOnTouchOutside and yOffset live in fields that
 * build reads, so they must be set before a dialog is built to apply to it. Dismiss listeners are
 * held here and called from the one listener that build installs on each dialog.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a view in a dialog window: gravity, size, window alpha, window animation and theme are
 * given by the caller. One PopupDialog holds at most one dialog; a new show replaces the old one.
 */
public class PopupDialog {
    /**
     * The most recently built dialog, which the dismiss and state methods act on; build replaces
     * it, and it is null until the first build.
     */
    private Dialog dialog;
    /**
     * The nine-argument show overwrites this, and the shorter overloads pass its current value
     * back in, so a value given to setCancelable carries over to later shows.
     */
    private boolean cancelable = true;
    /**
     * build passes cancelable && canceledOnTouchOutside, so while cancelable is false an outside
     * touch never cancels a newly built dialog.
     */
    private boolean canceledOnTouchOutside = true;
    private boolean enabled = true;
    /**
     * Vertical window offset in pixels that build copies into the window's layout params; it is
     * nonzero only while showWithOffset is running.
     */
    private int yOffset;
    /**
     * A single replaceable listener, called before those in dismissListeners.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    public Dialog show(Context context, View view, float alpha, int gravity) {
        // WRAP_CONTENT on both sides sizes the window to the view; animStyle 0 keeps the theme's
        // window animation, and theme 0 makes build use R.style.dialog.
        return show(context, view, alpha, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, cancelable);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int animStyle) {
        return show(context, view, alpha, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, animStyle, 0, cancelable);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int width, int height, int animStyle) {
        return show(context, view, alpha, gravity, width, height, animStyle, 0, cancelable);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int width, int height,
                       int animStyle, int theme) {
        return show(context, view, alpha, gravity, width, height, animStyle, theme, cancelable);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int width, int height,
                       int animStyle, int theme, boolean cancelable) {
        this.cancelable = cancelable;
        Dialog d = build(context, view, alpha, gravity, width, height, animStyle, theme);
        // Showing is skipped for a disabled PopupDialog or a finishing Activity, but the dialog is
        // still built, becomes the held dialog and is returned; a context that is not an Activity
        // only needs enabled.
        if (enabled && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            d.show();
        }
        return d;
    }

    public Dialog showWithStyle(Context context, View view, float alpha, int gravity, int width, int height,
                                int animStyle, int theme) {
        return show(context, view, alpha, gravity, width, height, animStyle, theme, cancelable);
    }

    public Dialog showDialog(Context context, View view, float alpha, int gravity, int width, int height,
                             int animStyle, int theme) {
        return show(context, view, alpha, gravity, width, height, animStyle, theme, cancelable);
    }

    /** As show, with the window moved down by the status bar's height. */
    public Dialog showWithOffset(Context context, View view, float alpha, int gravity, int width, int height,
                                 int animStyle, int theme) {
        // The status bar height is stored in the field for build to read, and the finally block
        // resets it to 0 even if show throws, so later shows are not offset.
        this.yOffset = statusBarHeight(context);
        try {
            return show(context, view, alpha, gravity, width, height, animStyle, theme, cancelable);
        } finally {
            this.yOffset = 0;
        }
    }

    private static int statusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is not found,
        // which gives an offset of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Builds the dialog as show does, without showing it. */
    public Dialog createDialog(Context context, View view, float alpha, int gravity, int width, int height, int animStyle) {
        return build(context, view, alpha, gravity, width, height, animStyle, 0);
    }

    private Dialog build(Context context, View view, float alpha, int gravity, int width, int height,
                         int animStyle, int theme) {
        // Only one dialog is held, so an open one is dismissed before the new one replaces it, and
        // that dismissal fires the dismiss listeners.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A View can have only one parent, and setContentView throws if the view is still attached
        // to an earlier dialog or layout, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final Dialog d = new Dialog(context, theme != 0 ? theme : R.style.dialog);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCancelable(cancelable);
        // Example: cancelable true and canceledOnTouchOutside false means Back cancels the dialog
        // but a touch outside does not.
        d.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
            // alpha applies to the whole window (1 opaque, 0 invisible), and y shifts the window
            // from the position its gravity gives it.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            lp.y = yOffset;
            window.setAttributes(lp);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(di);
                }
                // Iterates over a copy so a listener that adds or removes listeners during the
                // callback does not cause a ConcurrentModificationException.
                for (DialogInterface.OnDismissListener l : new ArrayList<>(dismissListeners)) {
                    l.onDismiss(di);
                }
            }
        });
        dialog = d;
        return d;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Also applied to the current dialog; later builds read the field.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        // Applied to the current dialog as given, without the cancelable check that build makes.
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /** A disabled PopupDialog builds its dialogs but does not show them. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // dismiss.
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    public void removeOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListeners.remove(listener);
    }
}
