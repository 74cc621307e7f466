/*
 * One entry of the left slide follow list. It shows a followed user's nickname, an avatar over an
 * outlined background and a live marker. Taps go to a click listener passed in from outside, and
 * the item is stored as the view's tag.
 */
package com.alsania.show.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.LayoutRoomLeftSlideFollowItemBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.leftSlide.RoomLeftSlideFollow;
import com.alsania.utils.ShapeUtil;
import com.talritix.ui.R;

// 左侧滑条-关注列表项
public class RoomLeftSlideFollowItemView extends ConstraintLayout {
    private View.OnClickListener clickListener;
    private final LayoutRoomLeftSlideFollowItemBinding binding;

    public RoomLeftSlideFollowItemView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_follow_item, this, true);
        // A generated id gives each item view its own id, so it can be referred to by id within
        // its parent.
        setId(generateViewId());
    }

    public void bind(RoomLeftSlideFollow.FollowItem item) {
        binding.tvNickname.setText(item.getNickname());
        binding.liveStatusView.setVisibility(item.getLiveStatus() == 1 ? View.VISIBLE : View.GONE);
        // Layout params must already be set before bind runs, or getLayoutParams returns null;
        // their width sizes the outline drawable.
        binding.ivAvatar.setBackground(ShapeUtil.createStrokedDrawable(getLayoutParams().width, "#333333", "#E75875", 1f));
        ImageLoader2.displayAvatar(getContext(), item.getAvatar(), binding.ivAvatar);
        setOnClickListener(clickListener);
        // Storing the item lets the passed-in listener recover which user the clicked view stands
        // for.
        setTag(item);
    }
}
