package com.alsania.show.utils.resourcecache.download;

import android.text.TextUtils;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.FileNameUtils;
import com.alsania.utils.ShowRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded resources go, and the writing of a download to its file. Plain files go to
 * downloadDir under their URL's file name; packages (sourceType 1) are unpacked into a folder of
 * ShowRequest.resourceDir named after the URL's file name without its extension.
 */
public class DownloadWriter {

    /** Progress of a write in percent (0..100), reported each time the percent changes. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    /** Folder of downloaded plain resource files. */
    public static final String downloadDir = defaultDir();

    private static String defaultDir() {
        try {
            return new File(ShowSelfApp.getInstance().getApplicationContext().getFilesDir(), "resdownload")
                    .getAbsolutePath();
        } catch (RuntimeException e) {
            return new File(System.getProperty("java.io.tmpdir"), "resdownload").getAbsolutePath();
        }
    }

    /** Creates the download and resource folders. */
    public static void init() {
        new File(downloadDir).mkdirs();
        new File(ShowRequest.resourceDir).mkdirs();
    }

    public static String getFilePath(String url) {
        return downloadDir + File.separator + FileNameUtils.getFileNameFromUrl(url);
    }

    public static String getUnzipPath(String url) {
        return new File(ShowRequest.resourceDir, FileNameUtils.getFileName(url)).getAbsolutePath();
    }

    /** The local file or folder of a preload entry; null when it has no url. */
    public static File getLocalFile(PreLoadResourceInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }
        return new File(info.sourceType == 1 ? getUnzipPath(info.url) : getFilePath(info.url));
    }

    /**
     * The version stored for a downloaded package; GameResourceManager compares it with the
     * required version as text, so it is the version number alone.
     */
    public static String buildVersion(String code, int version) {
        return String.valueOf(version);
    }

    /** Deletes everything under dir, and dir itself when deleteSelf. */
    public static void deleteFiles(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * Copies in to file (its folder is created), closing both. totalLength <= 0 means unknown,
     * and then no progress is reported until the end (100). A failed write removes the partial
     * file and throws.
     */
    public static void writeToFile(InputStream in, File file, long totalLength, ProgressListener listener)
            throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long written = 0;
        int lastPercent = -1;
        boolean ok = false;
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                if (totalLength > 0 && listener != null) {
                    int percent = (int) Math.min(100, written * 100 / totalLength);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            ok = true;
        } finally {
            if (!ok) {
                file.delete();
            }
        }
        if (listener != null && lastPercent != 100) {
            listener.onProgress(100);
        }
    }
}
