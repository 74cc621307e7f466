/*
 * Runs two bottom popups on the audio show screen: a menu of chats, and one open chat that is
 * either an ordinary chat view or a customer service view. Picking a menu entry calls
 * startChatWith, which builds an Anchor, stores the view in currentChat and shows it in the chat
 * dialog. Activity results, user refreshes and unread-count updates are routed to currentChat,
 * which is not cleared when its dialog closes. Closing either popup sends broadcasts so that
 * message counts can refresh elsewhere.
 */
package com.alsania.show.utils;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.Anchor;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.show.view.chat.ChatMenuView;
import com.alsania.show.view.chat.ChatView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.ActivityResultHandler;
import com.alsania.ui.view.ChatServiceCenterView;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

public class ChatPanelController {

    private AudioShowActivity activity;

    private PopupDialog chatMenuDialog;
    private ChatMenuView chatMenuView;

    private PopupDialog chatDialog;
    /**
     * Last chat view created; both chat types are handled both as a View and as a result handler.
     */
    private ActivityResultHandler currentChat;

    public ChatPanelController(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true once any chat has been created, even if its dialog is closed, so the caller
     * treats the result as handled.
     */
    public boolean forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentChat != null) {
            currentChat.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    public void refreshCurrentChat() {
        // Refreshes only while the chat dialog is on screen; handlers of any other type are
        // ignored.
        if (chatDialog == null || !chatDialog.isShowing()) return;
        if (currentChat == null) return;
        if (currentChat instanceof ChatView) {
            ((ChatView) currentChat).refreshUser();
        } else if (currentChat instanceof ChatServiceCenterView) {
            ((ChatServiceCenterView) currentChat).refreshCurrentUser();
        }
    }

    public void onUnreadCountChanged(int unreadCount) {
        // Only a customer service chat reloads with the new count, and the menu refreshes only
        // while its view is shown.
        if (currentChat != null && currentChat instanceof ChatServiceCenterView) {
            ((ChatServiceCenterView) currentChat).reloadMessages(unreadCount);
        }
        if (chatMenuView != null && chatMenuView.isShown()) {
            chatMenuView.refresh();
        }
    }

    public void showChatMenu() {
        // startChatWith also reads anchorBean, so without it nothing opens.
        if (activity.anchorBean == null) {
            return;
        }
        if (chatMenuDialog == null) chatMenuDialog = new PopupDialog();
        // The same dialog object is reused, so an open menu is closed before a new ChatMenuView is
        // built for it.
        if (chatMenuDialog.isShowing()) chatMenuDialog.dismiss();
        chatMenuView = new ChatMenuView(chatMenuDialog, activity, activity.anchorBean, v -> {
            chatMenuDialog.dismiss();
        });
        chatMenuView.setOnChatItemSelectedInterface((chatBean) -> {
            startChatWith(chatBean.getUid(), chatBean.getNickname(), chatBean.getAvatar(), chatBean.getSignature());
        });
        // Full width, 350 dp high, pinned to the bottom.
        chatMenuDialog.show(activity, chatMenuView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(350.0f), 0, R.style.dialog_transparent);
        chatMenuDialog.setOnDismissListener((dialog) -> {
            activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
        });
    }

    /**
     * Requires activity.anchorBean to be non-null, since its uid is read at once; the chat is
     * opened with chat type 1.
     */
    public void startChatWith(int uid, String nickName, String avatar, String signature) {
        // 如果点击的是当前主播，则认为已读过欢迎语
        if (uid == activity.anchorBean.getAnchor_uid()) {
            AppPreferences.setMsgReadFirst(uid, true);
        }
        Anchor anchor = new Anchor();
        anchor.setUid(uid);
        anchor.setAvatar(avatar);
        anchor.setNickName(nickName);
        anchor.setSignature(signature);
        anchor.setChatType(1);

        if (CustomerServiceManager.isServiceUid(uid)) {
            // 单独处理客服的聊天
            CustomerServiceManager.getInstance().fetchCustomerServiceUid(activity, (serviceUid) -> {
                // A non-positive uid means no agent was returned, so no dialog opens and
                // currentChat keeps the previous chat.
                if (serviceUid <= 0) return;
                // The tapped uid is replaced, so the chat is held with the fetched agent.
                anchor.setUid(serviceUid);
                currentChat = new ChatServiceCenterView(activity, anchor, (view) -> {
                    if (chatDialog != null && chatDialog.isShowing()) {
                        chatDialog.dismiss();
                    }
                });
                showChatDialog();
            });
        } else {
            currentChat = new ChatView(activity, anchor, view -> {
                if (chatDialog != null && chatDialog.isShowing()) {
                    chatDialog.dismiss();
                }
            });
            showChatDialog();
        }
    }

    private void showChatDialog() {
        if (chatDialog == null) chatDialog = new PopupDialog();
        if (chatDialog.isShowing()) chatDialog.dismiss();
        final ActivityResultHandler shownChat = currentChat;
        // currentChat must also be a View, which both chat types are. The listener goes on the
        // shown dialog itself: a dismiss is delivered later, after a replacing chat is shown, and
        // must release the chat its own dialog showed.
        chatDialog.show(activity, (View) currentChat, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(350.0f), 0, R.style.dialog_transparent)
                .setOnDismissListener(dialog -> {
            // Sent as an ordered broadcast with no receiver permission.
            activity.sendOrderedBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"), null);
            activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
            // Only the customer service view is released here, and the ordinary ChatView gets no
            // cleanup call.
            if (shownChat != null && shownChat instanceof ChatServiceCenterView) {
                ((ChatServiceCenterView) shownChat).release();
            }
        });
    }
}
