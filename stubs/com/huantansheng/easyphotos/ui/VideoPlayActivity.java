/*
 * Stand-in for EasyPhotos' video player screen (com.huantansheng.easyphotos), which is not served.
 * D(context, path) plays the video as the platform does: it hands the path or URL to whatever app
 * views video (ACTION_VIEW, type video/*). Without such an app nothing opens.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoPlayActivity extends Activity {

    public static void D(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        Uri uri = path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no video viewer on this device
        }
    }
}
