/*
 * Runs a background service that downloads preload resources. On creation it requests the server's
 * resource list, merges it with the locally stored list by URL and priority, sorts it, and hands
 * it to PreloadManager. It then listens for connectivity changes, and it stops itself when there
 * is nothing to preload. The network receiver posts IntHolder 0 or 1 on EventBus, which this
 * service turns into resuming or cancelling the download. onDestroy stops the manager and marks
 * the service destroyed so that a late response is ignored.
 */
package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import app.event.IntHolder;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.manager.ResourceConfig;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.show.utils.resourcecache.PreloadManager;
import com.alsania.show.utils.resourcecache.task.TaskRunner;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Shared by the server callback, the merge and the restart path. It is cleared only when the
     * server answers, so a restart resubmits the same merged list.
     */
    private ArrayList<PreLoadResourceInfo> preloadList = new ArrayList<>();

    /**
     * 标识是否已注册网络监听广播
     */
    private boolean receiverRegistered;

    /**
     * 标识服务是否已销毁
     */
    private volatile boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //首先从服务端请求预加载的资源
        fetchPreloadConfig();
        EventBus.getDefault().register(this);
        PreloadManager.getInstance().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the cleanup so that an HTTP callback arriving after this point returns
        // without touching the list or the manager.
        destroyed = true;
        unregisterNetworkReceiver();
        PreloadManager.getInstance().stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(IntHolder intHolder) {
        // Values 0 and 1 come from NetworkChangeReceiver, and any other value is ignored.
        switch (intHolder.value) {
            //开始预加载
            case 0:
                //判断下载线程是否有空闲
                if (!PreloadManager.getInstance().isBusy()) {
                    startPreload();
                }
                break;
            //取消预加载
            case 1:
                pausePreload();
                break;
        }
    }

    private void startPreload() {
        // With an empty list there is nothing to hand over, so the service stops itself.
        if (preloadList.size() > 0) {
            PreloadManager.getInstance().submit(preloadList);
        } else {
            stopSelf();
        }
    }

    /**
     * 合并预加载资源，如果某一资源已存在，比较它们的预加载优先级，保留优先级更高的资源。
     *
     * @param newList 待合并的资源
     */
    private void mergePreloads(List<PreLoadResourceInfo> newList) {
        // Example: the list holds url A at priority 2 and newList has A at 5, so the old entry is
        // removed and the new one appended at the end. With A at 2 in both, the old entry stays
        // and the new one is dropped. An entry with an empty url never matches and is always
        // added.
        for (int i = 0; i < newList.size(); i++) {
            PreLoadResourceInfo newInfo = newList.get(i);
            boolean exist = false;
            for (int j = 0; j < preloadList.size(); j++) {
                PreLoadResourceInfo oldInfo = preloadList.get(j);
                if (!TextUtils.isEmpty(newInfo.url) && newInfo.url.equals(oldInfo.url)) {
                    if (oldInfo.priority < newInfo.priority) {
                        //新资源的优先级更高，删除之前的资源
                        preloadList.remove(j);
                    } else {//之前的优先级不低于新资源，以之前的为准
                        exist = true;
                    }
                    // Only the first entry with the same url is compared, and the break stops the
                    // inner loop right after a removal.
                    break;
                }
            }
            if (!exist) {//如果之前的资源不存在或优先级更低，则添加到列表中
                preloadList.add(newInfo);
            }
        }
    }

    private void fetchPreloadConfig() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/users/setting", 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The response can arrive after onDestroy, and returning here avoids submitting
                // work to a stopped PreloadManager.
                if (destroyed) {
                    return;
                }
                JSONObject response = (JSONObject) result;
                // Cleared before parsing, so a failed request or a non-zero statuscode leaves only
                // the local list to merge.
                preloadList.clear();
                if (response != null && response.optInt("statuscode") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("userResources");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                PreLoadResourceInfo info = new PreLoadResourceInfo();
                                info.id = item.optInt("id");
                                info.url = item.optString("url");
                                info.code = item.optString("code");
                                info.version = item.optInt("version");
                                info.category = item.optInt("category");
                                info.sourceType = item.optInt("sourceType");
                                info.priority = item.optInt("priority");
                                preloadList.add(info);
                            }
                        }
                    }
                }
                // Runs even when the server list is empty, so locally stored resources can still
                // be preloaded.
                loadPreloads();
            }
        });
    }

    private void loadPreloads() {
        List<PreLoadResourceInfo> localList = ResourceConfig.getResourceListJson(
                PreLoadResourceInfo.class,
                "preloads");
        //将本次服务端获取的资源列表与本地资源列表进行merge，选择优先级更高的资源进行预加载
        mergePreloads(localList);

        //有预加载资源
        if (preloadList.size() > 0) {
            Collections.sort(preloadList);
            PreloadManager.getInstance().submit(preloadList);
            // Recorded so that unregisterNetworkReceiver unregisters only a receiver that was
            // registered, because unregistering one that was not throws IllegalArgumentException.
            receiverRegistered = registerNetworkReceiver();
        } else {
            stopSelf();
        }
    }

    private void pausePreload() {
        PreloadManager.getInstance().cancelTask();
    }

    public boolean registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context through one shared receiver instance, not on this
        // service's own context.
        ShowSelfApp.getInstance().registerReceiver(NetworkChangeReceiver.getInstance(), mFilter);
        return true;
    }

    public void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            ShowSelfApp.getInstance().unregisterReceiver(NetworkChangeReceiver.getInstance());
        }
    }


    /**
     * 网络变化广播
     */
    public static final class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * 如果在房间内，是否允许预加载
         */
        private boolean allowedInRoom;

        public NetworkChangeReceiver() {
            // Read once when the singleton is built, so later config changes do not reach this
            // receiver.
            allowedInRoom = ResourceConfig.isPreLoadEnterRoomEnabled();
        }

        /**
         * True when preloading in a room is allowed. Otherwise it is true only while neither the
         * pull nor the push stream screen is running.
         */
        private boolean canPreload() {
            if (allowedInRoom) {
                return true;
            }
            return !Utils.isActivityRunning(PullStreamActivity.class.getCanonicalName()) &&
                    !Utils.isActivityRunning(PushStreamActivity.class.getCanonicalName());
        }

        private static NetworkChangeReceiver getInstance() {
            return NetworkChangeReceiver.SingletonHolder.INSTANCE;
        }

        /**
         * The holder class creates the receiver on the first getInstance call, and class loading
         * ensures there is a single instance.
         */
        private static class SingletonHolder {
            private static final NetworkChangeReceiver INSTANCE = new NetworkChangeReceiver();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //网络变化，延迟判断是继续还是取消预加载
                TaskRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreloadManager.isDownloadAllowed() && canPreload()) {
                            EventBus.getDefault().post(new IntHolder(0));
                        } else {
                            EventBus.getDefault().post(new IntHolder(1));
                        }
                    }
                }, 500);
            }
        }
    }
}
