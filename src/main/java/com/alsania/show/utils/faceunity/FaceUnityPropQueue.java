/*
 * Queues face-effect props as JSON descriptors and plays them one after another. addProp checks
 * for a local copy under the Faceunity folder, downloads and unpacks the zip if needed, then
 * enqueues the given number of repeats, with PK-failed props going to the front. Adding does not
 * start playback; broadcastNextProp does, falling back to the anchor's saved prop, or a descriptor
 * of "none", when the queue is empty. playNextProp takes the head, applies it on the GL thread
 * through EventBus, and uses the handler to clear currentProp after faceTime milliseconds and
 * chain to the next prop; removeProps drops queued entries by ar_id and cuts the current one
 * short.
 */
package com.alsania.show.utils.faceunity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.event.ParamsEvent;

import com.media.beauty.faceunity.FaceUnityPropInfo;
import com.alsania.domain.Myotee;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileNameUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.ZipDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceUnityPropQueue {
    /**
     * Synchronized because entries are added from download callbacks and removed by playback and
     * removeProps.
     */
    private List<JSONObject> pendingProps = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Non-null while a prop is playing; playNextProp does nothing until the delayed end task or
     * removeProps clears it.
     */
    private JSONObject currentProp = null;
    private Handler handler;
    private AudioShowActivity activity;

    public FaceUnityPropQueue(AudioShowActivity activity) {
        // The no-argument Handler binds to the looper of the constructing thread, so the queue
        // must be built on a thread with a looper; it is used only for postDelayed and
        // removeCallbacksAndMessages.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        this.activity = activity;
    }

    /**
     * duration is in seconds and repeat is how many times the prop is queued; a local prop is
     * queued at once, otherwise after the download completes.
     */
    public void addProp(String url, int faceUnitType, int faceUnitMaxFace, int repeat, int duration, boolean isPkFailedState, int priority, int arId) {
        String propName = FileNameUtils.getFileNameFromUrl(url);
        if (isPropDownloaded(propName)) {
            enqueueProp(propName, faceUnitType, faceUnitMaxFace, repeat, duration, isPkFailedState, priority, arId);
        } else {
            downloadProp(url, faceUnitType, faceUnitMaxFace, repeat, duration, isPkFailedState, priority, arId);
        }
    }

    private void enqueueProp(final String propName, final int faceUnitType, final int faceUnitMaxFace, int repeat, final int duration, boolean isPkFailedState, int priority, final int arId) {
        final String path = getFaceUnityPath(propName);
        JSONObject object = new JSONObject();
        try {
            object.put("isPkFailedState", isPkFailedState);
            object.put("faceUnityPath", path);
            object.put("faceUnitType", faceUnitType);
            object.put("faceUnitMaxFace", faceUnitMaxFace);
            // Stored in milliseconds: a duration of 5 becomes 5000, which is later used as the
            // playback delay.
            object.put("faceTime", duration * 1000);
            object.put("ar_id", arId);
            object.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same JSONObject instance is added repeat times, and a repeat of 0 or less queues
        // nothing.
        for (int i = 0; i < repeat; i++) {
            // PK失败状态的道具插到队首
            if (isPkFailedState) {
                pendingProps.add(0, object);
            } else {
                pendingProps.add(object);
            }
        }
    }

    private void downloadProp(final String url, final int faceUnitType, final int faceUnitMaxFace, final int repeat, final int duration, final boolean isPkFailedState, final int priority, final int arId) {
        final String propName = FileNameUtils.getFileNameFromUrl(url);
        new ZipDownloader(url, ".zip", propName, AppConfig.downloadPath,
                new ZipDownloader.DownloadCallback() {
                    @Override
                    public void onComplete(String unZipPath) {
                        Utils.handleDownloadedFile(new File(unZipPath));
                        // Enqueued under the name derived from the URL, the same name
                        // isPropDownloaded checks, so a later addProp for that URL skips the
                        // download when the file exists at that path.
                        enqueueProp(propName, faceUnitType, faceUnitMaxFace, repeat, duration, isPkFailedState, priority, arId);
                    }

                    @Override
                    public void onProgress(long fileSize, int progress) {

                    }
                }
        ).start();
    }

    private String getFaceUnityPath(String filename) {
        // Every prop resolves to rootPath/magicDrop/Faceunity/name, so two URLs with the same file
        // name share one local path.
        String path = AppConfig.rootPath + "magicDrop" + File.separator + "Faceunity" + File.separator + filename;
        File file = new File(path);
        return file.getAbsolutePath();
    }

    private boolean isPropDownloaded(String filename) {
        String path = getFaceUnityPath(filename);
        // getAbsolutePath never returns null, so the result is just whether the file exists.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void playNextProp() {
        if (currentProp == null) {
            // This throws on an empty list. It is reached only through broadcastNextProp, which
            // checks for emptiness first. currentProp is set at once, so a second call before the
            // GL thread runs does not take a second entry.
            final JSONObject next = pendingProps.remove(0);
            currentProp = next;
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (next != null) {
                        // Reassigns the same entry already set above, in case currentProp was
                        // cleared before this runnable ran.
                        currentProp = next;
                        final boolean isPkFailedState = next.optBoolean("isPkFailedState");
                        final int faceTime = next.optInt("faceTime");
                        String path = next.optString("faceUnityPath");
                        int resourceType = next.optInt("faceUnitType");
                        int maxFaces = next.optInt("faceUnitMaxFace");
                        if (isPkFailedState) {
                            // PK-failed props bracket their playback with IS_PK_FAILED_STATE true
                            // here and false when they end or are removed.
                            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.IS_PK_FAILED_STATE, true));
                        }
                        FaceUnityPropInfo faceUnityPropInfo = new FaceUnityPropInfo("", path, maxFaces, resourceType);
                        EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP, faceUnityPropInfo, faceTime));

                        if (handler != null) {
                            // After faceTime milliseconds currentProp is cleared and the next prop
                            // is played, which keeps the queue draining without any outside call.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentProp = null;
                                    if (isPkFailedState) {
                                        EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.IS_PK_FAILED_STATE, false));
                                    }
                                    broadcastNextProp();
                                }
                            }, faceTime);
                        }
                    }
                }
            });
        }
    }

    public void removeProps(final JSONArray arIds) throws JSONException {
        if (pendingProps.size() > 0) {
            for (int i = 0; i < arIds.length(); i++) {
                int removedArId = arIds.optInt(i);
                // j is stepped back after a removal so the entry that moved into slot j is also
                // checked; every match for each id is removed, including the repeated copies of
                // one prop.
                for (int j = 0; j < pendingProps.size(); j++) {
                    int arId = pendingProps.get(j).getInt("ar_id");
                    if (removedArId == arId) {
                        pendingProps.remove(j);
                        j--;
                    }
                }
            }
        }

        for (int i = 0; i < arIds.length(); i++) {
            if (currentProp != null && (currentProp.optInt("ar_id")) == arIds.optInt(i)) {
                // Cancels the pending end task for the current prop so it cannot run later and
                // clear the prop that replaces it.
                handler.removeCallbacksAndMessages(null);
                if (currentProp.optBoolean("isPkFailedState")) {
                    EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.IS_PK_FAILED_STATE, false));
                }
                currentProp = null;
                // The next prop starts at once instead of waiting for the cancelled timer.
                broadcastNextProp();
            }
        }
    }

    /**
     * Only type 1 with a non-zero id is handled; duration is passed as the repeat count, while the
     * duration from the looked-up entry becomes the play time in seconds.
     */
    public void addMyoteeProp(int duration,int myoteeId,int myoteeType){
        String url = null;
        int faceTime = 1;
        int priority = 0;
        if (myoteeType == 1 && myoteeId != 0) {
            Myotee myotee = ResourceConfig.getMyoteeById(myoteeId);
            if (myotee != null){
                url = myotee.getUrlDy();
                faceTime = myotee.getDuration() ;
                priority = myotee.getPriority();
            }

            // url stays null when the id cannot be found, so nothing is queued in that case.
            if (!TextUtils.isEmpty(url)){
                // Queued as PK-failed, so these props go to the front of the queue and raise
                // IS_PK_FAILED_STATE while they play.
                FaceUnityPropQueue.this.addProp(url, 1, 1, duration, faceTime,true, priority, myoteeId);
            }
        }
    }
    public void broadcastNextProp() {
        // With an empty queue the anchor's saved prop URL is applied; without one, a descriptor
        // with "none" in place of the name and path and type 0 is posted.
        if (pendingProps == null || pendingProps.isEmpty()) {
            String propUrl = AppPreferences.getPropUrl();
            if (propUrl != null && !TextUtils.isEmpty(propUrl)) {
                FaceUnityPropInfo faceUnityPropInfo = new FaceUnityPropInfo("", propUrl, 1, 1);
                EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, faceUnityPropInfo));
            } else {
                EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.USE_FACE_UNITY_PROP_BY_ANCHOR, new FaceUnityPropInfo("none", "none", 1, 0)));
            }
        } else {
            playNextProp();
        }
    }
}
