package com.alsania.show.utils.resourcecache.download;

import com.alsania.show.utils.resourcecache.callback.DownloadCallback;
import com.alsania.show.utils.resourcecache.http.OkHttpClientFactory;
import com.alsania.utils.LogUtil;

import app.event.ArgsHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one resource on the calling thread and reports through the callback before
 * returning. With unzip the download is a zip archive that is unpacked into localPath (a folder,
 * replaced as a whole); otherwise it is written to the file localPath. A download made with
 * cancelable is stopped by cancelAll (its callback then gets the IOException of the cancelled
 * call). A failure leaves no partial file or folder. A download the user started (not cancelable;
 * cancelable ones are background preloads) posts its progress as ArgsHolder(code, percent), as the
 * game box and the room read it.
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";
    private static final List<Call> cancelableCalls = new ArrayList<>();

    public static void download(String code, String url, String localPath, boolean unzip,
            boolean cancelable, DownloadCallback callback) {
        Call call = OkHttpClientFactory.getClient().newCall(new Request.Builder().url(url).get().build());
        if (cancelable) {
            synchronized (cancelableCalls) {
                cancelableCalls.add(call);
            }
        }
        File target = new File(localPath);
        File temp = new File(localPath + ".tmp");
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            DownloadWriter.writeToFile(body.byteStream(), temp, body.contentLength(), cancelable ? null
                    : percent -> EventBus.getDefault().post(new ArgsHolder(0, code, percent)));
            long size = temp.length();
            if (unzip) {
                File unpacked = new File(localPath + ".unzip");
                DownloadWriter.deleteFiles(unpacked, true);
                unzip(temp, unpacked);
                temp.delete();
                DownloadWriter.deleteFiles(target, true);
                if (!unpacked.renameTo(target)) {
                    DownloadWriter.deleteFiles(unpacked, true);
                    throw new IOException("cannot move unpacked files to " + target);
                }
            } else {
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot move download to " + target);
                }
            }
            LogUtil.debug(TAG, "resource " + code + " downloaded to " + localPath);
            if (callback != null) {
                callback.onSuccess(size);
            }
        } catch (Exception e) {
            temp.delete();
            if (unzip) DownloadWriter.deleteFiles(new File(localPath + ".unzip"), true);
            LogUtil.debug(TAG, "resource " + code + " failed: " + e);
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            if (cancelable) {
                synchronized (cancelableCalls) {
                    cancelableCalls.remove(call);
                }
            }
        }
    }

    /** Stops every running cancelable download. */
    public static void cancelAll() {
        synchronized (cancelableCalls) {
            for (Call call : cancelableCalls) {
                call.cancel();
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
