/*
 * Shows a single fragment chosen by class name from the intent and passes it the intent extras as
 * arguments. On recreation it reuses the fragment saved under "mContent" in the state bundle and
 * only builds a new one when none was saved; either way it puts that fragment into the content
 * frame. Activity results are forwarded to the fragment, and finishing always reports RESULT_OK to
 * the caller.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.utils.StatusBarUtils;
import com.talritix.ui.R;

public class FragmentContainerActivity extends BaseActivity {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
	    StatusBarUtils.applyTranslucent(this, null);
	    StatusBarUtils.applyImmersive(FragmentContainerActivity.this, findViewById(R.id.immersive_status_bar),
			    R.color.WhiteColor, true);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Reads back the fragment stored by onSaveInstanceState under the same key.
            currentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (currentFragment == null) {
            String className = getIntent().getStringExtra("className");
            // The intent extras become the fragment's arguments.
            currentFragment = Fragment.instantiate(getApplicationContext(), className, getIntent().getExtras());
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            // Passes every result on, so the hosted fragment receives results of activities it
            // started through this activity.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK, whatever the fragment did.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current fragment under the key onCreate reads on recreation; the fragment
        // must be in this manager at that point for putFragment to accept it.
        fragmentManager.putFragment(outState, "mContent", currentFragment);
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }
}
