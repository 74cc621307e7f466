package app.module.permission;

import android.app.Activity;

import app.show.permission.PermissionDeniedDialog;

/**
 * Handles a refused permission by showing the PermissionDeniedDialog, which leads the user to the
 * system page where it can be granted.
 */
public class PermissionTool {
    private final Activity activity;

    public PermissionTool(Activity activity) {
        this.activity = activity;
    }

    public void handleDenied(Activity activity, String permission) {
        new PermissionDeniedDialog(activity != null ? activity : this.activity).show(permission);
    }
}
