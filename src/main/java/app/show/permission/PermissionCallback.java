package app.show.permission;

/**
 * The answer to a PermissionRequester request.
 */
public interface PermissionCallback {
    /** Every permission asked for is granted. */
    void onGranted();

    /** The user refused a permission; it is the first refused one of the request. */
    void onDenied(String permission);
}
