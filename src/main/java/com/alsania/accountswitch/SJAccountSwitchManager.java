/*
 * Holds switch state shared across screens in a single instance: the Application, the room id
 * given when the switch page opens, the uid of the last saved account, and the callback and change
 * listener. Static helpers keep a list of past accounts as Gson JSON under account_list in the
 * private login_account_list preferences. Each read parses the whole list, and each write
 * serialises it again and commits synchronously. init must run before any list helper, because
 * those helpers reach preferences through the stored Application.
 */
package com.alsania.accountswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.accountswitch.callback.IAccountChangeListener;
import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SJAccountSwitchManager {
    private Application mApplication;
    private int roomId;
    private int fromUid;
    private IAccountCallBack callBack;
    private IAccountChangeListener changeListener;

    private SJAccountSwitchManager() {

    }

    /**
     * Holder idiom: the instance is built when SJAccountSwitchManagerInner first loads, and class
     * initialisation makes that happen once.
     */
    public static SJAccountSwitchManager getInstance() {
        return SJAccountSwitchManagerInner.instance;
    }

    /**
     * Required before the static list helpers, which call getApplication().getSharedPreferences
     * and get null without it.
     */
    public void init(Application application) {
        mApplication = application;
    }

    /**
     * @param activity 当前的页面引用
     */
    public static void toAccountSwitchActivity(Activity activity) {
        toAccountSwitchActivity(activity, false, 0);
    }

    /**
     * @param activity       当前的页面引用
     * @param showAddAccount 以同名 extra 传给切换页
     */
    public static void toAccountSwitchActivity(Activity activity, boolean showAddAccount) {
        toAccountSwitchActivity(activity, showAddAccount, 0);
    }

    /**
     * @param showAddAccount 以同名 extra 传给切换页
     * @param activity       当前的页面引用
     * @param roomId         房间ID
     */
    public static void toAccountSwitchActivity(Activity activity, boolean showAddAccount, int roomId) {
        BaseActivity.finishAccount();
        Intent intent = new Intent(activity, AccountSwitchActivity.class);
        intent.putExtra("showAddAccount", showAddAccount);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);

        // The room id is also kept on the singleton, so AccountSwitchModel.toLoginListPage can
        // forward it after a failed switch.
        getInstance().setRoomId(roomId);
    }

    /**
     * Does nothing when no listener is set. Only one listener is kept, and each setChangeListener
     * call replaces it.
     */
    public void onChangeAccount() {
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    public void setChangeListener(IAccountChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 保存账号信息
     *
     * @param info 账号实体类
     */
    public static void saveLoginAccount(UserAccountInfo info) {
        // An entry with the same uid is replaced in place; the loop does not stop, so the last
        // match is the one replaced. Otherwise the entry is appended, and a full list of 10 first
        // drops index 0. With 10 entries and a new uid, the oldest goes and the new entry lands at
        // index 9.
        List<UserAccountInfo> list = getLoginAccountList(getInstance().getApplication());
        if (list != null && list.size() > 0) {
            int position = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUid() == info.getUid()) {
                    position = i;
                }
            }
            if (position != -1) {
                list.remove(position);
                list.add(position, info);
            } else {
                if (list.size() >= 10) {
                    list.remove(0);
                }
                list.add(info);
            }
        } else {
            list.add(info);
        }
        SharedPreferences preferences = getInstance().getApplication().getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account_list", new Gson().toJson(list));
        editor.commit();
        // fromUid is updated on every save, so it tracks the most recently saved account, which
        // AccountSwitchModel reports and deletes on failure.
        getInstance().setFromUid(info.getUid());
    }

    /**
     * 更新保存好的账号信息
     *
     * @param uId    uid
     * @param newPsw 新密码
     */
    public static void updateLoginAccount(int uId, String newPsw) {
        // Only the first entry with the uid is checked, and preferences are written only if its
        // stored password differs. That stored password must be non-null for equals.
        List<UserAccountInfo> list = getLoginAccountList(getInstance().getApplication());
        if (list != null && list.size() > 0) {
            boolean changed = false;
            for (int i = 0; i < list.size(); i++) {
                if (uId == list.get(i).getUid()) {
                    if (!list.get(i).getPassword().equals(newPsw)) {
                        list.get(i).setPassword(newPsw);
                        changed = true;
                    }
                    break;
                }
            }
            if (changed) {
                SharedPreferences preferences = getInstance().getApplication().getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("account_list", new Gson().toJson(list));
                editor.commit();
            }
        }
    }

    /**
     * 更新保存好的账号信息
     *
     * @param uId           uId
     * @param avatarUrl     新的头像地址
     * @param userName      新的用户名
     * @param richGradeHigh 新的财富等级图标地址
     */
    public static void updateLoginAccount(int uId, String avatarUrl, String userName, String richGradeHigh) {
        // All three fields are rewritten if any one differs, and the stored values must be
        // non-null for the comparisons.
        List<UserAccountInfo> list = getLoginAccountList(getInstance().getApplication());
        if (list != null && list.size() > 0) {
            boolean changed = false;
            for (int i = 0; i < list.size(); i++) {
                if (uId == list.get(i).getUid()) {
                    if (!list.get(i).getAvatarUrl().equals(avatarUrl) ||
                            !list.get(i).getUserName().equals(userName) ||
                            !list.get(i).getWealthUrl().equals(richGradeHigh)) {
                        list.get(i).setAvatarUrl(avatarUrl);
                        list.get(i).setUserName(userName);
                        list.get(i).setWealthUrl(richGradeHigh);
                        changed = true;
                    }
                    break;
                }
            }
            if (changed) {
                SharedPreferences preferences = getInstance().getApplication().getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("account_list", new Gson().toJson(list));
                editor.commit();
            }
        }
    }

    /**
     * 删除一条保存好的账号信息
     *
     * @param uId uId
     */
    public static void deleteLoginAccount(int uId) {
        // Removes only the first entry with the uid; nothing is written when none matches.
        List<UserAccountInfo> list = getLoginAccountList(getInstance().getApplication());
        if (list != null && list.size() > 0) {
            int position = -1;
            for (int i = 0; i < list.size(); i++) {
                if (uId == list.get(i).getUid()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                list.remove(position);
                SharedPreferences preferences = getInstance().getApplication().getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String data = new Gson().toJson(list);
                editor.putString("account_list", data);
                editor.commit();
            }
        }
    }

    /**
     * Returns a new empty ArrayList when nothing is stored, otherwise the Gson-parsed list, which
     * callers change and write back.
     */
    public static List<UserAccountInfo> getLoginAccountList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
        String json = preferences.getString("account_list", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<UserAccountInfo> list = gson.fromJson(json, new TypeToken<List<UserAccountInfo>>() {
            }.getType());
            return list;
        }
        return new ArrayList<>();
    }

    public void setIAccountCallBack(IAccountCallBack iAccountCallBack) {
        this.callBack = iAccountCallBack;
    }

    public IAccountCallBack getCallBack() {
        return callBack;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return this.roomId;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getFromUid() {
        return fromUid;
    }

    private static final class SJAccountSwitchManagerInner {
        private static SJAccountSwitchManager instance = new SJAccountSwitchManager();
    }
}
