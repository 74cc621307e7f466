package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.UserInfo2;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.show.utils.GiftPanelTest;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.utils.AppPreferences;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void editedNicknameIsStoredOnTheBackendAndReadBack() throws Exception {
        TestBackend.start();
        com.alsania.service.MessageDispatcher.activities.clear(); // no screen of an earlier test takes the answers
        Context context = RuntimeEnvironment.getApplication();
        NetManager net = NetManager.getInstance();
        assertEquals(NetKeys.CODE_SUCCESS, net.login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));

        Intent open = new Intent(context, ProfileActivity.class);
        open.putExtra("id", 100001);
        open.putExtra("pageInfo", (UserInfo2) net.getUserInfo(100001, context).get("user"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        BindPhoneActivityTest.await(() -> profile.findViewById(R.id.iv_profile_item_nickname).getVisibility() == android.view.View.VISIBLE);
        profile.findViewById(R.id.rl_profile_item_nickname).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_edit_contxt)).setText("Alicia");
        editor.findViewById(R.id.btn_nav_right).performClick();
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        BindPhoneActivityTest.await(() -> "Alicia".equals(
                ((TextView) profile.findViewById(R.id.tv_profile_user_nickname)).getText().toString()));
        assertEquals("Alicia", ((UserInfo2) net.getUserInfo(100001, context).get("user")).getNickname());
        net.updateField("username", "Alice", context); // other tests expect the seeded name
    }

    /** Opens alice's profile as her card does, once its rows are editable. */
    private static ProfileActivity openProfile(Context context) throws Exception {
        return openProfile(context, 100001);
    }

    /** Opens the logged-in user's (uid's) profile as the card does, once its rows are editable. */
    private static ProfileActivity openProfile(Context context, int uid) throws Exception {
        Intent open = new Intent(context, ProfileActivity.class);
        open.putExtra("id", uid);
        open.putExtra("pageInfo", (UserInfo2) NetManager.getInstance().getUserInfo(uid, context).get("user"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        BindPhoneActivityTest.await(() -> profile.findViewById(R.id.iv_profile_item_nickname).getVisibility() == android.view.View.VISIBLE);
        return profile;
    }

    @Test
    public void editedSignatureAndAreaAreStoredAndReadBack() throws Exception {
        TestBackend.start();
        com.alsania.service.MessageDispatcher.activities.clear(); // no screen of an earlier test takes the answers
        com.alibaba.fastjson.JSONObject seeded = TestBackend.start().state().getJSONArray("users").getJSONObject(0).clone();
        Context context = RuntimeEnvironment.getApplication();
        NetManager net = NetManager.getInstance();
        assertEquals(NetKeys.CODE_SUCCESS, net.login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        ProfileActivity profile = openProfile(context);

        profile.findViewById(R.id.ll_profile_item_shuoshuo).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_edit_contxt)).setText("每晚八点见");
        editor.findViewById(R.id.btn_nav_right).performClick();
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        BindPhoneActivityTest.await(() -> "每晚八点见".equals(((UserInfo2) net.getUserInfo(100001, context).get("user")).getIntro()));

        profile.findViewById(R.id.rl_profile_item_city).performClick();
        Intent area = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ProfileSelectActivity.class.getName(), area.getComponent().getClassName());
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, area).setup().get();
        android.widget.ListView places = select.findViewById(R.id.lv_profile_selsect);
        for (int step = 0; step < 3 && !select.isFinishing(); step++) { // province, city, district
            ShadowLooper.idleMainLooper();
            places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
            ShadowLooper.idleMainLooper();
        }
        shadowOf(profile).receiveResult(area, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String chosen = shadowOf(select).getResultIntent().getIntExtra("pid", 0) + "-"
                + shadowOf(select).getResultIntent().getIntExtra("cid", 0) + "-" + shadowOf(select).getResultIntent().getIntExtra("zid", 0);
        BindPhoneActivityTest.await(() -> chosen.equals(((UserInfo2) net.getUserInfo(100001, context).get("user")).getLocation()));
        String named = "北京市,北京市 东城区"; // the first province, city and district, on return and on the next opening
        BindPhoneActivityTest.await(() -> named.equals(((TextView) profile.findViewById(R.id.tv_profile_item_city)).getText().toString()));
        assertEquals(named, ((TextView) openProfile(context).findViewById(R.id.tv_profile_item_city)).getText().toString());
        for (String key : new String[] {"intro", "location"}) { // other tests expect the seeded alice
            TestBackend.start().state().getJSONArray("users").getJSONObject(0).put(key, seeded.get(key));
        }
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsUploadedAndReadBack() throws Exception {
        TestBackend.start();
        com.alsania.service.MessageDispatcher.activities.clear(); // no screen of an earlier test takes the answers
        Context context = RuntimeEnvironment.getApplication();
        NetManager net = NetManager.getInstance();
        assertEquals(NetKeys.CODE_SUCCESS, net.login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        ProfileActivity profile = openProfile(context);

        profile.findViewById(R.id.btn_profile_change_auth_avatar).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_two).performClick(); // 相册
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = image(new java.io.File(context.getCacheDir(), "picked.png"));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        BindPhoneActivityTest.await(() -> !TextUtils.isEmpty(((UserInfo2) net.getUserInfo(100001, context).get("user")).getAvatarUrl()));
        String picked = ((UserInfo2) net.getUserInfo(100001, context).get("user")).getAvatarUrl();
        assertTrue(new java.io.File(java.net.URI.create(picked)).length() > 0); // the stored image

        profile.findViewById(R.id.btn_profile_change_auth_avatar).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_one).performClick(); // 拍照
        Intent shoot = shadowOf(profile).getNextStartedActivityForResult().intent;
        image(new java.io.File(((android.net.Uri) shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(shoot, Activity.RESULT_OK, null);
        BindPhoneActivityTest.await(() -> !picked.equals(((UserInfo2) net.getUserInfo(100001, context).get("user")).getAvatarUrl()));
        TestBackend.start().state().getJSONArray("users").getJSONObject(0).put("avatar", ""); // other tests expect the seeded alice
    }

    /**
     * 兴趣爱好: Alice, with none, ticks two in the dialog and 确定 stores them, shown on the row and ticked on the
     * next opening; Bob unticks all of his and 确定 clears them.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void interestsTickedInTheDialogAreStoredAndUntickingAllClearsThem() throws Exception {
        com.talritix.backend.BackendServer backend = TestBackend.start();
        com.alsania.service.MessageDispatcher.activities.clear(); // no screen of an earlier test takes the answers
        Context context = RuntimeEnvironment.getApplication();
        NetManager net = NetManager.getInstance();
        assertEquals(NetKeys.CODE_SUCCESS, net.login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        ProfileActivity profile = openProfile(context);
        android.view.View dialog = hobbies(profile);
        GiftPanelTest.tapText(dialog, "唱歌");
        GiftPanelTest.tapText(dialog, "跳舞");
        GoLiveFromCardTest.tap(dialog.findViewById(R.id.btn_nav_right)); // 确定
        TextView row = profile.findViewById(R.id.tv_profile_item_hobby);
        GoLiveFromCardTest.await(() -> "唱歌 跳舞 ".equals(row.getText().toString()));
        assertEquals("唱歌 跳舞 ", GoLiveFromCardTest.find(backend, "users", "userId", 100001).getString("interest"));
        com.alsania.service.MessageDispatcher.activities.clear(); // she leaves the profile: the next one takes the answers
        dialog = hobbies(openProfile(context));
        assertEquals("唱歌 跳舞 ", ticked(dialog));
        GoLiveFromCardTest.tap(dialog.findViewById(R.id.btn_nav_left)); // 返回: sends nothing

        com.alibaba.fastjson.JSONObject bob = GoLiveFromCardTest.find(backend, "users", "userId", 100002);
        bob.put("interest", "旅行 电影 ");
        assertEquals(NetKeys.CODE_SUCCESS, net.login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));
        com.alsania.service.MessageDispatcher.activities.clear();
        ProfileActivity bobs = openProfile(context, 100002);
        dialog = hobbies(bobs);
        GiftPanelTest.tapText(dialog, "旅行");
        GiftPanelTest.tapText(dialog, "电影");
        GoLiveFromCardTest.tap(dialog.findViewById(R.id.btn_nav_right));
        TextView bobsRow = bobs.findViewById(R.id.tv_profile_item_hobby);
        GoLiveFromCardTest.await(() -> bobsRow.getText().length() == 0);
        assertEquals("", bob.getString("interest"));
        bob.remove("interest"); // other tests expect the seeded users
        GoLiveFromCardTest.find(backend, "users", "userId", 100001).remove("interest");
    }

    /**
     * A first QQ sign-in's user and a first WeChat sign-in's user, whom the backend makes, each open 我的 → the basic-info
     * row: the profile shows the sign of the birthday the backend gave them, and a signature is stored with 修改成功.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void newQqAndWeChatUsersOpenTheirProfileFromTheMeTabAndStoreASignature() throws Exception {
        BackendServer backend = TestBackend.start();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        System.setProperty("weixin.code", "wx-code-51");
        java.util.List<Integer> made = new java.util.ArrayList<>();
        try {
            for (int platform = 0; platform < 2; platform++) {
                int uid = platform == 0 ? LoginListActivityTest.qqSignIn("qq-open-51") : LoginListActivityTest.weChatSignIn();
                made.add(uid);
                ActivityController<HomeTalritixActivity> home =
                        Robolectric.buildActivity(HomeTalritixActivity.class).setup();
                ShadowLooper.idleMainLooper();
                Thread.sleep(600); // taps within 500 ms (real time) are dropped
                GoLiveFromCardTest.tap(home.get().findViewById(R.id.home_bottom_tab4)); // 我的
                TextView id = home.get().findViewById(R.id.tv_uesrid);
                GoLiveFromCardTest.await(() -> ("ID:" + uid).equals(id.getText().toString()));
                MessageDispatcher.activities.clear(); // the profile takes the answers
                GoLiveFromCardTest.tap(home.get().findViewById(R.id.rl_basic_info));
                ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                        shadowOf(home.get()).getNextStartedActivity()).setup().get();
                GoLiveFromCardTest.await(() -> profile.findViewById(R.id.iv_profile_item_nickname).isShown());
                // the backend's birthday, 1990-01-01
                assertEquals("摩羯座", ((TextView) profile.findViewById(R.id.tv_profile_user_stars)).getText().toString());

                View row = profile.findViewById(R.id.ll_profile_item_shuoshuo);
                row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                ShadowLooper.idleMainLooper();
                GoLiveFromCardTest.tap(row);
                Intent edit = shadowOf(profile).getNextStartedActivity();
                EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
                ((EditText) editor.findViewById(R.id.et_edit_contxt)).setText("初来乍到");
                GoLiveFromCardTest.tap(editor.findViewById(R.id.btn_nav_right));
                shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
                GoLiveFromCardTest.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("初来乍到", GoLiveFromCardTest.find(backend, "users", "userId", uid).getString("intro"));
                home.pause().stop().destroy(); // it hears no more of the app's events
                ShadowToast.reset();
            }
        } finally {
            System.clearProperty("weixin.code");
            backend.state().getJSONArray("users").removeIf(u -> made.contains(((JSONObject) u).getIntValue("userId")));
        }
    }

    /** Taps the profile's 兴趣爱好 row; the hobby dialog's window once it shows. */
    private static android.view.View hobbies(ProfileActivity profile) throws Exception {
        android.view.View row = profile.findViewById(R.id.rl_profile_item_hobby);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolled to
        ShadowLooper.idleMainLooper();
        GoLiveFromCardTest.tap(row);
        GoLiveFromCardTest.await(() -> GiftPanelTest.dialogWith("兴趣爱好") != null);
        return GiftPanelTest.dialogWith("兴趣爱好").getWindow().getDecorView();
    }

    /** The names the hobby dialog shows ticked, each followed by a space. */
    private static String ticked(android.view.View dialog) {
        android.widget.ListView list = dialog.findViewById(R.id.lv_hobby);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((android.widget.CheckBox) list.getChildAt(i).findViewById(R.id.cb_hobby)).isChecked()) {
                names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_hobby_name)).getText()).append(' ');
            }
        }
        return names.toString();
    }

    /** A small picture at file, as the album or the camera leaves one. */
    static java.io.File image(java.io.File file) throws Exception {
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
