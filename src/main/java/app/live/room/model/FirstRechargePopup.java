/*
 * Asks the server whether the first-recharge popup applies to the logged-in user and keeps the
 * answer for getFirstRechargePopupStatus. checkFirstRecharge posts the request behind a flag, so
 * calls made while one is pending do nothing. On a zero status with data it stores the result and
 * calls the listener's onDismiss. The object registers as a room observer. onRefresh and onDestroy
 * both clear the callbacks queued on its Handler, and onDestroy also drops the Handler.
 */
package app.live.room.model;

import android.app.Activity;
import android.os.Handler;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.utils.ShowObserver;
import com.alsania.show.utils.ShowObserverRegistry;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.lifecycle.LifecycleProvider;

import org.json.JSONObject;

public class FirstRechargePopup implements ShowObserver {
    private Activity activity;
    /**
     * True while a status request is pending; cleared at the start of its callback.
     */
    private boolean checkFirstRecharge;
    /**
     * Read once at construction.
     */
    private int userId = AppPreferences.getCurrentLoginInfo().getUserId();
    private boolean firstRechargePopupStatus;
    private PopupListener listener;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private LifecycleProvider lifecycleProvider;

    public FirstRechargePopup(BaseActivity activity, PopupListener listener) {
        onRoomUpdate();
        this.activity = activity;
        this.lifecycleProvider = activity.getLifecycleProvider();
        this.listener = listener;
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // After this, later onRefresh calls skip the cleanup.
            handler = null;
        }
    }

    @Override
    public void onRefresh() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void checkFirstRecharge() {
        if (!checkFirstRecharge) {
            checkFirstRecharge = true;
            RequestParams params = new RequestParams();
            RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
            String url = NetManager.getInstance().completeUrl(String.format(NetKeys.FIRST_RECHARGE_STATUS, userId));
            new BaseHttpRequest(url, params, options, activity)
                    .postAsyncWithScheduler(lifecycleProvider, (request, response) -> {
                        // Cleared whatever the response holds, allowing another check.
                        checkFirstRecharge = false;
                        JSONObject json = (JSONObject) response;
                        if (json.optInt("status") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // Only the value 1 enables the popup, and a missing or other value
                                // gives false. onDismiss is not called when data is absent.
                                firstRechargePopupStatus = data.optInt("firstRechargePopupStatus") == 1 ? true : false;
                                if (listener != null) {
                                    listener.onDismiss();
                                }
                            }
                        }
                    });
        }
    }

    public boolean getFirstRechargePopupStatus() {
        return firstRechargePopupStatus;
    }
}
