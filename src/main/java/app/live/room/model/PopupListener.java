/*
 * Callbacks for popup display; FirstRechargePopup calls onDismiss once a status response with data
 * has been stored.
 */
package app.live.room.model;

public interface PopupListener {
    public void onShow();

    public void showRechargeTip();

    public void onDismiss();
}
