/*
 * Hosts one WebViewFragment for the "videoUrl" extra and reports page events for it. The fragment
 * is created on first launch, or taken back from saved state under "mContent" after recreation,
 * and then placed in the content frame. onPause logs Background and sets inBackground. onResume
 * logs Foreground only when that flag is set, and onDestroy logs Leave, all under the SmallVideo
 * page and module.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.show.fragment.WebViewFragment;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class WebVideoActivity extends  BaseActivity{

    /**
     * Kept so onSaveInstanceState can store it and a recreated activity reuses it instead of
     * building a second one.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private boolean inBackground;
    private String videoUrl;

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        fragmentManager=getSupportFragmentManager();
        videoUrl=getIntent().getStringExtra("videoUrl");
        inBackground=false;
        // After recreation the manager still holds the old fragment, so looking it up avoids
        // creating a new instance.
        if (savedInstanceState!=null){
            currentFragment=fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (currentFragment==null){
            currentFragment=WebViewFragment.newInstance(videoUrl,0);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever is already in the frame, so re-adding the restored fragment
        // does not stack two copies.
        transaction.replace(R.id.content_frame,currentFragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs a fragment that is attached to this manager, which is why isAdded is
        // checked first.
        if (currentFragment!=null && currentFragment.isAdded()){
            fragmentManager.putFragment(outState, "mContent", currentFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //视频播放页
        {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("SmallVideo");
            builder.setModule("SmallVideo");
            builder.setEventName("Leave");
            builder.setEventAction(EventAction.View);
            tracker.track(builder.build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //视频播放页
        {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("SmallVideo");
            builder.setModule("SmallVideo");
            builder.setEventName("Background");
            builder.setEventAction(EventAction.View);
            tracker.track(builder.build());
        }
        inBackground=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds the flag false, so Foreground is logged only
        // after a real pause.
        if(inBackground){

            //视频播放页
            {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setPage("SmallVideo");
                builder.setModule("SmallVideo");
                builder.setEventName("Foreground");
                builder.setEventAction(EventAction.View);
                tracker.track(builder.build());
            }
            inBackground=false;
        }
    }
}
