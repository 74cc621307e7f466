/*
 * Keeps a singleton's state for game resources in three maps: config beans keyed by game code,
 * URLs currently downloading, and URL to stored version strings loaded from preferences.
 * startBoxDownload marks a URL as downloading, removes it from PreloadManager's pending queue and
 * submits it to a lazily created 3-thread pool. The download callback clears the downloading
 * entry, saves the version on success, posts an ArgsWrapper event with the room id, and schedules
 * the pool to close after 3 idle minutes. isUpToDate and isDownloading answer from the maps,
 * markDownloadStates copies those answers onto box items, and a CodedCommand with code 0 reloads
 * the config. Map access is guarded by the instance's monitor.
 */
package com.alsania.show.utils.resourcecache;

import android.os.Handler;
import android.text.TextUtils;

import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;
import com.alsania.show.utils.resourcecache.callback.DownloadCallback;
import com.alsania.show.utils.resourcecache.download.DownloadTask;
import com.alsania.show.utils.resourcecache.download.DownloadWriter;
import com.alsania.utils.AppPreferences;

import app.event.ArgsWrapper;
import app.event.CodedCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏资源管理器 —— 单例，维护游戏资源的版本号与下载状态。
 *
 * <p>功能：
 * <ul>
 *   <li>管理资源配置主数据（来自 gameResources）</li>
 *   <li>线程池下载游戏资源，复用 {@link DownloadTask}</li>
 *   <li>查询资源下载状态（下载中 / 已是最新版本）</li>
 *   <li>供 PreloadManager 使用更新版本号</li>
 * </ul>
 */
public class GameResourceManager {
    /**
     * Volatile so the double-checked locking in getInstance never returns a partly constructed
     * instance.
     */
    private static volatile GameResourceManager instance;

    public static GameResourceManager getInstance() {
        if (null == instance) {
            synchronized (GameResourceManager.class) {
                if (null == instance) {
                    instance = new GameResourceManager();
                }
            }
        }
        return instance;
    }

    // 主数据：gameCode → GameResourceBean
    private HashMap<String, GameResourceBean> resourceMap = new HashMap<>();
    // 正在下载的 url → version
    private HashMap<String, Integer> downloadingMap = new HashMap<>();
    // 本地缓存的 url → last downloaded version（持久化）
    private HashMap<String, String> versionMap = new HashMap<>();
    // 内部下载线程池，空闲超时自动退出
    private ThreadPoolExecutor downloadExecutor;
    /**
     * Created together with the pool on the thread that first calls submitDownload; it is used
     * only to delay shutdown and is discarded along with the pool.
     */
    private Handler handler;

    /**
     * The unchecked cast treats every stored preference value as a String version.
     */
    private GameResourceManager() {
        // 加载历史版本号
        versionMap.putAll((Map<? extends String, ? extends String>) (Map) AppPreferences.getCocos2dxPrefs());
        // 加载资源配置主数据
        List<GameResourceBean> list = ResourceConfig.getResourceListJson(GameResourceBean.class, "gameResources");
        for (GameResourceBean bean : list) {
            // Keys are the code as text, matching the gameCode + "" lookups used elsewhere.
            resourceMap.put(bean.code + "", bean);
        }
        DownloadWriter.init();
        // EventBus 监听配置刷新
        EventBus.getDefault().register(this);
    }

    /**
     * 内部实际下载，由线程池调用，下载完成后 EventBus 通知 + 满条件则关闭线程池
     */
    private void downloadResource(GameResourceBean resource, int roomId) {
        // Code and url are captured once, so the callback uses the same values even if the config
        // is reloaded meanwhile.
        final String code = resource.code + "";
        final String url = resource.au;

        final String localPath = DownloadWriter.getUnzipPath(url);

        DownloadTask.download(code, url, localPath, true, false, new DownloadCallback() {
            @Override
            public void onSuccess(long downloadedBytes) {
                // 先从下载中集合移除，保证 isDownloading 查询与 isUpToDate 返回一致
                synchronized (GameResourceManager.this) {
                    downloadingMap.remove(url);
                    // saveVersion is synchronized on the same object; the lock is reentrant, so
                    // this nested call does not block.
                    saveVersion(code, url, resource.gameVersion);
                }
                // The room id is passed back so the listener can tell the event belongs to its room;
                // TRUE/FALSE marks success or failure.
                EventBus.getDefault().post(new ArgsWrapper(0, code, resource.gameName, Boolean.TRUE, roomId));
                scheduleShutdown();
            }

            @Override
            public void onFailure(Exception e) {
                synchronized (GameResourceManager.this) {
                    // A failure saves no version, so isUpToDate stays false and the item can be
                    // downloaded again.
                    downloadingMap.remove(url);
                }
                EventBus.getDefault().post(new ArgsWrapper(0, code, resource.gameName, Boolean.FALSE, roomId));
                scheduleShutdown();
            }
        });
    }

