/*
 * Chains the steps that run after a login succeeds, where each step starts from the previous
 * step's callback. It waits for resource sync, then fetches channel settings and stores viewStatus
 * and rowAnchorNum into the saved login info, then asks whether the user is a government white
 * user and stores that flag too. The login source then picks one of two endings: "from_login_list"
 * records the account for switching (unless it is a visitor login) and opens a home screen, and
 * any other source finishes the add-account flow. State passes between steps through
 * AppPreferences login info and LoginPrefs rather than return values, and roomId and customUrl are
 * carried unchanged until navigateHome puts them on the home intent.
 */
package app.gift.send;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.LoadingAdBean;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.show.utils.resourcecache.PreloadManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.helper.JuvenileModeChecker;
import com.alsania.ui.login.FindPassEnterNewPasswordActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileDownloader;
import com.alsania.utils.FileNameUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.talritix.ui.activity.HomeTalritixActivity;
import com.talritix.ui.wxapi.WXEntryActivity;

import app.event.MessageEvent;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后的页面跳转和后续初始化逻辑。
 *
 * 职责：
 * 1. 同步资源并加载马甲包配置
 * 2. 检查政府白名单用户状态
 * 3. 保存账户并完成添加账户流程
 * 4. 跳转到首页
 */
public class PostLoginNavigator {

    // 开始登录流程
    public void startLoginFlow(final Activity activity, final int roomId, final String customUrl) {
        ResourceConfig.syncResources(new ResourceConfig.ResourceSyncCallback() {
            @Override
            public void onFinished() {
                // The channel-settings request is only started once resource sync reports that it
                // has finished.
                loadVestConfig(activity, roomId, customUrl);
            }
        });
    }

