/*
 * Shows one slot in a ranked supporter row for either the ally or the enemy side. bind has to come
 * first, because it stores the side and the zero-based rank that setData and clearAvatar use to
 * rebuild the badge. bind styles the avatar background, border and number badge by side, and
 * setData loads the avatar and, when the user's MVP flag is 1, swaps the number for an MVP icon.
 * The plain tag holds the side, and a tag keyed by this view's id holds the regal count.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.RoomPkRegalItemLayoutBinding;
import com.alsania.domain.PkRegalUser;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.ShapeUtil;
import com.talritix.ui.R;

public class PkRegalItemView extends ConstraintLayout {
    private ImageLoader imageLoader;
    private RoomPkRegalItemLayoutBinding binding;
    private boolean ally;
    private int rank;

    public PkRegalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_item_layout, this, true);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * The badge is a rounded fill with a 2.5 radius, blue for the ally side and pink for the enemy
     * side.
     */
    private Drawable getRankDrawable() {
        String colorStr = ally ? "#2344FF" : "#ff2e82";
        return DrawableUtils.createRoundedColorDrawable(colorStr, 2.5f);
    }

    public void bind(boolean ally, final int rank) {
        this.ally = ally;
        this.rank = rank;
        // The plain tag stores the side as a Boolean.
        setTag(ally);
        binding.viewAvatarBg.setBackgroundResource(ally ? R.drawable.room_pk_regal_bg_ally_avatar : R.drawable.room_pk_regal_bg_enemy_avatar);
        // The corner radius is half of the border view's layout width, so a square border draws as
        // a circle, with a transparent fill and a 1dp stroke in the side's colour.
        binding.viewAvatarBorder.setBackground(ShapeUtil.createStrokedRoundedDrawable(binding.viewAvatarBorder.getLayoutParams().width / 2, "#00000000", ally ? "#6dc9ff" : "#de004b", DensityUtils.dp2px(1)));
        binding.tvRank.setBackground(getRankDrawable());
        // The rank is zero-based, so rank 0 shows "1".
        binding.tvRank.setText(String.valueOf(rank + 1));
    }

    public void clearAvatar() {
        binding.ivAvatar.setImageDrawable(null);
        binding.tvRank.setBackground(getRankDrawable());
        binding.tvRank.setText(String.valueOf(rank + 1));
    }

    public void setData(PkRegalUser user,int regalCount) {
        // A null user clears only the avatar; the badge keeps whatever it showed before.
        if (user == null) {
            binding.ivAvatar.setImageDrawable(null);
        } else {
            imageLoader.displayImage(user.getAvatarUrl(), binding.ivAvatar, R.drawable.rank_item_head_icon_default, new AvatarLoadListener(binding.ivAvatar));
            // An MVP flag of 1 replaces the number with the MVP icon; any other value puts back
            // the numbered badge, which undoes an earlier MVP state when the view is reused.
            if (user.getMvpFlag() == 1) {
                binding.tvRank.setText(null);
                binding.tvRank.setBackgroundResource(R.drawable.room_pk_regal_bg_icon_mvp);
            } else {
                binding.tvRank.setText(String.valueOf(rank + 1));
                binding.tvRank.setBackground(getRankDrawable());
            }
        }
        // The regal count goes into a keyed tag under this view's own id, separate from the plain tag
        // set in bind().
        setTag(getId(),regalCount);
    }

    public void setOnItemClickListener(OnClickListener listener){
        setOnClickListener(listener);
    }
}
