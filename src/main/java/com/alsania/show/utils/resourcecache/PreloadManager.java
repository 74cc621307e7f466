/*
 * Runs preload downloads one at a time on a single-thread executor. submit checks the network type
 * and the daily byte limit, then queues a task that drains the given list in order. Each item is
 * skipped if needsDownload says so; otherwise it is downloaded as a plain file (sourceType 0) or
 * as a versioned game resource whose version is saved through GameResourceManager (sourceType 1).
 * Successful downloads add to a daily byte counter; interruption or socket failures put the item
 * back at the head and set retryPending, which ends the drain. start must run before submit so the
 * executor exists, and cancelPending edits the same pendingList the drain loop reads.
 */
package com.alsania.show.utils.resourcecache;

import android.text.TextUtils;

import com.alsania.manager.ResourceConfig;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.show.utils.resourcecache.callback.DownloadCallback;
import com.alsania.show.utils.resourcecache.download.DownloadTask;
import com.alsania.show.utils.resourcecache.download.DownloadWriter;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.NetworkUtils;
import com.alsania.utils.ShowRequest;

import app.event.IntHolder;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

/**
 * 预加载管理器 —— 管理单一预加载线程，逐个串行执行排队任务。
 *
 * <p>限制：
 * <ul>
 *   <li>WiFi → 预加载；4G → 仅当 4G 预加载开关开启时预加载</li>
 *   <li>每天下载量超过上限则不再下载</li>
 * </ul>
 *
 */
