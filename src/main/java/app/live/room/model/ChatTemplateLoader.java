/*
 * Loads chat template strings for the current room and keeps them in public fields that callers
 * read. loadChatTemplates runs on each registry refresh through onRefresh and can also be called
 * directly. Its callback clears the lists, fills chatTemplates from the first entity's
 * chatTemplate array, sets showGuideView and then calls the EventSink's onFinish. Callers should
 * read the fields only after onFinish.
 */
package app.live.room.model;

import android.content.Context;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import com.alsania.net.NetManager;
import com.alsania.show.utils.ShowObserver;
import com.alsania.show.utils.ShowObserverRegistry;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.lifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTemplateLoader implements ShowObserver {
    private AudioShowActivity activity;
    private EventSink listener;
    /**
     * Emptied at the start of every JSON response, so it stays empty when the statuscode is
     * nonzero or data is missing.
     */
    public ArrayList<String> chatTemplates = new ArrayList<>();
    public ArrayList<ArrayList<String>> templateGroups = new ArrayList<>();
    /**
     * True only when the entity's showGuideView is 1; it keeps its last value when a response has
     * no entity.
     */
    public boolean showGuideView;
    private LifecycleProvider lifecycleProvider;

    public ChatTemplateLoader(Context context, EventSink listener) {
        // Registers this loader so that refresh notifications from the registry reload the
        // templates.
        onRoomUpdate();
        this.activity = (AudioShowActivity) context;
        this.lifecycleProvider = activity.getLifecycleProvider();
        this.listener = listener;
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRefresh() {
        loadChatTemplates();
    }

    public void loadChatTemplates() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomId", activity.getRoomId());
        String url = NetManager.getInstance().buildUrl("v2/users/chat/template", map);
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, activity)
                .postAsyncWithScheduler(lifecycleProvider, (request, response) -> {
                    // A non-JSON response leaves the lists untouched and skips onFinish.
                    if (response instanceof JSONObject) {
                        chatTemplates.clear();
                        templateGroups.clear();
                        JSONObject json = (JSONObject) response;
                        if (json.optInt("statuscode") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                JSONArray entities = data.optJSONArray("entities");
                                if (entities != null && entities.length() > 0) {
                                    JSONObject item = entities.optJSONObject(0);
                                    if (item != null) {
                                        JSONArray topChats = item.optJSONArray("chatTemplate");
                                        if (topChats != null) {
                                            for (int i = 0; i < topChats.length(); i++) {
                                                chatTemplates.add(topChats.optString(i));
                                            }
                                        }

                                        showGuideView = item.optInt("showGuideView") == 1;
                                    }
                                }
                            }
                        }
                        // Called for any JSON response, including a nonzero statuscode, so the
                        // sink learns that the request ended even when the lists are empty.
                        listener.onFinish();
                    }
                });
    }
}
