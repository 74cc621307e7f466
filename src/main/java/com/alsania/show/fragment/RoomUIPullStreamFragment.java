package com.alsania.show.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.show.PullStreamActivity;
import com.talritix.ui.R;

/**
 * The room page of a viewer (PullStreamActivity): the slide guide over the room and the icon of
 * a minimized game. The host must be a PullStreamActivity.
 */
public class RoomUIPullStreamFragment extends BaseFragment {
    private Context appContext;
    private PullStreamActivity activity;
    private RelativeLayout slideGuide;
    private View minimizedGameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        activity = (PullStreamActivity) getHostActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView() {
        return View.inflate(appContext, R.layout.room_ui_pull_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        slideGuide = (RelativeLayout) findView(R.id.rl_slide_guide);
        slideGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.exitFullScreen();
            }
        });
        minimizedGameView = findView(R.id.view_minimized_game_icon);
        minimizedGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.currentGameId != -1) {
                    openGame(activity.currentGameId);
                }
            }
        });
    }

    @Override
    public void onFragmentReady() {
    }

    public void openGame(int gameType) {
        showMinimizedGame(false, null);
        activity.startGame(gameType);
    }

    public void showSlideGuide() {
        if (slideGuide != null) {
            slideGuide.setVisibility(View.VISIBLE);
        }
    }

    public void hideSlideGuide() {
        if (slideGuide != null) {
            slideGuide.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or undecodable image falls back to the default drawable. Activity touch handling
     * is off while the minimized icon is visible.
     */
    public void showMinimizedGame(boolean show, String imagePath) {
        if (minimizedGameView == null) {
            return;
        }
        if (show) {
            Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
            minimizedGameView.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                minimizedGameView.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameView.setBackgroundResource(R.drawable.defalt_big_image);
            }
            activity.setShouldHandleTouch(false);
        } else {
            minimizedGameView.setVisibility(View.GONE);
            minimizedGameView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    /**
     * Called when the viewer moves to another room: the guide and the minimized game go away.
     */
    public void resetRoom() {
        hideSlideGuide();
        showMinimizedGame(false, null);
    }
}
