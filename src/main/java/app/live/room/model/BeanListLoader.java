/*
 * Keeps the bean items of the current audio room and the selected bean, fetched from the server
 * and reloaded after a state change. fetchList posts a list request. On success it replaces
 * beanList, carrying over status and linking flags from items with matching ids in the previous
 * list, reads currentBean, and reports through ResultListener. updateBeanState posts a state
 * change and calls fetchList when the server reports success. Both methods share the requesting
 * flag, and a call made while it is set is dropped without notice. The context passed in must be
 * an AudioShowActivity.
 */
package app.live.room.model;

import android.content.Context;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import com.alsania.domain.BeanItem;
import com.alsania.domain.RoomListHandler;
import com.alsania.net.NetKeys;
import com.alsania.show.utils.ShowObserver;
import com.alsania.show.utils.ShowObserverRegistry;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.lifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BeanListLoader implements ShowObserver {
    private ArrayList<BeanItem> beanList;
    private BeanItem currentBean;
    private boolean requesting;
    /**
     * Read once when the loader is created, so every request URL built later uses this id.
     */
    private int userId = AppPreferences.getCurrentLoginInfo().getUserId();
    private ResultListener listener;
    private AudioShowActivity activity;
    private LifecycleProvider lifecycleProvider;

    /**
     * Registers itself with the observer registry at once through onRoomUpdate; the cast throws
     * ClassCastException for any other kind of context.
     */
    public BeanListLoader(Context context, ResultListener listener) {
        activity = (AudioShowActivity) context;
        this.lifecycleProvider = activity.getLifecycleProvider();
        this.listener = listener;
        onRoomUpdate();
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onDestroy() {
        // Clearing requesting lets the next fetchList or updateBeanState start even if an earlier
        // response has not arrived yet.
        requesting = false;
        currentBean = null;
    }

    @Override
    public void onRefresh() {
        requesting = false;
        currentBean = null;
    }

    /**
     * isSelect and beanId are used only after a successful response, to flag the returned current
     * bean as linking when its id equals beanId.
     */
    public void fetchList(boolean isSelect, int beanId) {
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            String url =
                    BaseHttpRequest.resolveUrl(String.format(NetKeys.BEAN_LIST, userId), 1);
            RoomListHandler roomListHandler = new RoomListHandler(activity.getRoomId());
            new BaseHttpRequest(url, params, roomListHandler, activity)
                    .postAsyncWithScheduler(
                            lifecycleProvider,
                            (request, response) -> {
                                // Cleared before the status check so that a failed response still
                                // allows another request.
                                requesting = false;
                                HashMap<String, Object> result = (HashMap<String, Object>) response;
                                int code = (Integer) result.get(NetKeys.STATUS_KEY);
                                if (code == NetKeys.STATUS_SUCCESS) {
                                    ArrayList<BeanItem> list = (ArrayList<BeanItem>) result.get("entities");
                                    // Each new item takes status and linking from the first old
                                    // item with the same id, and new ids keep the server's values.
                                    // Example: old id 7 is linking and the new id 7 arrives not
                                    // linking, so it becomes linking. On the first load beanList
                                    // is null and nothing is copied.
                                    if (list != null && beanList != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            BeanItem item = list.get(i);
                                            for (int j = 0; j < beanList.size(); j++) {
                                                BeanItem oldItem = beanList.get(j);
                                                if (item.getId() == oldItem.getId()) {
                                                    item.setStatus(oldItem.getStatus());
                                                    item.setLinking(oldItem.isLinking());
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Replaced even when the response had no entities, so beanList
                                    // can become null.
                                    beanList = list;
                                    currentBean = (BeanItem) result.get("currentBean");
                                    // 如果提交状态为选中时，直接把currentBean状态改连麦中。
                                    if (isSelect && beanId == currentBean.getId()) {
                                        currentBean.setLinking(true);
                                    }
                                    if (listener != null) {
                                        // false means the status was success; the else branch
                                        // passes true for any other status code.
                                        listener.onResult(false);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onResult(true);
                                    }
                                }
                            });
        }
    }

    public BeanItem getCurrentBean() {
        return currentBean;
    }

    /**
     * The format key receives userId, beanId, state and roomId in that order.
     */
    public void updateBeanState(int roomId, int beanId, int state) {
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            String url =
                    BaseHttpRequest.resolveUrl(
                            String.format(NetKeys.BEAN_STATE_UPDATE, userId, beanId, state, roomId), 1);
            RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
            new BaseHttpRequest(url, params, options, activity)
                    .postWithScheduler(
                            lifecycleProvider,
                            (request, response) -> {
                                requesting = false;
                                JSONObject json = (JSONObject) response;
                                if (json.optInt("statuscode") == 0) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null && data.optBoolean("success")) {
                                        // State 2 counts as selected. The reload then flags the
                                        // bean just chosen as linking; any other state reloads
                                        // without forcing the flag.
                                        boolean isSelected = state == 2 ? true : false;
                                        fetchList(isSelected, beanId);
                                    }
                                }
                            });
        }
    }

    public ArrayList<BeanItem> getBeanList() {
        return beanList;
    }
}
