package com.alsania.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talritix.ui.R;

/**
 * The names and codes of the app's backend protocol. Every reply carries its status code under
 * "statuscode" and its text under "message" (both at the top level and inside a "status" object);
 * result maps use the same two keys. The several names below for one key or one code are the
 * names the screens were written with; each has the one value.
 */
public final class NetKeys {

    private NetKeys() {
    }

    // ---- keys of the status code ----
    public static final String KEY_CODE = "statuscode";
    public static final String KEY_STATUS = KEY_CODE;
    public static final String KEY_STATUS_CODE = KEY_CODE;
    public static final String STATUS_CODE = KEY_CODE;
    public static final String STATUS_KEY = KEY_CODE;
    public static final String STATUS = KEY_CODE;
    public static final String CODE = KEY_CODE;
    public static final String code = KEY_CODE;
    public static final String CODE_KEY = KEY_CODE;
    public static final String RESULT_CODE = KEY_CODE;
    public static final String RESULT_CODE_KEY = KEY_CODE;
    public static final String STATUS_CODE_KEY = KEY_CODE;
    public static final String ERROR_CODE_KEY = KEY_CODE;
    public static final String RESPONSE_CODE = KEY_CODE;

    // ---- keys of the status message ----
    public static final String KEY_MESSAGE = "message";
    public static final String MESSAGE = KEY_MESSAGE;
    public static final String message = KEY_MESSAGE;
    public static final String MSG = KEY_MESSAGE;
    public static final String KEY_MSG = KEY_MESSAGE;
    public static final String MSG_KEY = KEY_MESSAGE;
    public static final String MESSAGE_KEY = KEY_MESSAGE;
    public static final String RESULT_MESSAGE = KEY_MESSAGE;
    public static final String RESULT_MSG_KEY = KEY_MESSAGE;
    public static final String RESPONSE_MESSAGE = KEY_MESSAGE;
    public static final String STATUS_MESSAGE = KEY_MESSAGE;
    public static final String STATUS_DESC = KEY_MESSAGE;
    public static final String RESULT_DESC = KEY_MESSAGE;

    /** Key of the reply's payload. */
    public static final String KEY_DATA = "data";

    // ---- status codes ----
    public static final int CODE_SUCCESS = 0;
    public static final int SUCCESS_CODE = CODE_SUCCESS;
    public static final int STATUS_SUCCESS = CODE_SUCCESS;
    public static final int SUCCESS = CODE_SUCCESS;
    public static final int CODE_OK = CODE_SUCCESS;
    public static final int RESULT_OK = CODE_SUCCESS;
    public static final int STATUS_OK = CODE_SUCCESS;
    /** A failure the user is told of. */
    public static final int CODE_FAILED = -1;
    /** A failure whose message is shown in a dialog (wrong account or password, taken name). */
    public static final int CODE_USER_ERROR = -2;
    public static final int CODE_ALERT = CODE_USER_ERROR;
    public static final int STATUS_DIALOG = CODE_USER_ERROR;
    public static final int DIALOG_CODE = CODE_USER_ERROR;
    /** A failure that is not shown (stored credentials that no longer hold). */
    public static final int STATUS_QUIET = -3;
    public static final int CODE_SILENT = STATUS_QUIET;
    /** The session is no longer valid: the user must log in again. */
    public static final int CODE_SESSION_EXPIRED = -100;
    /** No answer from the backend. */
    public static final int CODE_NETWORK_ERROR = -1000;
    /** Entering a room is refused and the room screen closes. */
    public static final int CODE_EXIT_A = -4001;
    public static final int CODE_EXIT_B = -4002;

    /** The user id of no user. */
    public static final int INVALID_UID = -1;

    /** Broadcast sent when the backend says the session expired. */
    public static final String ACTION_SESSION_EXPIRED = "TELTEZO_SESSION_EXPIRED_ACTION";

    // ---- paths on the API server (BaseHttpRequest.resolveUrl(path, 1), NetManager.buildUrl) ----
    public static final String USER_STATUS_URL = "v2/users/status";
    public static final String USER_DETAIL_URL = "v2/users/%s/detail";
    public static final String USER_CLOTHES_URL = "v2/users/%s/clothes";
    public static final String URL_UPLOAD_IMAGE = "v2/upload/image?uid=%s";
    public static final String URL_PRETTY_NUMBERS = "v2/store/prettynumbers";
    public static final String URL_KEY = "v2/customerservice/key";
    public static final String URL_DEVICE_INFO = "v2/customerservice/deviceinfo";
    public static final String STORE_BASE_INFO_URL = "v2/store/%s/baseinfo";
    public static final String ROOM_POPUP_URL = "v2/yrooms/%s/popup";
    public static final String ROOM_HIDDEN_RANK = "v2/yrooms/%s/hiddenrank";
    public static final String HIDDEN_RANK_URL = ROOM_HIDDEN_RANK;
    public static final String RANKING_BOARDS_URL = "v2/rank/boards";
    public static final String RANKING_BOARDS = RANKING_BOARDS_URL;
    public static final String MSG_LIMIT_GET = "v2/users/%s/msglimit";
    public static final String MSG_LIMIT_SET = "v2/users/%s/msglimit/set";
    public static final String BUBBLE_SETTING_GET = "v2/users/%s/bubble/setting";
    public static final String BUBBLE_SETTING_SET = "v2/users/bubble/setting/set";
    public static final String GIFT_STAMP = "v2/yrooms/%s/giftstamp";
    public static final String GIFT_BANNER = "v2/yrooms/%s/giftbanner";
    public static final String FIRST_RECHARGE_STATUS = "v2/users/%s/firstrecharge";
    public static final String DISCOVERY_PATH = "v2/homepage/discovery";
    public static final String BUY_VIP = "v2/store/vip/buy";
    public static final String BUY_VEHICLE = "v2/store/vehicle/buy";
    public static final String BUY_COUPON = "v2/store/coupon/buy";
    public static final String BEAN_LIST = "v2/users/%s/beans";
    public static final String BEAN_STATE_UPDATE = "v2/users/%s/beans/%s/state/%s?roomid=%s";
    public static final String BROADCAST_URL = "v2/yrooms/%s/broadcast";
    public static final String FLY_SCREEN_URL = "v2/yrooms/%s/flyscreen";

    /**
     * The install channel: the application's meta-data "CHANNEL", else the resource string
     * net_channel. Channels begin with the 9-character prefix "talritix_".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString("CHANNEL") != null) {
                return meta.getString("CHANNEL");
            }
        } catch (Exception e) {
            // falls back to the resource
        }
        return context.getString(R.string.net_channel);
    }
}
