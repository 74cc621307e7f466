/*
 * FragmentActivity whose provider observes its own lifecycle from construction and ends bound
 * streams at ON_DESTROY.
 */
package com.alsania.utils.lifecycle;

import androidx.fragment.app.FragmentActivity;

public class LifecycleFragment extends FragmentActivity {
    private final LifecycleProvider mLifecycleProvider = new ActivityLifecycleProvider(this);
    public LifecycleProvider getLifecycleProvider() {
        return mLifecycleProvider;
    }
}
