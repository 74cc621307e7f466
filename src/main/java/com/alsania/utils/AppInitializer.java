package com.alsania.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App-wide start and stop work, and the image files of the photo screens: paths from gallery
 * Uris, compressed copies for upload, and the temporary files they leave.
 */
public class AppInitializer {

    private static final String TAG = "AppInitializer";

    /** Longest side of an image prepared for upload, when the caller gives none (-1). */
    private static final int DEFAULT_MAX_SIDE = 1280;

    /** File the camera writes to for the profile screens (set by Utils.takePhoto). */
    public static String cameraPhotoPath;

    public static String cameraFilePath;

    private static Context app() {
        return ShowSelfApp.getInstance().getApplicationContext();
    }

    // ---------------------------------------------------------------- lifecycle

    /** After a log-in: forget the previous account's cached user and pictures. */
    public static void initAfterLogin() {
        AppPreferences.getLoginInfo(app());
        clearImageTempFiles();
    }

    /** Finishes every open screen (after registering, the app starts over from the loading screen). */
    public static void finishActivities() {
        for (Activity activity : Utils.liveActivities()) {
            activity.finish();
        }
    }

    /** On exit: closes the progress dialog. */
    public static void shutdown() {
        Utils.dismissProgressDialog(null);
    }

    /** On exit: removes the temporary photo files. */
    public static void cleanup() {
        clearTempData();
    }

    /** A photo screen is done: its camera file is no longer needed. */
    public static void release() {
        deletePath(cameraPhotoPath);
        deletePath(cameraFilePath);
        cameraPhotoPath = null;
        cameraFilePath = null;
    }

    private static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    // ---------------------------------------------------------------- caches

    /** Empties the app's cache folders. */
    public static void clearCache() {
        Utils.clearMediaCache();
    }

    /** Removes storage/myPhoto, where photos wait for upload. */
    public static void clearTempData() {
        Utils.deleteChildren(new File(Utils.getStoragePath(), "myPhoto"));
    }

    /** Glide's and the image loader's disk caches live in the cache folder. */
    public static void clearImageCache() {
        Utils.deleteRecursively(new File(app().getCacheDir(), "image_manager_disk_cache"));
        Utils.deleteRecursively(new File(app().getCacheDir(), "volley"));
    }

    public static void clearImageTempFiles() {
        clearTempData();
        File[] files = app().getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("upload_")) {
                    f.delete();
                }
            }
        }
    }

    // ---------------------------------------------------------------- paths

    /**
     * File path of a picked image. A file Uri gives its path; a content Uri gives the media
     * store's path when it has one, else a copy of the content in the cache folder.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "media query failed for " + uri, e);
        }
        File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error(TAG, "could not copy " + uri, e);
            return null;
        }
    }

    public static String getPathFromUri(Uri uri, Context context) { return getPathFromUri(context, uri); }
    public static String getPath(Uri uri, Context context) { return getPathFromUri(context, uri); }
    public static String getFilePath(Uri uri, Context context) { return getPathFromUri(context, uri); }

    // ---------------------------------------------------------------- compression

    /**
     * A JPEG copy of the image at path in the cache folder, its longest side at most maxSide
     * pixels (-1: 1280). Null when the file is not an image.
     */
    public static File compressImage(String path, int maxSide) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        File out = new File(app().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        return writeCompressed(path, out, maxSide) ? out : null;
    }

    public static File compressCameraImage(Context context, String path, int maxSide) {
        return compressImage(path, maxSide);
    }

    public static File getImageFile(String path, int maxSide) {
        return compressImage(path, maxSide);
    }

    public static File getImageFile(Context context, String path, int maxSide) {
        return compressImage(path, maxSide);
    }

    public static File getFile(Context context, String path, int maxSide) {
        return compressImage(path, maxSide);
    }

    /** Decodes path scaled down by powers of two and writes it to out as JPEG at quality 85. */
    static boolean writeCompressed(String path, File out, int maxSide) {
        Bitmap bitmap = Utils.decode(path, maxSide > 0 ? maxSide : DEFAULT_MAX_SIDE);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } catch (IOException e) {
            LogUtil.error(TAG, "could not write " + out, e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