    /**
     * 加载马甲包配置
     */
    private void loadVestConfig(final Activity activity, final int roomId, final String customUrl) {
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/seasoning/android"), 1);
        Log.e("handleVestPackage", url);
        RequestParams entity = new RequestParams();
        // The channel id sent is the channel string with its first nine characters removed, so a
        // channel shorter than nine characters throws here, outside the try block, and the chain
        // does not continue.
        entity.put("channelid", NetKeys.getChannel(activity).substring(9));
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        // This step uses postSync, while the next step uses postAsync.
        new BaseHttpRequest(url, entity, options, ShowSelfApp.getAppContext()).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // A null result returns before checkGovernmentWhiteUser is called, so the chain
                // stops here and no navigation happens.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject object = (JSONObject) result;
                    Log.e("handleVestPackage", object.toString());
                    int code = object.optInt("statuscode");
                    // Only statuscode 0 with a data object updates the saved fields; any other
                    // response leaves them as they were, but the chain still continues below.
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // Loads the saved info, changes two fields and saves it back, so the
                            // other saved fields are kept.
                            UserInfo info = AppPreferences.getLoginInfo(activity);
                            info.setViewStatus(data.optInt("viewStatus"));
                            info.setRowAnchorNum(data.optInt("rowAnchorNum"));
                            AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success, after a non-zero status, and after any exception in
                // parsing, so a bad body does not block the next step.
                checkGovernmentWhiteUser(activity, roomId, customUrl);
            }
        });
    }

    /**
     * 检查政府白名单用户状态
     */
    private void checkGovernmentWhiteUser(final Activity activity, final int roomId, final String customUrl) {
        RequestParams entity = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/homepage/isGovernmentWhiteUser", 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, entity, options, activity).postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                boolean isWhiteUser;
                // The current info is read before parsing, so both branches below use the same
                // object, with the white-user flag set only when the request succeeded.
                UserInfo info = AppPreferences.getCurrentLoginInfo();
                JSONObject object = (JSONObject) result;
                // A null result or a failed status leaves the stored flag unchanged, and the flow
                // still continues to the branch below.
                if (object != null && object.optInt(NetKeys.KEY_STATUS) == NetKeys.CODE_SUCCESS) {
                    JSONObject data;
                    try {
                        data = object.getJSONObject("data");
                        isWhiteUser = data.optBoolean("success");
                        info.setGovernmentWhiteUser(isWhiteUser);
                        AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A source of "from_login_list" is treated as a normal login that goes home; every
                // other source is treated as adding another account.
                if (LoginPrefs.getInstance().getLoginSource().equals("from_login_list")) {
                    if (!LoginPrefs.isVisitorLogin()) {
                        // Visitor logins are not added to the account switch list, but they still
                        // navigate home.
                        saveCurrentAccount(info);
                    }
                    navigateHome(activity, roomId, customUrl);
                } else {
                    // 添加账号
                    completeAddAccount(activity);
                }
            }
        });
    }

    /**
     * 保存当前账号到账号切换列表
     */
    private void saveCurrentAccount(UserInfo info) {
        // The credentials map depends on the login type: type 0 supplies account and password, and
        // any other type supplies account, access token and expire time.
        int loginType = LoginPrefs.getInstance().getLoginType();
        HashMap<Object, Object> loginCredentials = LoginPrefs.getInstance()
                .getLoginCredentials(loginType);
        String loginAccount = (String) loginCredentials.get("account");
        UserAccountInfo loginItem = new UserAccountInfo(info.getAvatarUrl(), info.getNickname(),
                ResourceConfig.getUserGradeHighlightImage(info.getLevel()), info.getShowId(),
                info.getUid(), loginType, loginAccount);
        if (loginType == 0) {
            String password = (String) loginCredentials.get("password");
            loginItem.setPassword(password);
        } else {
            String accessToken = (String) loginCredentials.get("accesstoken");
            String expireTime = (String) loginCredentials.get("expiretime");
            loginItem.setAccesstoken(accessToken);
            loginItem.setExpiretime(expireTime);
        }
        // Entries whose uid is 0 are not saved to the switch list.
        if (loginItem.getUid() != 0) {
            SJAccountSwitchManager.saveLoginAccount(loginItem);
        }
    }

    /**
     * 完成添加账户流程
     */
    private void completeAddAccount(Activity activity) {
        // The visitor flag is refreshed from the config constant: a value of 1 enables it, and any
        // other value disables it.
        boolean isVisitorEnable = ResourceConfig.getConstantInt("login.visitor.enable") == 1;
        LoginPrefs.getInstance().setVisitorEnabled(isVisitorEnable);
        UserInfo info = AppPreferences.getCurrentLoginInfo();
        // For a visitor login, or when the XMPP context is already bound, the service is stopped
        // if running and the rest of this method's setup is skipped: no XMPP re-login, no preload
        // and no switch-list entry.
        if (LoginPrefs.isVisitorLogin() || XmppManager.getInstance().getContextBound()) {
            // 游客登录或连接已绑定时停止ShowselfService
            if (ServiceUtils.isServiceRunning(ShowselfService.class)) {
                activity.stopService(new Intent(activity.getApplicationContext(), ShowselfService.class));
            }
        } else {
            // 如果xmpp连接绑定失败需要重新登录一次
            new Thread() {
                public void run() {
                    XmppManager manager = XmppManager.getInstance();
                    if (manager != null) {
                        manager.login(info.getUid());
                    }
                }
            }.start();
            // The preload download service is started only when preloading is enabled and storage
            // is not full.
            if (ResourceConfig.isPreLoadEnabled() && !PreloadManager.isStorageFull()) {
                activity.startService(new Intent(activity, DownloadService.class));
            }
            // 写入账号切换列表
            int loginType = LoginPrefs.getInstance().getLoginType();
            HashMap<Object, Object> loginCredentials = LoginPrefs.getInstance()
                    .getLoginCredentials(loginType);
            String loginAccount = (String) loginCredentials.get("account");
            String password = (String) loginCredentials.get("password");
            String accessToken = (String) loginCredentials.get("accesstoken");
            String expireTime = (String) loginCredentials.get("expiretime");
            UserAccountInfo loginItem = new UserAccountInfo(info.getAvatarUrl(), info.getNickname(),
                    ResourceConfig.getUserGradeHighlightImage(info.getLevel()), info.getShowId(),
                    info.getUid(), loginType, loginAccount);
            if (loginType == 0) {
                loginItem.setPassword(password);
            } else {
                loginItem.setAccesstoken(accessToken);
                loginItem.setExpiretime(expireTime);
            }
            if (loginItem.getUid() != 0) {
                SJAccountSwitchManager.saveLoginAccount(loginItem);
            }
        }
        // In juvenile mode with juvenile status 1, the juvenile hall opens instead of posting
        // ADD_ACCOUNT; both branches finish this activity.
        if (JuvenileModeChecker.isJuvenileMode() && AppPreferences.getLoginInfo(activity).getJuvenileStatus() == 1) {
            activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
            activity.finish();
        } else {
            // ADD_ACCOUNT is posted first, then this activity is finished, then the add-account
            // flow is ended through BaseActivity.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageAction.ADD_ACCOUNT));
            activity.finish();
            BaseActivity.finishAddAccount();
        }
    }

    /**
     * 进入首页
     */
    private void navigateHome(Activity activity, int roomId, String customUrl) {
        LogUtil.info("Login", "check rs version done and ready to home");
        UserInfo info = AppPreferences.getLoginInfo(activity);
        LogUtil.info("Login", "" + ResourceConfig.getConstantInt("login.visitor.enable"));
        // Refreshes the same visitor flag as completeAddAccount, before prepareEnterHome runs.
        boolean isVisitorEnable = ResourceConfig.getConstantInt("login.visitor.enable") == 1;
        LoginPrefs.getInstance().setVisitorEnabled(isVisitorEnable);
        Utils.prepareEnterHome(activity);

        // Only when called from LoadingActivity does a non-visitor login start ShowselfService and
        // preloading, and only then is custom_url passed on.
        boolean isLoadingActivity = activity instanceof LoadingActivity;
        if (isLoadingActivity && !LoginPrefs.isVisitorLogin()) {
            Utils.startServiceCompat(activity,
                    new Intent(ShowSelfApp.getAppContext(), ShowselfService.class));
            // 预加载/更新
            if (ResourceConfig.isPreLoadEnabled() && !PreloadManager.isStorageFull()) {
                // Any exception from starting the download service is swallowed, so navigation
                // still goes ahead.
                try {
                    activity.startService(new Intent(activity, DownloadService.class));
                } catch (Exception e) {
                }
            }
        }
        // The juvenile branch starts the hall without finishing this activity, unlike the other
        // two branches.
        if (JuvenileModeChecker.isJuvenileMode() && AppPreferences.getLoginInfo(ShowSelfApp.getAppContext()).getJuvenileStatus() == 1) {
            activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
        } else if (activity instanceof FindPassEnterNewPasswordActivity || activity instanceof WXEntryActivity) {
            Intent intent = new Intent(activity, HomeActivity.class);
            if (info.getAppType() == 2) {
                intent = new Intent(activity, HomeVestActivity.class);
            }
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = null;
            // By default, appType 2 opens HomeVestActivity and any other appType opens
            // HomeTalritixActivity.
            if (info.getAppType() == 2) {
                intent = new Intent(activity, HomeVestActivity.class);
            } else {
                intent = new Intent(activity, HomeTalritixActivity.class);
            }
            LoadingAdBean loadingAdBean = info.loadingAd;
            if (loadingAdBean != null && !TextUtils.isEmpty(loadingAdBean.image)) {
                // 若广告链接不为空，则下载图片
                if (!TextUtils.isEmpty(info.loadingAd.image)) {
                    // The local ad file name is downloadDir plus a file name made from the image
                    // URL plus ".png". An existing, non-empty file with that name is deleted
                    // unless it is the path recorded as the current ad.
                    String fileName = FileDownloader.downloadDir
                            + File.separator
                            + FileNameUtils.toFileName(info.loadingAd.image)
                            + ".png";
                    File file = new File(fileName);
                    if (file.exists() && file.length() > 0
                            && !fileName.equals(AppPreferences.getAdPath(ShowSelfApp.getAppContext()))) {
                        file.delete();
                    }
                    String imageUrl = Utils.getImageUrl(info.loadingAd.image);
                    // Type 3 marks the ad case in downloadAdImage. The download runs
                    // asynchronously, so the home screen receives the remote URL rather than a
                    // local file.
                    downloadAdImage(imageUrl, 3);
                    intent.putExtra("ad_display_url", imageUrl);
                }
                // roomId, the ad link and the display interval are put on the intent only when an
                // ad image is present.
                intent.putExtra("roomId", roomId);
                intent.putExtra("ad_hyper_link", info.loadingAd.ref_html);
                intent.putExtra("time_count", info.loadingAd.interv);
            }
            if (isLoadingActivity) {
                intent.putExtra("custom_url", customUrl);
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 下载广告图片
     */
    private void downloadAdImage(String url, final int type) {
        new FileDownloader(url, ".png", new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                // For type 3, a previously recorded ad file at a different path is deleted, and
                // then the new path is recorded, so one recorded ad file is kept.
                if (type == 3) {// 广告
                    String path = AppPreferences.getAdPath(ShowSelfApp.getAppContext());
                    if (!TextUtils.isEmpty(path) && !path.equals(filePath)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    AppPreferences.setAdPath(ShowSelfApp.getAppContext(), filePath);
                }
            }

            @Override
            public void onProgress(int progress, int maxSize) {
            }
        }).start();
    }
}
