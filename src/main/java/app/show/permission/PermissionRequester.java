package app.show.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Android runtime for permissions and calls back once the user has answered. The ones
 * already granted are not asked again, so a request that needs nothing calls onGranted at once.
 * The activity or fragment hands its onRequestPermissionsResult to onRequestPermissionsResult
 * (or handleResult), which ends the pending request.
 */
public class PermissionRequester {
    /** The request code of this helper's requests (fits the 16 bits a fragment allows). */
    public static final int REQUEST_CODE = 0x5E1;

    private final Activity activity;
    private PermissionCallback pending;
    private String[] pendingPermissions;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionCallback callback) {
        requestPermissions(permissions, callback);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        String[] missing = missing(permissions);
        if (missing.length == 0) {
            callback.onGranted();
            return;
        }
        pending = callback;
        pendingPermissions = missing;
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    /** Asks through the fragment, so the answer comes to the fragment's onRequestPermissionsResult. */
    public void requestFromFragment(Fragment fragment, String[] permissions, PermissionCallback callback) {
        String[] missing = missing(permissions);
        if (missing.length == 0) {
            callback.onGranted();
            return;
        }
        pending = callback;
        pendingPermissions = missing;
        fragment.requestPermissions(missing, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Ends the pending request with the user's answer: onGranted when every permission is
     * granted, else onDenied with the first refused one. Returns false when the result is not
     * for this helper's request.
     */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return false;
        }
        PermissionCallback callback = pending;
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return true;
            }
        }
        if (permissions.length == 0) {
            // The request was cancelled (the system answers with empty arrays).
            callback.onDenied(pendingPermissions[0]);
            return true;
        }
        callback.onGranted();
        return true;
    }

    /**
     * Whether a camera can be opened now. Some systems grant the permission but keep the camera
     * from the app; opening and releasing it tells.
     */
    public boolean isCameraAvailable() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Whether the microphone records now: a short recording must start. Some systems grant the
     * permission but record nothing.
     */
    public boolean isAudioAvailable() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            return record.read(buffer, 0, buffer.length) >= 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // it never started
                }
                record.release();
            }
        }
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
