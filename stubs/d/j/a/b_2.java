/*
 * Stand-in for the EasyPhotos entry point (minified name; the library is not served):
 * a(activity, showCamera, useWidth, engine) creates the album builder.
 */
package d.j.a;

import android.app.Activity;

import d.j.a.a.a_2;

public class b_2 {
    public static a_2 a(Activity activity, boolean showCamera, boolean useWidth, c_2 engine) {
        return new a_2(activity);
    }
}
