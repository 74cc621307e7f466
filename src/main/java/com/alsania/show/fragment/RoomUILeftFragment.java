/*
 * Left-hand panel of the audio show screen, holding a close button and a slide guide overlay that
 * the host AudioShowActivity shows or hides through the public methods. When a game is running and
 * the guide has not been shown yet, the close button opens the guide instead of leaving. Otherwise
 * it asks the activity to leave.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

public class RoomUILeftFragment extends BaseFragment {
    private Context context;
	private AudioShowActivity activity;
	private RelativeLayout slideGuide;

	@Override
	protected void initViews() {
		findView(R.id.btn_stop_close).setVisibility(View.VISIBLE);
		findView(R.id.btn_stop_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isGameStarted() && !AppPreferences.isMsgGuideSlideShown()){
							activity.openSlideGuide();
						}else{
							activity.requestLeave();
						}
					}
				});
		slideGuide = (RelativeLayout) findView(R.id.rl_slide_guide);
		// swallow clicks so they do not reach the views underneath
		slideGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected View createView() {
		return View.inflate(context, R.layout.show_left_fragment_layout,
				null);
	}

	@Override
	public void onFragmentReady() {
	}
	
	/**
	 * hideSlideGuide and dismissSlideGuide both just hide the overlay.
	 */
	public void hideSlideGuide(){
		slideGuide.setVisibility(View.GONE);
	}
	
    public void dismissSlideGuide(){
    	slideGuide.setVisibility(View.GONE);
    }
    
    public void showSlideGuide(){
    	slideGuide.setVisibility(View.VISIBLE);
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The host is cached before super.onCreate and must be an AudioShowActivity, or this cast
		// fails; createView inflates with the application context stored here.
		context = getHostActivity().getApplicationContext();
		activity = (AudioShowActivity) getHostActivity();
		super.onCreate(savedInstanceState);
	}
}