    /**
     * 每次下载结束后调用：下载集合为空时，启动延时关闭线程池的任务
     */
    private synchronized void scheduleShutdown() {
        // Example: two downloads finish; the first sees one entry left and does nothing, and the
        // second sees zero and schedules the shutdown.
        if (downloadingMap.size() == 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // Clearing both fields makes the next submitDownload create a fresh pool
                        // and handler.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (downloadExecutor != null) {
                        // Interrupts any thread still in the pool; tasks still queued are not run.
                        downloadExecutor.shutdownNow();
                        downloadExecutor = null;
                    }
                }
            }, 3 * 60 * 1000); // 3 分钟无新任务后关闭线程池
        }
    }

    /**
     * 提交资源下载任务到线程池。
     */
    private void submitDownload(GameResourceBean resource, int roomId) {
        if (downloadExecutor == null) {
            // Fixed 3 threads with an unbounded queue, so extra downloads wait in order instead of
            // being rejected.
            downloadExecutor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            handler = new Handler();
        }
        // 收到新资源立即取消前一次的退出计划
        handler.removeCallbacksAndMessages(null);
        // The cancel above runs before execute, so a shutdown scheduled by an earlier completion
        // cannot close the pool this task has just entered.
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadResource(resource, roomId);
            }
        });
    }

    /**
     * 清除本地保存的资源版本号
     */
    public synchronized void clearVersions() {
        // Clears both the persisted and in-memory versions, so every resource then reports not up
        // to date.
        AppPreferences.clearCocos2dxPrefs();
        versionMap.clear();
    }

    /**
     * 启动单个游戏资源下载，并从待预加载队列中移除该资源。
     */
    public void startBoxDownload(BoxItemBean bean, int roomId) {
        // An unknown game code or a resource without a URL starts nothing.
        GameResourceBean resource = resourceMap.get(bean.gameCode + "");
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return;
        }
        // 用户主动下载，取消该资源的待预加载任务
        PreloadManager.getInstance().cancelPending(resource.au);
        synchronized (GameResourceManager.this) {
            // Marked before submission, so markDownloadStates shows state 1 right away, even while
            // the task waits in the queue.
            downloadingMap.put(resource.au, resource.gameVersion);
        }
        submitDownload(resource, roomId);
    }

    /**
     * 同步下载状态到盒子列表。
     */
    public void markDownloadStates(ArrayList<com.alsania.show.bean.box.BoxItemBean> boxItems) {
        // A null or empty list is left untouched.
        if (boxItems == null || boxItems.size() <= 0)
            return;
        synchronized (this) {
            for (int i = 0; i < boxItems.size(); i++) {
                com.alsania.show.bean.box.BoxItemBean bean = boxItems.get(i);
                // Only "Interaction" items are updated, and downloading (1) takes precedence over
                // up to date (2); other items keep their current state.
                if ("Interaction".equals(bean.type)) {
                    if (isDownloading(bean.gameCode + "")) {
                        bean.downloadState = 1;
                    } else if (isUpToDate(bean.gameCode + "")) {
                        bean.downloadState = 2;
                    }
                }
            }
        }
    }

    /**
     * 查询某游戏资源是否本地已为最新版本（可直接使用）。
     */
    public synchronized boolean isUpToDate(String code) {
        // Up to date means the stored string for this URL equals gameVersion as text, so the value
        // saveVersion stores must match that text exactly.
        GameResourceBean resource = resourceMap.get(code);
        if (resource == null || TextUtils.isEmpty(resource.au))
            return false;
        synchronized (this) {
            String localVersion = versionMap.get(resource.au);
            String requiredVersion = resource.gameVersion + "";
            return requiredVersion.equals(localVersion);
        }
    }

    /**
     * 查询某游戏资源是否正在下载中。
     */
    public synchronized boolean isDownloading(String code) {
        GameResourceBean resource = resourceMap.get(code);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        synchronized (this) {
            return downloadingMap.containsKey(resource.au);
        }
    }

    // 配置刷新时重建主数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedCommand command) {
        // Only code 0 rebuilds the config map; the downloading and version maps are kept across
        // the reload.
        if (command.code == 0) {
            synchronized (this) {
                resourceMap.clear();
                List<GameResourceBean> list = ResourceConfig
                        .getResourceListJson(GameResourceBean.class, "gameResources");
                for (GameResourceBean bean : list) {
                    resourceMap.put(bean.code + "", bean);
                }
            }
        }
    }

    /**
     * 保存指定资源版本号到本地缓存。
     * <p>供 GameResourceManager.downloadResource() 和 PreloadManager 使用。
     */
    public synchronized void saveVersion(String code, String url, int version) {
        // If building the version fails nothing is stored, and if the preference write fails the
        // in-memory map is not updated either.
        try {
            String storedVersion = DownloadWriter.buildVersion(code, version);
            AppPreferences.saveCocos2dxPref(url, storedVersion);
            versionMap.put(url, storedVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
