/*
 * Base for the app's screens: every instance adds itself to a static, process-wide list in
 * onCreate and leaves it in onDestroy, and static helpers walk that list to finish screens of a
 * given type, find the most recently created one or test whether a screen type is open. Network
 * work goes through addTask and executeTask, which tag each request with the subclass's simple
 * name and hand it to MessageDispatcher; subclasses build their views in init and receive replies
 * in refresh. The lifecycle overrides also store the Intent's serialized contextMap in
 * GlobalParams under the class name, and report start and stop to the application object.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.alsania.accountswitch.AccountSwitchActivity;
import com.alsania.manager.ChatToastManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.LogUtil;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.lifecycle.LifecycleFragment;
import com.talritix.ui.R;

import app.core.common.GlobalParams;
import app.event.InstallEvent;
import app.event.PlayerEvent;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionRequester;
import app.module.permission.PermissionTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 提供Activity基础封装
 */
public abstract class BaseActivity extends LifecycleFragment {
    /**
     * 全局保存的Activity
     */
    public static final ArrayList<BaseActivity> activityList = new ArrayList<>();

    /**
     * 结束应用，关闭所有Activity
     */
    public static void exit() {
        // Asks every tracked screen to finish before the shutdown thread starts.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
        }
        // Teardown runs on a separate thread, so exit() returns to its caller at once; that thread
        // runs AppInitializer shutdown and cleanup, then ends the process with status 0.
        new Thread() {
            @Override
            public void run() {
                AppInitializer.shutdown();
                AppInitializer.cleanup();
                System.exit(0);
            }
        }.start();
    }

    /**
     * 结束Account Activity
     */
    public static void finishAccount() {
        // Finishes every tracked AccountSwitchActivity; with none open it does nothing.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                if (activity instanceof AccountSwitchActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * 结束AddAccount Activity
     */
    public static void finishAddAccount() {
        // Finishes every tracked LoginListActivity; with none open it does nothing.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                if (activity instanceof LoginListActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * 获取顶部的Activity
     */
    public static Activity getTopActivity() {
        // The last element is the most recently created screen still in the list, because onCreate
        // appends and onDestroy removes. Returns null on an empty list or when
        // Utils.isActivityValid rejects that last entry; earlier entries are not tried.
        int size = activityList.size();
        if (size > 0) {
            Activity topActivity = activityList.get(size - 1);
            if (Utils.isActivityValid(topActivity)) {
                return topActivity;
            }
        }
        return null;
    }

    /**
     * {@link #isHomeActivityRunning()} 是否包含HomeActivity
     */
    public static boolean isHomeActivityRunning() {
        // Returns true on the first HomeActivity found; null entries are skipped.
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) != null && activityList.get(i) instanceof HomeActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@link #isPullStreamActivityRunning()} 是否包含PullStreamActivity
     */
    public static boolean isPullStreamActivityRunning() {
        // Returns true on the first PullStreamActivity in the list, false for an empty list.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof PullStreamActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@link #isPushStreamActivityRunning()} 是否包含PushStreamActivity
     */
    public static boolean isPushStreamActivityRunning() {
        // Returns true on the first PushStreamActivity in the list, false for an empty list.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof PushStreamActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created on first use by requestPermission and consulted by onRequestPermissionsResult; stays
     * null until the first request.
     */
    private PermissionRequester mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, a translucent or floating window gets its stored screen orientation
        // reset to unspecified through reflection, before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        // Entry plays the right_in/left_out animation pair; finish plays left_in/right_out.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
        //被系统回收后重建时，重新启动应用
        if (savedInstanceState != null) {
            // A non-null saved state means the screen is being rebuilt. Instead of restoring,
            // LoadingActivity is started in a cleared new task and the process is killed, so the
            // lines below never run in that case.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        // Registration comes after the restart check, so a rebuilt instance never enters the list.
        activityList.add(this);
        // Opening an AudioShowActivity, MessageActivity or ChatActivity dismisses any toast held
        // by ChatToastManager.
        if ((this instanceof AudioShowActivity || this instanceof MessageActivity || this instanceof ChatActivity)) {
            ChatToastManager.dismissToast();
        }
        //接收上下文环境
        GlobalParams.putContext((HashMap) getIntent().getSerializableExtra("contextMap"), getClass().getName());
    }

    /**
     * 此处用于初始化Activity的UI组件
     */
    public abstract void init();

    /**
     * 请求权限
     */
    public void requestPermission() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequester(BaseActivity.this);
        }
        // Asks for REQUEST_INSTALL_PACKAGES. On grant, an INSTALL_APK event goes to the default
        // EventBus; on denial, PermissionTool handles the denied result string for this screen.
        mPermissionHelper.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new PermissionCallback() {
            @Override
            public void onGranted() {
                EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallAction.INSTALL_APK));
            }

            @Override
            public void onDenied(String permissionsResult) {
                PermissionTool permissionTool = new PermissionTool(BaseActivity.this);
                permissionTool.handleDenied(BaseActivity.this, permissionsResult);

            }
        });
    }

    /**
     * 分享的回调
     */
    public void shareCallBack(int shareType, BaseActivity activity, int taskId, int type) {
        // Sends type, task id and share type as request 10088 through addTask, with the given
        // activity as context. The com.teltezo.sharefinish broadcast follows at once, without
        // waiting for the reply.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("task_id", taskId);
        params.put("share_type", shareType);
        RequestTask2 task = new RequestTask2(10088, params);
        addTask(task, activity);
        Intent intent = new Intent("com.teltezo.sharefinish");
        sendBroadcast(intent);
    }

    /**
     * 结束直播间音频播放
     */
    public void stopRoomVoice() {
        // Posts one STOP_AUDIO event per AudioShowActivity in the list, so two open instances post
        // it twice; with none open, nothing is posted.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof AudioShowActivity) {
                    PlayerEvent event = new PlayerEvent(PlayerEvent.PlayerAction.STOP_AUDIO);
                    EventBus.getDefault().post(event);
                }
            }
        }

    }

    /**
     * 设置状态栏是浅颜色模式
     */
    protected void setLightMode() {
        // Only where StatusBarUtils allows it, the status bar is set to WhiteColor, with 0 as the
        // third argument.
        if (StatusBarUtils.canSetStatusBar(this)) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.WhiteColor), 0);
        }
    }

    /**
     * 处理刷新事件
     */
    public abstract void refresh(Object... ob);

    /**
     * 添加一个网络IO请求任务
     */
    public void addTask(RequestTask2 task, Context context) {
        // Registers this screen with MessageDispatcher; YBDepositPayActivity.refresh and onDestroy
        // later undo this with unregisterActivity. The caller's task params are changed in place
        // by the activityName entry.
        MessageDispatcher.registerActivity(this);
        // 上传自身的类名
        task.getParams().put("activityName", this.getClass().getSimpleName());
        MessageDispatcher.runAsync(task, context);
    }

    /**
     * 添加一个网络IO请求任务（使用Handler方式回调）
     *
     * @param task    请求任务
     * @param handler 回调的handler
     */
    public void addTask(RequestTask2 task, Context context, Handler handler) {
        // Without a network connection only a toast is shown; the task is still dispatched. Unlike
        // the other overload, this one does not register the screen, and the reply goes to the
        // given Handler.
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Utils.showToast(this, getResources().getString(R.string.no_connectivity_internet));
        }
        // 上传自身的类名
        task.getParams().put("activityName", this.getClass().getSimpleName());
        LogUtil.debug("activityName----->", this.getClass().getSimpleName());
        MessageDispatcher.runAsyncWithHandler(task, context, handler);
    }

    /**
     * 执行任务
     */
    public void executeTask(RequestTask2 task, BaseActivity context) {
        // Tags and registers like addTask, but dispatches through runSyncOnActivity.
        MessageDispatcher.registerActivity(this);
        task.getParams().put("activityName", this.getClass().getSimpleName());
        MessageDispatcher.runSyncOnActivity(task, context);
    }

    /**
     * Overwrites screenOrientation in Activity's private mActivityInfo field. If the field cannot
     * be read, the stack trace is logged and false is returned, a result onCreate ignores.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array and calls ActivityInfo.isTranslucentOrFloating on
     * this screen's styled attributes, both by reflection. Any failure is logged and yields false,
     * and the TypedArray is recycled on every path.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }


    @Override
    public void finish() {
        // Utils.onActivityFinish runs before super.finish; the exit animation is then overridden
        // with left_in/right_out.
        Utils.onActivityFinish(this);
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 9 posts INSTALL_APK, the same event a granted install
        // permission posts; the super call runs for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallAction.INSTALL_APK));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 此处用于把Activity从全局列表中去除
     */
    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations: the GlobalParams entry under this class name, the list
        // entry and the MessageDispatcher registration.
        GlobalParams.removeContext(getClass().getName());
        activityList.remove(this);
        MessageDispatcher.unregisterActivity(BaseActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Tells the application object a screen started and makes this the current one; if
        // getApplication() is not a ShowSelfApp, the cast throws.
        super.onStart();
        ((ShowSelfApp) getApplication()).activityStarted();
        ((ShowSelfApp) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        // Pairs with activityStarted in onStart.
        super.onStop();
        ((ShowSelfApp) getApplication()).activityStopped();
    }

    /**
     * 接收新Intent中的上下文环境
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance replaces its GlobalParams context with the new Intent's contextMap,
        // under the same class-name key.
        if (intent != null) {
            GlobalParams.putContext((HashMap) intent.getSerializableExtra("contextMap"), getClass().getName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission helper, but only if requestPermission has created
        // one.
        if (mPermissionHelper != null && mPermissionHelper.handleResult(requestCode, permissions, grantResults)) {
        }
    }
}
