/*
 * Starts UploadService with an AUDIO intent after logging in as alice. It then polls the backend's
 * photos list until a photo whose desc is the given note appears. The test checks that the
 * duration extra reached the stored photo, and that the backend's Base64 copy of the voice file
 * decodes to the bytes written. The file helper writes fixtures into the app cache directory, and
 * photoNoted finds a photo by its desc.
 */
package com.alsania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private static File file(Context context, String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    private static JSONObject photoNoted(BackendServer backend, String note) {
        JSONArray photos = backend.state().getJSONArray("photos");
        // The photos array may be absent, so a null array counts as no match instead of throwing.
        for (int i = 0; photos != null && i < photos.size(); i++) {
            if (note.equals(photos.getJSONObject(i).getString("desc"))) {
                return photos.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void audioActionUploadsThePhotoWithTheVoiceNoteItIsHanded() throws Exception {
        BackendServer backend = TestBackend.start();
        // the app's screens use the dispatcher before any upload, so its reply handler is the main thread's
        // (first loaded on the service's thread, it would hand every later reply to that finished thread)
        MessageDispatcher.activities.clear();
        Context context = RuntimeEnvironment.getApplication();
        // The log-in must succeed first, because the intent's uid 100001 is alice's account.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        // These bytes are written to the .amr file and later compared, as UTF-8 text, with what
        // the backend stored.
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        Intent intent = new Intent("com.alsania.upload.AUDIO").setPackage(context.getPackageName())
                .putExtra("uid", 100001).putExtra("note", "voice photo").putExtra("tags", "")
                .putExtra("phontPath", file(context, "upload_photo.jpg", new byte[] {1, 2, 3}).getPath())
                .putExtra("audiopath", file(context, "upload_voice.amr", voice).getPath())
                .putExtra("duration", 7);
        // the system finds the service by its action
        assertEquals(UploadService.class.getName(),
                context.getPackageManager().resolveService(intent, 0).serviceInfo.name);

        // The upload completes asynchronously, so the loop polls up to 200 times at 50 ms
        // intervals, idling the main looper between checks so reply handlers run.
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        JSONObject photo = null;
        for (int i = 0; i < 200 && photo == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            photo = photoNoted(backend, "voice photo");
        }
        assertNotNull("photo stored", photo);
        backend.state().getJSONArray("photos").remove(photo); // other tests expect alice's seeded album
        // The duration extra of 7 must arrive unchanged on the stored photo.
        assertEquals(7, photo.getIntValue("duration"));
        // The first six characters of audioUrl are dropped to get the key into the backend's files
        // map, which holds the file as Base64 text.
        String stored = backend.state().getJSONObject("files").getString(photo.getString("audioUrl").substring(6));
        assertEquals(new String(voice, "UTF-8"), new String(Base64.decode(stored, Base64.DEFAULT), "UTF-8"));
    }
}
