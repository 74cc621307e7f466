/*
 * Looks up customer-service contacts over HTTP and opens a chat with them, either through the
 * SobotChatHelper screen or through ChatServiceCenterActivity. A single lazily created instance
 * holds an isRequesting flag shared by both fetch methods. While either request is in flight, any
 * further fetch call returns at once without calling its callback. The activity passed in is kept
 * in a field for the length of the request and cleared when the response arrives, and the open
 * methods wrap a fetch and act on its callback.
 */
package com.alsania.provider.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.show.utils.SobotChatHelper;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import org.json.JSONObject;

public class CustomerServiceManager {
    public interface UidCallback {
        void onUid(int uid);
    }
    public interface JsonCallback {
        void onResult(JSONObject result);
    }

    /**
     * Set before either fetch sends its request and cleared first thing in that request's response
     * handler.
     */
    private boolean isRequesting;
    private static CustomerServiceManager instance;

    private Activity activity;

    private CustomerServiceManager() {
    }

    public static synchronized CustomerServiceManager getInstance() {
        if (instance == null) {
            instance = new CustomerServiceManager();
        }
        return instance;
    }

    /**
     * True when uid lies in the inclusive range given by ResourceConfig. With a minimum of 100 and
     * a maximum of 200, both 100 and 200 count as service accounts and 201 does not.
     */
    public static boolean isServiceUid(int uid) {
        return uid >= ResourceConfig.getCustomerServiceUidMin() && uid <= ResourceConfig.getCustomerServiceUidMax();
    }

    public void openChatDialog(Activity activity, int level) {
        SobotChatHelper.getInstance().init(activity, level);
    }

    /**
     * Posts showid to the customerUser endpoint with the level as the status query value. On a
     * success code the callback gets the response's data object, and on any other code an empty
     * JSONObject. The callback runs only while the passed activity is still alive, and nothing is
     * delivered when the response is not a JSONObject.
     */
    public void fetchCustomerUser(final Activity activity, final JsonCallback callback, int level, int showId) {
        if (this.isRequesting)
            return;

        this.isRequesting = true;
        this.activity = activity;
        RequestParams params = new RequestParams();
        params.put("showid", showId);
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/customerUser?status=%d", level), 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this.activity);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                isRequesting = false;
                // The field is cleared before the callback runs, so callbacks of this request
                // cannot read it from here.
                CustomerServiceManager.this.activity = null;
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    int statusCode = json.optInt(NetKeys.KEY_CODE);
                    JSONObject data;
                    if (statusCode == NetKeys.CODE_SUCCESS) {
                        data = json.optJSONObject("data");
                        if (callback != null && Utils.isActivityAlive(activity)) {
                            callback.onResult(data);
                        }
                    } else {
                        data = new JSONObject();
                        if (callback != null && Utils.isActivityAlive(activity)) {
                            callback.onResult(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a loading indicator, then asks the customerServiceInfo endpoint for the service uid
     * assigned to the logged-in user. The callback gets that uid, or 0 when the response is not
     * JSON, the code is not success (the server message is then shown as a toast) or data is
     * missing. The callback is skipped if the activity is no longer alive.
     */
    public void fetchCustomerServiceUid(Activity activity, final UidCallback callback) {
        if (this.isRequesting)
            return;
        Utils.showLoading(activity);
        this.isRequesting = true;
        this.activity = activity;
        UserInfo user = AppPreferences.getLoginInfo(activity);
        int userId = user.getUserId();
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/customerServiceInfo?uid=%d", userId), 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this.activity);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                Utils.dismissLoading(activity);
                isRequesting = false;
                int fuid = 0;
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    int statusCode = json.optInt(NetKeys.KEY_CODE);
                    String message = json.optString(NetKeys.KEY_MESSAGE);
                    if (statusCode == NetKeys.CODE_SUCCESS) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null)
                            fuid = data.optInt("uid");
                    } else {
                        Utils.showToast(message);
                    }
                }
                if (callback != null && Utils.isActivityAlive(activity)) {
                    callback.onUid(fuid);
                }
                // Cleared only after the callback, because openServiceChat's callback starts its
                // activity from this field.
                CustomerServiceManager.this.activity = null;
            }
        });
    }

    /**
     * Starts ChatServiceCenterActivity with the fetched uid stored under fuid; when the lookup
     * yields 0 or less, nothing opens.
     */
    public void openServiceChat(Activity activity, String uid) {
        fetchCustomerServiceUid(activity, new UidCallback() {
            @Override
            public void onUid(int uid) {
                if (uid > 0) {
                    Intent intent = new Intent(CustomerServiceManager.this.activity, ChatServiceCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", uid);
                    intent.putExtras(bundle);
                    CustomerServiceManager.this.activity.startActivity(intent);
                }
            }
        });
    }

    public void showCustomerUserDialog(Activity activity, int level, int showId) {
        fetchCustomerUser(activity, new JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                // Takes whichever activity is on top when the response arrives, since the activity
                // field has already been cleared by then.
                Activity activity = BaseActivity.getTopActivity();
                SobotChatHelper.getInstance().openChat(activity, result);
            }
        }, level, showId);
    }
}
