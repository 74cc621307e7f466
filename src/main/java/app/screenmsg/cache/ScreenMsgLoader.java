/*
 * Downloads a zipped set of frames for a screen message animation, unpacks it into a cache folder
 * and decodes the images into bitmaps for a listener. The constructor compares the resource with
 * the one stored under the key and deletes the old folder when they differ. load either decodes
 * the existing folder or starts a DownloadTask. The task saves the archive to a temp file, renames
 * it to a .res file and unzips it into a folder named after the resource, then calls loadBitmaps
 * on the main thread. A static list of resource urls in progress keeps a second loader from
 * starting the same download.
 */
package app.screenmsg.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileNameUtils;
import com.alsania.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ScreenMsgLoader {
    private static final String CACHE_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator+"superScreenMsg";
    /**
     * Shared across instances. It holds resource urls whose download has started but not yet
     * posted back, and onPostExecute removes them even when the download failed.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList<>();
    private BitmapsListener bitmapsListener;
    private String resourceName;
    /**
     * Stays null until loadBitmaps finds the folder.
     */
    private ArrayList<Bitmap> bitmaps;

    public ScreenMsgLoader(String key, String resource) {
        //检测是否有新的动画，有就清除老缓存
        if (!resource.equals(AppPreferences.getSuperFlyMsg(key))) {
            clearCache(AppPreferences.getSuperFlyMsg(key));
            AppPreferences.saveSuperFlyMsg(key, resource);
        }
        File dir = new File(CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        resourceName = resource;
    }

    /**
     * Removes the files directly inside the resource folder, then the folder itself.
     */
    public static void clearCache(String resource) {
        // The folder name comes from the same FileNameUtils mapping that load and the unzip step
        // use, so all of these paths match.
        File dir = new File(CACHE_DIR + File.separator + FileNameUtils.toFileName(resource));
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    private void loadBitmaps() {
        File dir = new File(CACHE_DIR + File.separator + FileNameUtils.toFileName(resourceName));
        if (dir.exists() && dir.isDirectory()) {
            bitmaps = new ArrayList<>();
            File[] files = dir.listFiles();
            // Frames are added in listFiles order, which the File API does not guarantee to be
            // sorted.
            for (File f : files) {
                if (f.length() > 0) {//非空文件
                    FileInputStream input = null;
                    try {
                        input = new FileInputStream(f);
                        //声明为了读取图片，将本地图片文件转换为输入流
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // RGB_565 with a sample size of 2 halves width and height at 2 bytes per
                        // pixel. A 400x400 frame decodes to 200x200, about 80,000 bytes instead of
                        // 640,000 at ARGB_8888.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                        bitmaps.add(bitmap);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Also called when the folder is missing; the listener then gets whatever bitmaps held
        // before, which is null on a fresh loader.
        if (bitmapsListener != null) {
            bitmapsListener.onBitmapsLoaded(bitmaps);
        }
    }

    private void unzipFile(File file) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration entries = zipFile.entries();
            // The output folder is the archive path minus its last extension. For example,
            // superScreenMsg/abc.res unpacks to superScreenMsg/abc, the same folder that load and
            // loadBitmaps look for.
            String outDir = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
            File unzipDir = new File(outDir);
            unzipDir.mkdirs();
            // The canonical path plus a trailing separator is the prefix every entry must resolve
            // under. Entries whose names use .. or absolute paths to land outside are skipped.
            String unzipDirPath = unzipDir.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                //如果是个文件夹，简单的建立一下就好
                if (entry.isDirectory()) {
                    File entryDir = new File(outDir + File.separator + entry.getName());
                    if (isInsideDir(entryDir, unzipDirPath)) {
                        entryDir.mkdir();
                    }
                    continue;
                }
                File unzipFile = new File(unzipDir, entry.getName());
                if (!isInsideDir(unzipFile, unzipDirPath)) {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                // A file already at the entry's path is replaced.
                if (unzipFile.exists()) {
                    unzipFile.delete();
                }
                StreamUtils.writeToFile(in, unzipFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The archive is deleted after extraction whether or not the extraction succeeded.
        file.delete();
    }

    private static boolean isInsideDir(File target, String dirPath) throws IOException {
        return target.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Runs the download and unzip off the main thread. The url always comes back to onPostExecute
     * on the main thread, errors included.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            try {
                URL urlObj = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                connection.setDoInput(true);
                // Connect and read timeouts are 5000 ms each; a timeout is caught below and leads
                // to loadBitmaps with no folder.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                // 得到输入流
                InputStream inputStream = connection.getInputStream();
                // The download goes to a temp name first so that a partial file never sits at the
                // .res path, and only a non-empty temp file is promoted.
                File tempFile = new File(CACHE_DIR + File.separator + FileNameUtils.toFileName(url) + "temp.restemp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                StreamUtils.writeToFile(inputStream, tempFile);
                if (tempFile.exists() && tempFile.length() > 0) {
                    File resFile = new File(CACHE_DIR + File.separator + FileNameUtils.toFileName(resourceName) + ".res");
                    if (resFile.exists()) {
                        resFile.delete();
                    }
                    tempFile.renameTo(resFile);
                    // After a successful rename the temp path no longer exists; this delete
                    // removes the temp file when the rename failed.
                    tempFile.delete();
                    unzipFile(resFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even on failure so that onPostExecute can remove it from downloadingUrls.
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            downloadingUrls.remove(url);
            loadBitmaps();
        }
    }

    public void load() {
        File dir = new File(CACHE_DIR + File.separator + FileNameUtils.toFileName(resourceName));
        // The folder's existence is the only cache check, so a folder left by an incomplete unzip
        // counts as cached.
        if (!dir.exists()) {//无缓存文件夹
            // If the same resource is already downloading, this call does nothing and this
            // loader's listener is never called.
            if (!downloadingUrls.contains(resourceName)) {//不在下载中的动画列表中
                downloadingUrls.add(resourceName);
                new DownloadTask().execute(resourceName);
            }
        } else {//已有缓存文件夹
            loadBitmaps();
        }
    }

    /**
     * Must be set before load, because a cached folder is decoded and reported synchronously
     * inside load.
     */
    public void setBitmapsListener(BitmapsListener bitmapsListener) {
        this.bitmapsListener = bitmapsListener;
    }

    public interface BitmapsListener {
        public void onBitmapsLoaded(ArrayList<Bitmap> bitmaps);
    }
}
