package app.show.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.talritix.ui.R;

/**
 * Shown when the user refused a permission: it names the permission the feature needs and offers
 * to open the system page where it can be granted (for installing packages, the page that allows
 * this app to install; otherwise the app's details page).
 */
public class PermissionDeniedDialog {
    private final Activity activity;

    public PermissionDeniedDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final String permission) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = activity.getString(R.string.core_permission_denied_message, labelOf(permission));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.core_permission_denied_title)
                .setMessage(message)
                .setNegativeButton(R.string.core_permission_cancel, null)
                .setPositiveButton(R.string.core_permission_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(settingsIntent(permission));
                    }
                })
                .show();
    }

    public void showTip(String permission) {
        show(permission);
    }

    Intent settingsIntent(String permission) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    /** The system's name of the permission, or the permission itself when it has none. */
    private String labelOf(String permission) {
        if (permission == null) {
            return "";
        }
        try {
            PackageManager pm = activity.getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? permission : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
