/*
 * The show methods build an AlertDialog or a plain Dialog, mostly through four private builders:
 * showMessage, showRecharge, showChoice and showConfirm. Every show method except the army menu
 * first asks canShow. For a null context or a finishing Activity it returns null without showing,
 * so callers must handle a null result. Every show method then passes its dialog to keep, which
 * records it as the one dismiss closes. Only one dialog is tracked: showing another replaces it
 * without closing the first.
 */
package com.alsania.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.ArmyDialog;
import com.alsania.view.ConfirmDialogs;
import com.talritix.ui.R;

import java.util.List;

/**
 * The app's standard message, confirmation, purchase and loading dialogs. The dialog shown last is
 * kept, so that {@link #dismiss()} (through {@link #getInstance()}) can close it, e.g. on log-out.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    /**
     * The dialog last passed to keep. It is cleared by dismiss or when that dialog's window
     * detaches.
     */
    private Dialog current;

    public static DialogManager getInstance() {
        return instance;
    }

    /** Closes the dialog shown last, if it is still open. */
    public void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        // Cleared even when the dialog had already closed, so a second dismiss does nothing.
        current = null;
    }

    /**
     * Static so the static show methods can record through the single instance. A null dialog just
     * clears the tracked one.
     */
    private static Dialog keep(final Dialog dialog) {
        instance.current = dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears only while this dialog is still the tracked one, so an older dialog
                    // closing after a newer one was shown leaves the newer one tracked.
                    if (instance.current == dialog) instance.current = null;
                }
            });
        }
        return dialog;
    }

    private static boolean canShow(Context context) {
        // Showing is skipped for a finishing Activity. Any other non-null context is let through.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static Dialog showMessage(Context context, CharSequence title, CharSequence message,
                                      DialogInterface.OnClickListener okListener) {
        if (!canShow(context)) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.dialog_button_confirm, okListener);
        // A null title leaves the dialog untitled. The single button closes it after calling
        // okListener, which may be null.
        if (title != null) builder.setTitle(title);
        return keep(builder.show());
    }

    public static Dialog showMessageDialog(Context context, String message) {
        return showMessage(context, null, message, null);
    }

    public static Dialog showMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return showMessage(context, null, message, listener);
    }

    public static Dialog showErrorDialog(Context context, String message) {
        return showMessage(context, context.getString(R.string.dialog_title_error), message, null);
    }

    public static Dialog showStatusDialog(Context context, String message) {
        return showMessage(context, context.getString(R.string.sweet_hint), message, null);
    }

    public static Dialog showNoticeDialog(Context context, String message) {
        return showMessage(context, context.getString(R.string.dialog_title_notice), message, null);
    }

    /**
     * A paid room line refused for want of coins (-300, and -310 read with it as the gift sends
     * read it): the server's message, with a button that opens recharge.
     */
    public static Dialog showForbiddenDialog(Activity activity, String message, int roomId) {
        return showRecharge(activity, message);
    }

    /** Not enough coins: the message, with a button that opens recharge. */
    public static Dialog showNoMoneyDialog(final Activity activity, String message, int roomId) {
        return showRecharge(activity, message);
    }

    /**
     * The four recharge forms all show the same dialog from showRecharge.
     */
    public static Dialog showNotEnoughMoneyDialog(Activity activity, String message, int roomId) {
        return showRecharge(activity, message);
    }

    public static Dialog showInsufficientBalanceDialog(Activity activity, String message) {
        return showRecharge(activity, message);
    }

    private static Dialog showRecharge(final Activity activity, String message) {
        if (!canShow(activity)) return null;
        // Cancel only closes. The positive button opens recharge from the given activity.
        return keep(new AlertDialog.Builder(activity)
                .setTitle(R.string.sweet_hint)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RechargeNavigator.openRecharge(activity);
                    }
                }).show());
    }

    /** Asks to recharge; the callback gets true for the recharge button, false for cancel. */
    public static Dialog showRechargeDialog(Activity activity, ConfirmCallback callback) {
        // Not cancelable, so it closes only through one of its two buttons.
        return showChoice(activity, activity.getString(R.string.sweet_hint),
                activity.getString(R.string.dialog_text_no_money), activity.getString(R.string.get_money_free),
                false, callback);
    }

    /** Asks whether to buy a gift for this price; the callback gets the answer. */
    public static Dialog showBuyGiftDialog(Activity activity, int price, String giftIcon, ConfirmCallback callback) {
        // Cancelable, unlike the recharge ask. Closing it with back reaches neither button, so the
        // callback isn't called.
        return showChoice(activity, activity.getString(R.string.confirm_to_buy),
                activity.getString(R.string.dialog_text_buy_gift, price),
                activity.getString(R.string.dialog_button_confirm), true, callback);
    }

    public static Dialog showResetBeautyDialog(Context context, ConfirmCallback callback) {
        return showChoice(context, null, context.getString(R.string.dialog_text_reset_beauty),
                context.getString(R.string.dialog_button_confirm), true, callback);
    }

    /**
     * A confirmation whose message may hold clickable spans (the user agreement). It can't be
     * cancelled: only the two buttons close it.
     */
    public static Dialog showConfirmDialog(Context context, String title, CharSequence message, ConfirmCallback callback) {
        Dialog dialog = showChoice(context, title, message, context.getString(R.string.dialog_button_agree), false, callback);
        if (dialog != null) {
            // The message view exists once the dialog is shown, which showChoice has already done.
            // LinkMovementMethod makes the spans in the message respond to taps.
            TextView text = (TextView) dialog.findViewById(android.R.id.message);
            if (text != null) text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return dialog;
    }

    private static Dialog showChoice(Context context, CharSequence title, CharSequence message, String okText,
                                     boolean cancelable, final ConfirmCallback callback) {
        if (!canShow(context)) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button reports once through the callback. With a null callback the
                        // buttons just close the dialog.
                        if (callback != null) callback.onResult(false);
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onResult(true);
                    }
                });
        if (title != null) builder.setTitle(title);
        return keep(builder.show());
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                           ConfirmDialogs.ConfirmListener listener) {
        return showConfirm(context, title, message, confirmText, listener);
    }

    /** Buy confirmation with a ready-made title and message. */
    public static Dialog showBuyDialog(Context context, String title, String message, ConfirmDialogs.ConfirmListener listener) {
        return showConfirm(context, title, message, context.getString(R.string.dialog_button_confirm), listener);
    }

    /** Buy or renew confirmation of an item: "renew" when the user already owns it. */
    public static Dialog showBuyDialog(Context context, boolean owned, String name, String price,
                                       ConfirmDialogs.ConfirmListener listener) {
        // For an owned item, the renew text is both the button and the title prefix, as "<renew>
        // name", and the price is the message.
        String action = context.getString(owned ? R.string.text_renew : R.string.text_buy);
        return showConfirm(context, action + " " + name, price, action, listener);
    }

    public static Dialog showVipBuyDialog(Context context, boolean owned, String name, String message,
                                          ConfirmDialogs.ConfirmListener listener) {
        // The same dialog as showBuyDialog, with message in place of the price.
        return showBuyDialog(context, owned, name, message, listener);
    }

    private static Dialog showConfirm(Context context, String title, String message, String confirmText,
                                      final ConfirmDialogs.ConfirmListener listener) {
        if (!canShow(context)) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel has no listener, so the ConfirmListener hears only a
                        // confirmation.
                        if (listener != null) listener.onConfirm();
                    }
                });
        if (title != null) builder.setTitle(title);
        return keep(builder.show());
    }

    /** A spinner over the page, below a title bar of this height. */
    public static Dialog showLoadingDialog(Context context, int topOffset) {
        if (!canShow(context)) return null;
        // The transparent style and the missing title leave only the centered spinner drawn.
        Dialog dialog = new Dialog(context, R.style.dialog_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout content = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // With TOP gravity, y moves the window down by topOffset pixels, leaving the title bar
            // above it uncovered.
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = topOffset;
            window.setAttributes(lp);
        }
        dialog.show();
        // The dialog is shown before keep, just as the builder forms are.
        return keep(dialog);
    }

    /** The army menu under the army page's title bar. */
    public static ArmyDialog showArmyDialog(Fragment fragment, int userStatus, int memberCount, int massCount,
                                            int armyGroupId, String armyName, List<?> massHints, int armyRole) {
        // There is no canShow check here. The ArmyDialog shows itself, and its inner Dialog is the
        // one tracked.
        ArmyDialog dialog = new ArmyDialog(fragment, userStatus, memberCount, massCount, armyGroupId, armyName,
                massHints, armyRole);
        dialog.show();
        keep(dialog.getDialog());
        return dialog;
    }
}