public class PreloadManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PreloadManager instance = new PreloadManager();
    private ExecutorService executor;
    private Future<?> preloadTask;
    private List<PreLoadResourceInfo> pendingList;
    /**
     * Set by a download failure callback and checked at the top of each loop pass; processQueue
     * resets it at the start of every drain.
     */
    private boolean retryPending;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return instance;
    }

    /**
     * 网络类型是否允许预加载（WiFi / 4G开关）
     */
    public static boolean isDownloadAllowed() {
        // No network gives false, WiFi gives true, mobile data needs the 4G preload switch, and
        // any other type gives false.
        int networkType = NetworkUtils.getNetworkType(ShowSelfApp.getContext());
        if (networkType == NetworkUtils.NONE)
            return false;

        if (networkType == NetworkUtils.WIFI)
            return true;

        return networkType == NetworkUtils.MOBILE && ResourceConfig.isPreLoad4gEnabled();
    }

    /**
     * 当日下载量是否已超过上限
     */
    public static boolean isStorageFull() {
        // The limit is configured in megabytes; for example 200 becomes 209,715,200 bytes, and the
        // limit is reached only when the total is strictly greater.
        long downloadLimit = ResourceConfig.getPreLoadMaxPerDay() * 1024L * 1024L;
        boolean isFull = AppPreferences.getDailyDownloads() > downloadLimit;
        if (isFull) {
            // Posts IntHolder(2) on every check that finds the limit exceeded, not only the first
            // time.
            EventBus.getDefault().post(new IntHolder(2));
        }
        return isFull;
    }

    /**
     * 清除所有缓存资源文件及资源版本号
     */
    public static void clearAllCaches() {
        // After deleting both directories the versions are cleared too, so versioned resources are
        // no longer reported up to date.
        DownloadWriter.deleteFiles(new File(ShowRequest.resourceDir), false);
        DownloadWriter.deleteFiles(new File(DownloadWriter.downloadDir), false);
        GameResourceManager.getInstance().clearVersions();
    }

    private void ensureExecutor() {
        if (executor == null) {
            // One thread means submitted lists are processed one after another, never in parallel.
            executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * 判断资源是否需要下载。
     * <p>
     * sourceType=1：正在下载或已是最新版本则跳过
     * <p>
     * 其他：本地文件存在即跳过
     */
    private boolean needsDownload(PreLoadResourceInfo info, File localFile) {
        // A null local file means the item is skipped, not downloaded.
        if (localFile == null) {
            return false;
        }
        // Versioned resources are judged by GameResourceManager's state, not by whether a file
        // exists.
        if (info.sourceType == 1) {
            return !GameResourceManager.getInstance().isDownloading(info.code)
                    && !GameResourceManager.getInstance().isUpToDate(info.code);
        }
        return !localFile.exists();
    }

    /**
     * 判断当前预加载线程是否有执行中。
     */
    public boolean isBusy() {
        // True only while the single thread is running a task; getActiveCount is an approximate
        // count.
        return executor != null &&
                executor instanceof ThreadPoolExecutor &&
                ((ThreadPoolExecutor) executor).getActiveCount() > 0;
    }

    /**
     * 启动预加载线程。
     */
    public void start() {
        ensureExecutor();
        DownloadWriter.init();
    }

    /**
     * 提交预加载任务列表。
     *
     * @param preloadList 待预加载的资源列表
     */
    public void submit(List<PreLoadResourceInfo> preloadList) {
        // Both checks run at submission time; the byte limit is checked again before each item.
        if (!isDownloadAllowed())
            return;
        if (isStorageFull())
            return;
        Runnable runnable = () -> {
            processQueue(preloadList);
        };
        // Only the latest future is kept, so cancelTask can cancel only the most recently
        // submitted task.
        preloadTask = executor.submit(runnable);
    }

    /**
     * 停止预加载线程。
     */
    public void stop() {
        cancelTask();
        // After stop, start must be called again before submit, since the executor is null.
        executor.shutdownNow();
        executor = null;
    }

    /**
     * 取消预加载线程中正在执行的任务
     */
    public void cancelTask() {
        if (preloadTask != null) {
            // cancel(true) interrupts the running drain, and all DownloadTask downloads are then
            // cancelled too.
            preloadTask.cancel(true);
        }
        DownloadTask.cancelAll();
    }

    /**
     * 从待预加载队列中移除指定 URL，防止用户触发下载后重复下载。
     */
    public void cancelPending(String url) {
        // Does nothing before the first drain; removes only the first entry with a matching URL.
        if (TextUtils.isEmpty(url) || pendingList == null)
            return;
        // Locks on the list object itself, the same lock the drain loop and failure callbacks use.
        synchronized (pendingList) {
            for (int i = 0; i < pendingList.size(); i++) {
                if (url.equals(pendingList.get(i).url)) {
                    pendingList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 串行处理预加载队列。
     * <p>
     * 循环条件：队列非空 && 无 Retry 抛出 && 未超过每日空间限制
     */
    private void processQueue(List<PreLoadResourceInfo> preloadList) {
        retryPending = false;
        // The caller's list is used and changed directly, and a later submission replaces this
        // reference.
        pendingList = preloadList;

        while (pendingList.size() > 0) {
            // A failure that requeued its item ends this drain; the item stays at the head for the
            // next submitted list that reuses it.
            if (retryPending) {
                return;
            }
            if (isStorageFull()) {
                return;
            }

            PreLoadResourceInfo info = null;
            synchronized (pendingList) {
                // The size is checked again under the lock because cancelPending may have removed
                // the last item in the meantime.
                if (pendingList.size() > 0)
                    info = pendingList.remove(0);
            }
            try {
                // Items that need no download are already removed from the queue and are not
                // retried.
                if (info == null || !needsDownload(info, DownloadWriter.getLocalFile(info)))
                    continue;

                // Source types other than 0 and 1 are taken from the queue and dropped.
                switch (info.sourceType) {
                    case 1:
                        preloadWithUpdate(info);
                        break;
                    case 0:
                        preloadNormal(info);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 普通资源预加载，成功后累计当日下载量；网络中断时放回队首并停止本轮处理。
     */
    private void preloadNormal(PreLoadResourceInfo info) {
        // Plain resources go to a file path, while versioned ones use the unzip path.
        String localFilePath = DownloadWriter.getFilePath(info.url);

        DownloadTask.download(info.code, info.url, localFilePath, false, true, new DownloadCallback() {
            @Override
            public void onSuccess(long downloadedBytes) {
                AppPreferences.addDailyDownloads(downloadedBytes);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are classified by the text of the exception; only these three names
                // requeue the item, and any other failure drops it without retry.
                if (e != null && (e.toString().contains("InterruptedIOException")
                        || e.toString().contains("InterruptedException")
                        || e.toString().contains("SocketException"))) {
                    retryPending = true;
                    synchronized (pendingList) {
                        pendingList.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * 带版本号的资源预加载，成功后累计当日下载量并保存版本号。
     */
    private void preloadWithUpdate(PreLoadResourceInfo info) {
        // Uses the same unzip path as GameResourceManager.downloadResource, so a preloaded copy
        // and a user-started download write to the same place.
        String localFilePath = DownloadWriter.getUnzipPath(info.url);

        DownloadTask.download(info.code, info.url, localFilePath, true, true, new DownloadCallback() {
            @Override
            public void onSuccess(long downloadedBytes) {
                AppPreferences.addDailyDownloads(downloadedBytes);
                // 下载成功后写入版本号
                GameResourceManager.getInstance().saveVersion(info.code, info.url, info.version);
            }

            @Override
            public void onFailure(Exception e) {
                // Same retry rule as preloadNormal: an interrupted or socket failure puts the item
                // back at the head and ends the drain.
                if (e != null && (e.toString().contains("InterruptedIOException")
                        || e.toString().contains("InterruptedException")
                        || e.toString().contains("SocketException"))) {
                    retryPending = true;
                    synchronized (pendingList) {
                        pendingList.add(0, info);
                    }
                }
            }
        });
    }
}
