/*
 * Checks that ShareUtils turns a ShareInfo into QQ share bundles and a Weibo status text. A link
 * share from link() and a local-picture share go through buildQQParams for the QQ and Qzone
 * targets, and the test reads the bundle keys back. It then checks how buildWeiboStatus joins the
 * text and the URL.
 */
package com.alsania.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alsania.domain.ShareInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * Builds a new link share on each call, so a test can change one copy (as with titled below)
     * without affecting the others.
     */
    private static ShareInfo link() {
        ShareInfo info = new ShareInfo();
        info.title = "Room 12";
        info.content = "Come and watch";
        info.url = "https://share.example/room/12";
        info.avatar = "https://img.example/a.png";
        return info;
    }

    @Test
    public void linkAndPictureSharesCarryTheirContent() {
        Bundle qq = ShareUtils.buildQQParams(link(), ShareUtils.TYPE_QQ, ShareUtils.SHARE_WEBPAGE, "App");
        assertEquals(1, qq.getInt("req_type"));
        assertEquals("Room 12", qq.getString("title"));
        assertEquals("Come and watch", qq.getString("summary"));
        assertEquals("https://share.example/room/12", qq.getString("targetUrl"));
        assertEquals("https://img.example/a.png", qq.getString("imageUrl"));

        ShareInfo shot = new ShareInfo();
        shot.imagePath = "/sdcard/shot.png";
        Bundle picture = ShareUtils.buildQQParams(shot, ShareUtils.TYPE_QQ, ShareUtils.SHARE_IMAGE, "App");
        assertEquals(5, picture.getInt("req_type"));
        assertEquals("/sdcard/shot.png", picture.getString("imageLocalUrl"));
        // Sent to Qzone, the same picture gets another req_type and its path goes into a string
        // list under imageUrl instead of under imageLocalUrl.
        Bundle mood = ShareUtils.buildQQParams(shot, ShareUtils.TYPE_QZONE, ShareUtils.SHARE_IMAGE, "App");
        assertEquals(3, mood.getInt("req_type"));
        assertEquals(Arrays.asList("/sdcard/shot.png"), mood.getStringArrayList("imageUrl"));

        assertEquals("Come and watch https://share.example/room/12", ShareUtils.buildWeiboStatus(link()));
        ShareInfo titled = link();
        // With empty content the status falls back to the title, still followed by a space and the
        // URL.
        titled.content = "";
        assertEquals("Room 12 https://share.example/room/12", ShareUtils.buildWeiboStatus(titled));
    }
}
