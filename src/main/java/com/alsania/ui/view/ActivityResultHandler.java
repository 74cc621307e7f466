/*
 * Receives a forwarded activity result, in Activity.onActivityResult's argument order.
 */
package com.alsania.ui.view;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
