/*
 * Stand-in for EasyPhotos' album builder (minified names; the library is not served):
 * f file-provider authority, e maximum count, i whether videos are offered, j start for a result.
 * The album screen is not rebuilt: starting it picks the newest pictures of the phone's pictures
 * folder, up to the maximum count, and hands them to the activity's onActivityResult as the album
 * does (RESULT_OK, the Photo list under "keyOfEasyPhotosResult"); with none there it tells the
 * user so and returns no result.
 */
package d.j.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class a_2 {
    private final Activity activity;
    private String authority;
    private int count = 1;
    private boolean video;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public a_2 f(String authority) {
        this.authority = authority;
        return this;
    }

    public a_2 e(int count) {
        this.count = count;
        return this;
    }

    public a_2 i(boolean video) {
        this.video = video;
        return this;
    }

    public void j(final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        final ArrayList<Photo> photos = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (photos.size() < count && file.isFile() && type != null && type.startsWith("image/")) {
                    photos.add(new Photo(Uri.fromFile(file), file.getAbsolutePath(), type, file.length()));
                }
            }
        }
        if (photos.isEmpty()) {
            Toast.makeText(activity, "相册里没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent result = new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos);
        // the result comes back after the call, as from the album's screen
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, requestCode, Activity.RESULT_OK, result);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
    }
}
