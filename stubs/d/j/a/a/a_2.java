/*
 * Stand-in for EasyPhotos' album builder (minified names; the library is not served):
 * f file-provider authority, e maximum count, i whether videos are offered, j start for a result.
 * The album screen is not rebuilt: starting it tells the user the album is not available and
 * returns no result.
 */
package d.j.a.a;

import android.app.Activity;
import android.widget.Toast;

public class a_2 {
    private final Activity activity;
    private String authority;
    private int count = 1;
    private boolean video;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public a_2 f(String authority) {
        this.authority = authority;
        return this;
    }

    public a_2 e(int count) {
        this.count = count;
        return this;
    }

    public a_2 i(boolean video) {
        this.video = video;
        return this;
    }

    public void j(int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "相册不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
