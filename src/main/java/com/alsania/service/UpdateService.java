/*
 * Downloads an APK from the URL in the start intent, shows its progress in a notification and then
 * starts the system installer. onStartCommand makes sure the update directory exists, posts the
 * notification and starts a worker thread. That thread streams the response into
 * UpdatePaths.updateFile and posts progress, errors and the install step back through the
 * main-thread handler. When the platform does not yet allow this app to install packages, the top
 * activity is asked for that permission, and a later InstallEvent with INSTALL_APK, received over
 * EventBus, runs the install.
 */
package com.alsania.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alsania.net.http.DownloadHttpClient;
import com.alsania.show.utils.UpdatePaths;
import com.alsania.show.utils.resourcecache.download.DownloadWriter;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.InstallEvent;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateService extends Service {

    /**
     * Created with the service, so it posts to the main thread; the download thread sends every
     * notification and UI change through it.
     */
    private final Handler handler = new Handler();
    private Notification notification;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Shared by the progress notification, the DownloadProgressRunnable updates and the final
     * cancel, so all of them act on one notification.
     */
    int notificationId = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is downloaded and no notification is shown.
        if (intent != null) {
            String down_url = intent.getStringExtra("Key_Down_Url");
            UpdatePaths.ensureUpdateDir();
            showDownloadNotification();
            downloadApk(down_url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showDownloadNotification() {
        /*创建通知*/
        notificationBuilder = new NotificationCompat.Builder(this, "update");
        notificationBuilder.setContentTitle(getString(R.string.app_name));//设置通知标题
        notificationBuilder.setSmallIcon(R.drawable.teltezo);
        notificationBuilder.setContentText("下载");
        notificationBuilder.setOngoing(true);
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(false);
        notification = notificationBuilder.build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and above a notification needs an existing channel, so the update channel that
        // the builder names is created before notify.
        if (Build.VERSION.SDK_INT >= 26) {//8.0及以上
            NotificationChannel notificationChannel = new NotificationChannel("update", getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notification);
    }


    /**
     * From API 26, installing another package needs the user's per-app permission. Without it, the
     * top activity, if it is a BaseActivity, is asked to request it and the install waits for an
     * InstallEvent; otherwise installApk runs at once.
     */
    private void installOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager packageManager = getPackageManager();
            if (!packageManager.canRequestPackageInstalls()) {
                Activity baseActivity = BaseActivity.getTopActivity();
                if (baseActivity instanceof BaseActivity) {
                    ((BaseActivity) baseActivity).requestPermission();
                }
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    private void installApk() {
        Uri uri;
        // From API 24 a file URI handed to another app is rejected, so the APK is shared as a
        // content URI from the app's FileProvider, and the read-grant flag lets the installer open
        // it.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", UpdatePaths.updateFile);
        } else {
            uri = Uri.fromFile(UpdatePaths.updateFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(R.layout.notification_item);
            }
        }, 1000);
        stopSelf();
    }

    private void downloadApk(final String apkUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays true unless the file exists after writing. It decides whether the catch
                // block and the check after the try report a network error, so an exception after
                // a complete write shows no error.
                boolean failed = true;
                try {
                    DownloadHttpClient client = new DownloadHttpClient();
                    client.setRetry(false);
                    client.setConnectTimeout(60);
                    client.setReadTimeout(90);
                    client.setWriteTimeout(60);
                    client.setUrl(apkUrl);
                    Response response = client.execute();
                    // A missing or non-2xx response is closed and reported without touching the
                    // file.
                    if (response == null || !response.isSuccessful()) {
                        if (response != null) response.close();
                        showNetworkError();
                        return;
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        showNetworkError();
                        return;
                    }

                    InputStream is = body.byteStream();
                    // contentLength is -1 when the server sends no length, and it is passed to the
                    // writer as is.
                    long contentLen = body.contentLength();
                    if (is == null) {
                        showNetworkError();
                        return;
                    }
                    // Any earlier APK is removed first, so the existence check after writing
                    // reflects this download.
                    if (UpdatePaths.updateFile.exists())
                        UpdatePaths.updateFile.delete();

                    // Each progress value is posted to the main thread as a
                    // DownloadProgressRunnable, since the notification is updated there.
                    DownloadWriter.writeToFile(is, UpdatePaths.updateFile, contentLen, progress ->
                            handler.post(new DownloadProgressRunnable(UpdateService.this, progress))
                    );

                    // The install step is posted to the main thread because it may start an
                    // activity or ask for a permission.
                    if (UpdatePaths.updateFile.exists()) {
                        failed = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                installOrRequestPermission();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (failed) {
                        showNetworkError();
                    }
                    return;
                } finally {
                    // Every way out of the download, early returns included, ends the progress notification.
                    handler.post(() -> notificationManager.cancel(notificationId));
                }

                if (failed) {
                    showNetworkError();
                }
            }
        });
        thread.start();
    }

    /**
     * Shows the toast and clears ShowselfService.suppressNotices on the main thread, since it is
     * called from the download thread.
     */
    public void showNetworkError() {
        this.handler.post(() -> {
            Utils.showToast("网络不给力，请稍后再试");
            ShowselfService.suppressNotices = false;
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only INSTALL_APK acts, installing the file that is already
     * downloaded; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InstallEvent event) {
        if (event == null)
            return;
        switch (event.action) {
            case INSTALL_APK:
                installApk();
                break;
            default:
                break;
        }
    }
}
