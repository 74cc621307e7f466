/*
 * Launches the system camera and writes the returned bitmap as a JPEG into the cache folder. The
 * file's path is then passed to PictrueUploadActivity. This screen sets no layout and finishes
 * once the camera answers, whatever the outcome. Only a picture that could not be written shows a
 * toast.
 */
package com.alsania.ui.takepicture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Opens the camera; the picture taken is kept as a file and handed to PictrueUploadActivity as
 * "picPath" to be posted to the album. Cancelling closes the screen.
 */
public class TakePictureActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the camera only on a fresh start. After recreation the earlier camera request
        // is still pending, and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            init();
        }
    }

    @Override
    public void init() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(this, getString(R.string.take_picture_no_camera));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Without an output Uri, ACTION_IMAGE_CAPTURE returns a small bitmap in the "data" extra.
        // A cancel, or a missing extra, leaves picture null.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = picture == null ? null : save(picture);
        if (path != null) {
            Intent upload = new Intent(this, PictrueUploadActivity.class);
            upload.putExtra("picPath", path);
            startActivity(upload);
        } else if (picture != null) {
            Utils.showToast(this, getString(R.string.download_fail));
        }
        finish();
    }

    private String save(Bitmap picture) {
        // The millisecond timestamp in the name keeps successive captures from overwriting each
        // other.
        File file = new File(getCacheDir(), "take_picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Saves at JPEG quality 90. A false return from compress, or any exception, yields
            // null, which onActivityResult treats as a failed save.
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
