package com.alsania.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsania.domain.room.RoomRequest;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.fragments.SearchFragment;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.pay.RechargeNavigator;
import com.talritix.ui.R;

import java.net.URLDecoder;
import java.util.HashMap;

import app.codec.util.TextCodec;
import app.event.CodedRequest;
import app.event.CodedUpdate;
import app.event.DialogRequest;
import app.event.ServiceEvent;
import app.event.ShowDialogEvent;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntentRouter {
    /**
     * Each constant's name() string serves as an extra key, written in createIntentForScheme and
     * read back in dispatchIntent.
     */
    public enum IntentExtraKey {
        GiftTabName,
        GameCode,
        Protocol,
        Url,
        Pattern,
        Repeat,
        ViewType
    }

    /**
     * null and strings starting with http: or https: pass through unchanged. Anything else goes
     * through Utils.decodeEncodedUrl, and a decoding failure yields an empty string instead of an
     * exception.
     */
    public static String decodeUrl(String url) {
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeEncodedUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        return url;
    }

    /**
     * Each type check below accepts null and matches the exact "type" string written by the
     * matching createIntentForScheme branch.
     */
    private static boolean isCustomerServiceIntent(Intent intent) {
        return intent != null && "pullCustomerService".equals(intent.getStringExtra("type"));
    }

    /**
     * Compares only the component's class name, so command intents built without setClass never
     * match an activity.
     */
    public static boolean isIntentForActivity(Intent intent, Class activityClass) {
        if (intent == null || activityClass == null) {
            return false;
        }
        ComponentName componentName = intent.getComponent();
        return componentName != null && activityClass.getName().equals(componentName.getClassName());
    }

    public static boolean hasHalfWebview(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("halfwebview"));
    }

    private static boolean isPullUpGiftIntent(Intent intent) {
        return intent != null && "pullupgift".equals(intent.getStringExtra("type"));
    }

    public static boolean isPullUpPosterIntent(Intent intent) {
        return intent != null && "pullupposter".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpGiftTypeIntent(Intent intent) {
        return intent != null && "pullupgiftType".equals(intent.getStringExtra("type"));
    }

    public static boolean isFullScreenH5DialogIntent(Intent intent) {
        return intent != null && "fullScreenH5Dialog".equals(intent.getStringExtra("type"));
    }

    private static boolean isNewbieChestDialogIntent(Intent intent) {
        return intent != null && "newbieChestDialog".equals(intent.getStringExtra("type"));
    }

    private static boolean isRoomShareDialogIntent(Intent intent) {
        return intent != null && "roomShareDialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isShowViewDialogIntent(Intent intent) {
        return intent != null && "showViewDialog".equals(intent.getStringExtra("type"));

    }

    private static boolean isStartGameIntent(Intent intent) {
        return intent != null && "startGame".equals(intent.getStringExtra("type"));
    }


    public static boolean isVibrateIntent(Intent intent) {
        return intent != null && "vibrate".equals(intent.getStringExtra("type"));
    }

    /**
     * Parses with no room source, so a liveshow intent keeps only a userRoute taken from its own
     * JSON segment.
     */
    public static Intent createIntent(String protocol,
                                      Context context) {
        return createIntentForScheme(protocol, context, null);
    }

    /**
     * Branches are tested top to bottom and the first match wins. A showself protocol whose first
     * segment matches no branch leaves intent null. Any exception while parsing, such as a missing
     * segment or a non-numeric id, is caught at the end and also gives null.
     */
    public static Intent createIntentForScheme(String protocol, Context context, RoomLauncher.RoomSource roomSource) {
        Intent intent = null;
        try {
            if (!TextUtils.isEmpty(protocol) && protocol.startsWith("showself")) {
                protocol = protocol.substring(11);
                String[] parts = protocol.split("/");
                if (parts != null && parts.length > 2 && "usercard".equals(parts[0])) {
                    int otherUserId = Integer.parseInt(parts[1]);
                    int tab = Integer.parseInt(parts[2]);
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", otherUserId);
                    intent.putExtra("tab", tab);
                } else if (parts != null && "getgold".equals(parts[0])) {
                    intent = new Intent();
                    // Only a bare getgold targets ProductsActivity; with more segments the intent
                    // carries no target.
                    if (parts.length == 1) {
                        intent.setClass(context, ProductsActivity.class);
                    }
                } else if (parts != null && parts.length > 2 && "webview".equals(parts[0])) {
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", parts[1]);
                    // The URL is the rest of the protocol from the first occurrence of parts[2],
                    // which keeps the slashes that split removed. indexOf matches the earliest
                    // occurrence, so the same text appearing earlier in the string moves the start
                    // there.
                    String url = protocol.substring(protocol.indexOf(parts[2]));
                    intent.putExtra("url", url);
                } else if (parts != null && parts.length > 1 && "webviewnotitle".equals(parts[0])) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    String url = protocol.substring(protocol.indexOf(parts[1]));
                    // Plain http or https addresses are used as is; any other string is treated as
                    // encoded and decoded first.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        url = Utils.decodeEncodedUrl(url);
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("displayTitle", false);
                } else if (parts != null && parts.length > 1 && "browser".equals(parts[0])) {
                    String url = protocol.substring(protocol.indexOf(parts[1]));
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        // After decoding, an https scheme is prefixed so the ACTION_VIEW intent
                        // carries a complete URI.
                        url = "https://" + Utils.decodeEncodedUrl(url);
                    }
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else if (parts != null && parts.length > 1 && "liveshow".equals(parts[0])) {
                    int roomId = Integer.parseInt(parts[1]);
                    intent = new Intent();
                    intent.setClass(context, AudioShowActivity.class);
                    intent.putExtra("roomid", roomId);

                    // userRoute starts at the UNKNOWN code. An optional third segment is
                    // URL-decoded JSON whose protocol and userRoute fields become extras.
                    int userRoute = RoomLauncher.RoomSource.UNKNOWN.getCode();
                    if (parts.length > 2) {
                        String data = URLDecoder.decode(parts[2], "UTF-8");
                        JSONObject jsonObject = new JSONObject(data);
                        intent.putExtra(IntentExtraKey.Protocol.name(), jsonObject.optString("protocol"));
                        userRoute = jsonObject.optInt("userRoute");
                        intent.putExtra("userRoute", userRoute);
                    }
                    if (roomSource != null && userRoute == RoomLauncher.RoomSource.UNKNOWN.getCode()) {
                        intent.putExtra("userRoute", roomSource.getCode());
                    }
                } else if (parts != null && "fate".equals(parts[0])) {
                    intent = new Intent();
                    intent.setClass(context, FindActivity.class);
                    intent.putExtra("title", "今日缘分");
                } else if (parts != null && "nearby".equals(parts[0])) {
                    intent = new Intent();
                    intent.setClass(context, FindActivity.class);
                    intent.putExtra("className", NearByFragment.class.getName());
                    intent.putExtra("title", "附近");
                } else if (parts != null && "pk".equals(parts[0])) {
                    intent = new Intent();
                    intent.setClass(context, PKActivity.class);
                } else if (parts != null && "recharge".equals(parts[0])) {
                    intent = new Intent();
                    // Needs a second segment; a bare recharge throws on parts[1] and the catch
                    // turns the result into null.
                    intent.putExtra("action", parts[1]);
                } else if (parts != null && "halfwebview".equals(parts[0])) {
                    // The second segment is skipped and the URL starts at parts[2], so at least
                    // three segments are needed. Strings starting with http are kept and others
                    // are decoded.
                    String url = protocol.substring(protocol.indexOf(parts[2]));
                    if (!url.startsWith("http")) {
                        url = Utils.decodeEncodedUrl(url);
                    }
                    intent = new Intent();
                    intent.putExtra("halfwebview", url);
                } else if (parts.length == 2 && "upgrade".equals(parts[0])) {

                    intent = new Intent();
                    intent.putExtra("type", "upgrade");
                    intent.putExtra("upgradeUrl", decodeUrl(parts[1]));
                } else if (parts.length == 1 && "closedialog".equals(parts[0])) {

                    intent = new Intent();
                    intent.putExtra("type", "closedialog");
                } else if (parts.length > 1 && "pullupposter".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupposter");
                    intent.putExtra(IntentExtraKey.Url.name(), decodeUrl(protocol
                            .substring(protocol.indexOf(parts[1]))));
                } else if (parts.length > 0 && "pullupgift".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupgift");
                    if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                        // Percent signs are removed before TextCodec.decode, and the bytes are
                        // read as UTF-8. If decoding fails the tab name extra is null, and
                        // dispatchIntent then opens the gift panel without a tab.
                        parts[1] = parts[1].replace("%", "");
                        String tabNameDecoded = null;
                        try {
                            byte[] b = TextCodec.decode(parts[1]);
                            tabNameDecoded = new String(b, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(IntentExtraKey.GiftTabName.name(), tabNameDecoded);
                    }
                } else if (parts.length == 2 && "pullupgiftType".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupgiftType");
                    intent.putExtra("giftTab", parts[1]);
                } else if (parts.length == 1 && "refreshRoomLive".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "refreshRoomLive");
                } else if (parts.length == 1 && "exitRoomLive".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "exitRoomLive");
                } else if (parts != null && parts.length > 1 && "startGame".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "startGame");
                    // A non-numeric game code throws here and, through the outer catch, makes the
                    // whole result null.
                    intent.putExtra(IntentExtraKey.GameCode.name(), Integer.parseInt(parts[1]));
                } else if (parts.length == 1 && "pullCustomerService".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullCustomerService");
                } else if (parts != null && "tabs".equals(parts[0])) {
                    // tab routing is disabled when the login mode is 2
                    if (AppPreferences.getCurrentLoginInfo().getLoginMode() == 2) {
                        return null;
                    }
                    intent = new Intent();
                    intent.setClass(context, HomeActivity.class);
                    intent.putExtra("to", "liveshow");
                    // tabs needs a second segment, which is passed to HomeActivity as tag_id.
                    intent.putExtra("tag_id", parts[1]);
                } else if (parts.length == 1 && "mall".equals(parts[0])) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", context.getString(R.string.left_menu_stor));
                    // The mall page address is the h5.mall config constant with shopIsHalf=0
                    // appended.
                    intent.putExtra("url", ResourceConfig.getConstantString("h5.mall") + "?shopIsHalf=0");
                    intent.putExtra("displayTitle", false);
                } else if (parts.length == 1 && "usersearch".equals(parts[0])) {
                    intent = new Intent(context, FindActivity.class).putExtra("className", SearchFragment.class.getName())
                            .putExtra("title", "搜索用户");
                } else if (parts != null && parts.length > 0 && "vibrate".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "vibrate");
                    if (parts.length > 1) {
                        // After URL decoding, {"pattern":[0,200,100,200],"repeat":-1} becomes a
                        // long[] of 4 values under Pattern and -1 under Repeat. Without a pattern
                        // array only Repeat is set, and optInt gives 0 when repeat is absent.
                        String data = URLDecoder.decode(parts[1], "UTF-8");
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray array = jsonObject.optJSONArray("pattern");
                        if (array != null) {
                            long[] pattern = new long[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                pattern[i] = array.optLong(i);
                            }
                            intent.putExtra(IntentExtraKey.Pattern.name(), pattern);
                        }
                        intent.putExtra(IntentExtraKey.Repeat.name(), jsonObject.optInt("repeat"));
                    }
                } else if (parts != null && parts.length > 0 && "showViewDialog".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "showViewDialog");
                    if (parts.length > 1) {
                        String data = URLDecoder.decode(parts[1]);
                        JSONObject jsonObject = new JSONObject(data);
                        // The JSON type field, 0 when absent, becomes the ViewType extra.
                        int viewType = jsonObject.optInt("type");
                        intent.putExtra(IntentExtraKey.ViewType.name(), viewType);
                    }
                } else if (parts != null && parts.length > 0 && "fullScreenH5Dialog".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "fullScreenH5Dialog");
                    if (parts.length > 1) {
                        String data = URLDecoder.decode(parts[1]);
                        intent.putExtra(IntentExtraKey.Url.name(), data);
                    }
                } else if (parts != null && parts.length > 0 && "roomShareDialog".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "roomShareDialog");
                } else if (parts != null && parts.length > 0 && "newbieChestDialog".equals(parts[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "newbieChestDialog");
                } else if (parts.length == 1 && "mall".equals(parts[0])) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", context.getString(R.string.left_menu_stor));
                    intent.putExtra("url", ResourceConfig.getConstantString("h5.mall") + "?shopIsHalf=0");
                    intent.putExtra("displayTitle", false);
                } else if (parts.length == 1 && "customercenter".equals(parts[0])) {
                    // customercenter produces the same command as pullCustomerService, so both
                    // reach the same ServiceEvent in dispatchIntent.
                    intent = new Intent();
                    intent.putExtra("type", "pullCustomerService");
                } else if (parts.length == 1 && "usersearch".equals(parts[0])) {
                    intent = new Intent(context, FindActivity.class).putExtra("className", SearchFragment.class.getName())
                            .putExtra("title", "搜索用户");
                } else if (parts != null && parts.length > 0 && "modifyProfile".equals(parts[0])) {
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("to", "me");
                } else if (parts != null && parts.length > 0 && "toBindPhone".equals(parts[0])) {
                    intent = new Intent(context, BindPhoneActivity.class);
                }
            } else {
                // Reached for null, empty or non-showself strings. It builds a launcher-style
                // intent that brings up LoadingActivity in a new or reset task.
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClass(context, LoadingActivity.class);
            }

        } catch (Exception e) {
            intent = null;
        }
        return intent;
    }

    /**
     * Throws instead of returning null when the prefix handling here fails, for example on a
     * showself string shorter than 11 characters. Only a webview protocol with showShareButton set
     * is handled here, adding showShare. Every other case goes to createIntentForScheme.
     */
    public static Intent createIntentWithWebviewFlag(String protocol,
                                                     Context context, boolean showShareButton, RoomLauncher.RoomSource source)
            throws Exception {
        Intent intent = null;
        if (!TextUtils.isEmpty(protocol) && protocol.startsWith("showself")) {
            String path = protocol.substring(11);
            String[] parts = path.split("/");
            if (parts != null && parts.length > 2
                    && "webview".equals(parts[0]) && showShareButton) {
                intent = new Intent();
                intent.setClass(context, HtmlDisplayActivity.class);
                intent.putExtra("title", parts[1]);
                String url = path
                        .substring(path.indexOf(parts[2]));
                intent.putExtra("url", url);
                intent.putExtra("showShare", true);
                return intent;
            }
        }
        return createIntentForScheme(protocol, context, source);
    }

    /**
     * 根据 intent 的内容，分发到相应的界面或dialog
     */
    public static boolean dispatchIntent(Context context, Intent intent) {
        // Checks run in order and the first match handles the intent. The method returns false for
        // a room intent from a PushStreamActivity and for vibrate intents, and true otherwise.
        if (isIntentForActivity(intent, AudioShowActivity.class)) {
            int roomId = intent.getIntExtra("roomid", 0);
            if (context instanceof PushStreamActivity) {
                return false;
            }
            if (context instanceof PullStreamActivity) {
                if (((PullStreamActivity) context).getRoomId() == roomId) {
                    Utils.showCustomDialog(context, null,
                            context.getString(R.string.already_in_the_current_room),
                            null,
                            0,
                            context.getString(R.string.positive),
                            context.getResources().getColor(R.color.custom_dialog_positive),
                            null,
                            true);
                }
            }
            @SuppressWarnings("unchecked") HashMap<String, String> contextMap = (HashMap<String, String>)
                    intent.getSerializableExtra("contextMap");
            String protocol = intent.getStringExtra(IntentExtraKey.Protocol.name());
            int defaultRoomSource = RoomLauncher.RoomSource.PROTOCOL_SOURCE_UNKNOWN.getCode();
            // Without a userRoute extra the room source defaults to PROTOCOL_SOURCE_UNKNOWN.
            // contextMap and Protocol are passed on as read, and either may be null.
            int roomSource = intent.getIntExtra("userRoute", defaultRoomSource);
            RoomLauncher.startPullStream(context, roomId, protocol, contextMap,
                    roomSource);
        } else if (isIntentForActivity(intent, ProductsActivity.class)) {
            RechargeNavigator.openRecharge(context);
        } else if (hasHalfWebview(intent) && context instanceof AudioShowActivity) {
            String url = intent.getStringExtra("halfwebview");
            ((AudioShowActivity) context).openRoomUrl(url);
        } else if (isPullUpPosterIntent(intent) && context instanceof AudioShowActivity) {
            String url = intent.getStringExtra(IntentExtraKey.Url.name());
            ((AudioShowActivity) context).openRoomUrl(url);
        } else if (isPullUpGiftIntent(intent)) {
            String name = intent.getStringExtra(IntentExtraKey.GiftTabName.name());
            // An empty or missing tab name, including one that failed to decode in
            // createIntentForScheme, opens the gift panel without a tab.
            if (!TextUtils.isEmpty(name)) {
                EventBus.getDefault().post(new RoomRequest(RoomRequest.RoomAction.PULL_UP_GIFT_BY_TAB_NAME, name));
            } else {
                EventBus.getDefault().post(new RoomRequest(RoomRequest.RoomAction.PULL_UP_GIFT));
            }
        } else if (isPullUpGiftTypeIntent(intent)) {
            String id = intent.getStringExtra("giftTab");
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RoomAction.PULL_UP_GIFT_BY_TAB_ID, id));
        } else if (isStartGameIntent(intent)) {
            // -1 stands in when the GameCode extra is absent.
            int gameCode = intent.getIntExtra(IntentExtraKey.GameCode.name(), -1);
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RoomAction.PULL_UP_GAME, Integer.valueOf(gameCode)));
        } else if (isCustomerServiceIntent(intent)) {
            EventBus.getDefault().post(new ServiceEvent(ServiceEvent.ServiceAction.PULL_UP_CUSTOMER_SERVICE));
        } else if (isFullScreenH5DialogIntent(intent) && context instanceof AudioShowActivity) {
            String url = intent.getStringExtra(IntentExtraKey.Url.name());
            EventBus.getDefault().post(new CodedRequest(1, url));
        } else if (isShowViewDialogIntent(intent) && context instanceof AudioShowActivity) {
            int viewType = intent.getIntExtra(IntentExtraKey.ViewType.name(), 0);
            EventBus.getDefault().post(new CodedUpdate(1, viewType));
        } else if (isRoomShareDialogIntent(intent) && context instanceof AudioShowActivity) {
            EventBus.getDefault().post(new DialogRequest(DialogRequest.DialogCommand.SHOW_SHARE_DIALOG));
        } else if (isNewbieChestDialogIntent(intent)) {
            EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.DialogAction.SHOW_DIALOG));
        } else if (isVibrateIntent(intent)) {
            VibratorUtils.vibrateFromIntent(intent);
            return false;
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // intents started from an Activity keep their flags.
            if (!(context instanceof Activity) && intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
