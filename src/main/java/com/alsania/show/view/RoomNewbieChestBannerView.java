/*
 * Shows the newbie chest banner in a pull-stream room. It starts hidden and appears when progress
 * or the ready state is pushed to it, unless the user has closed it. Closing sets the activity's
 * pendingExit flag, which keeps later updates from showing the banner again. Each of these state
 * changes posts an UPDATE_NEWBIE_CHEST_BANNER_STATE event carrying whether the banner is now meant
 * to be visible.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomNewbieChestBannerViewBinding;
import com.alsania.ui.show.PullStreamActivity;
import com.talritix.ui.R;

import app.event.NewbieEvent;

import org.greenrobot.eventbus.EventBus;

public class RoomNewbieChestBannerView extends ConstraintLayout {

    private RoomNewbieChestBannerViewBinding binding;
    private PullStreamActivity activity;

    public RoomNewbieChestBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The banner works only inside a PullStreamActivity; the cast throws for any other
        // context.
        activity = (PullStreamActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_chest_banner_view, this, true);
        initListeners();
    }

    private void initListeners() {
        binding.ivClose.setOnClickListener(view -> {
            activity.pendingExit = true;
            setVisibility(GONE);
            EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
        });
        // Stays hidden until showProgress or showReadyState is called.
        setVisibility(GONE);
    }

    public void hideBanner() {
        setVisibility(GONE);
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
    }

    public void showProgress(int current, int second) {
        if (!activity.pendingExit) {
            setVisibility(VISIBLE);
            binding.tvTitle.setText("观看" + second + "S免费开宝箱");
            binding.tvCountdown.setText(current + "S");
            // The fill width is the background width scaled by current/second in integer math. For
            // example, a 200 px background with current 45 and second 90 gives 200*45/90 = 100 px.
            int width = binding.viewProgressBg.getLayoutParams().width * current / second;
            ViewGroup.LayoutParams layoutParams = binding.viewProgress.getLayoutParams();
            layoutParams.width = width;
            binding.viewProgress.setLayoutParams(layoutParams);

            // At zero the fill is hidden rather than left at zero width.
            if (current == 0) {
                binding.viewProgress.setVisibility(GONE);
            } else {
                binding.viewProgress.setVisibility(VISIBLE);
            }
        }
        // Posted even when the banner stays hidden, so listeners learn it is not showing once
        // pendingExit is set.
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.pendingExit));
    }

    public void setOnShowDialogListener(OnClickListener listener) {
        binding.layoutContent.setOnClickListener(listener);
    }

    public void showReadyState() {
        if (!activity.pendingExit) {
            setVisibility(VISIBLE);
            binding.viewProgress.setVisibility(GONE);
            binding.tvTitle.setText("可以开宝箱啦^_^");
            binding.tvCountdown.setText("");
        }
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.pendingExit));
    }

}
