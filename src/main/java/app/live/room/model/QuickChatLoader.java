/*
 * Fetches quick-chat templates for a private chat with a given user and exposes them in two public
 * lists. loadTemplates posts to the template endpoint keyed by toUid. For a JSON response it
 * clears both lists and fills topChats from the first entity's top array as text and url pairs. It
 * fills moreChats with one group per key of privateMsgTemplate and then calls the sink's onFinish.
 * Unlike the room loaders, it takes the lifecycle provider on each call and does not register with
 * the observer registry.
 */
package app.live.room.model;

import android.content.Context;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import com.alsania.net.NetManager;
import com.alsania.show.bean.QuickChatBean;
import com.alsania.show.bean.QuickChatMoreBean;
import com.alsania.utils.lifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickChatLoader {
    private Context context;
    private EventSink listener;
    private int toUid;
    /**
     * Rebuilt on each JSON response, and empty when the statuscode is nonzero.
     */
    public ArrayList<QuickChatBean> topChats = new ArrayList<>();
    public ArrayList<QuickChatMoreBean> moreChats = new ArrayList<>();

    public QuickChatLoader(Context context, int toUid, EventSink listener) {
        this.context = context;
        this.toUid = toUid;
        this.listener = listener;
    }

    /**
     * Calls are not deduplicated, and each response clears and refills the lists, so the contents
     * match whichever response arrived last.
     */
    public void loadTemplates(LifecycleProvider lifecycleProvider) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("toUid", toUid);
        String url = NetManager.getInstance().buildUrl("v2/users/chat/template", map);
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, context)
                .postAsyncWithScheduler(lifecycleProvider, (request, response) -> {
                    if (response instanceof JSONObject) {
                        topChats.clear();
                        moreChats.clear();
                        JSONObject json = (JSONObject) response;
                        if (json.optInt("statuscode") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                JSONArray entities = data.optJSONArray("entities");
                                if (entities != null && entities.length() > 0) {
                                    // Only the first entity is read, and any others are ignored.
                                    JSONObject item = entities.optJSONObject(0);
                                    if (item != null) {
                                        JSONArray top = item.optJSONArray("top");
                                        if (top != null) {
                                            for (int i = 0; i < top.length(); i++) {
                                                JSONObject quickChatJob = top.optJSONObject(i);
                                                // Elements that are not objects are skipped; a
                                                // missing chat or url field becomes an empty string
                                                // through optString.
                                                if (quickChatJob != null) {
                                                    topChats.add(
                                                            new QuickChatBean(
                                                                    quickChatJob.optString("chat"),
                                                                    quickChatJob.optString("url")));
                                                }
                                            }
                                        }
                                        JSONObject privateMsgTemplate = item.optJSONObject("privateMsgTemplate");
                                        if (privateMsgTemplate != null) {
                                            // Builds one group per key, in the JSON object's key
                                            // order, and skips keys whose values are not arrays.
                                            // Example: {"greet":["hi","hello"],"x":5} gives a
                                            // single group "greet" holding two strings.
                                            Iterator<String> keys = privateMsgTemplate.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                JSONArray array = privateMsgTemplate.optJSONArray(key);
                                                if (array != null) {
                                                    ArrayList<String> list = new ArrayList<>();
                                                    for (int i = 0; i < array.length(); i++) {
                                                        // Non-string elements are stored in their string
                                                        // form.
                                                        list.add(array.optString(i));
                                                    }
                                                    moreChats.add(
                                                            new QuickChatMoreBean(key, list));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every JSON response, whether the status succeeded or not;
                        // non-JSON responses skip it.
                        listener.onFinish();
                    }
                });
    }
}
