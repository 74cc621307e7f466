/*
 * Shows the top-contributor card for the contribution dialog. The constructor inflates the layout
 * and gets the ImageLoader instance, and setData fills the card from one ContributeInfo. Rank
 * decides the background and its width, the name and contribution count go into text views, and
 * two images are loaded: the avatar, and an icon built from the avatar path with rounded corners.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.PkRegalsDialogHeaderBinding;
import com.alsania.domain.ContributeInfo;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.RoundedCornerTransform;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

/**
 * 本场贡献值的头布局 展示冠军样式
 */
public class PkRegalsDialogHeader extends ConstraintLayout {
    private ImageLoader imageLoader;
    private PkRegalsDialogHeaderBinding binding;

    public PkRegalsDialogHeader(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.pk_regals_dialog_header, this, true);
    }

    public void setData(ContributeInfo info) {
        // A null info changes nothing, so the card keeps whatever it showed before.
        if (info != null) {
            // Rank 1 gets the MVP background at 90 + 72.5 = 162.5 dp wide; every other rank,
            // including 0 or negative values, gets the champion background at 91.5 dp.
            if (info.getRank() == 1) {
                binding.rankBackground.setBackgroundResource(R.drawable.room_pk_regal_bg_winner_mvp);
                binding.rankBackground.getLayoutParams().width = DensityUtils.dpToPx(90 + 72.5f);
            } else {
                binding.rankBackground.getLayoutParams().width = DensityUtils.dpToPx(91.5f);
                binding.rankBackground.setBackgroundResource(R.drawable.room_pk_regal_bg_champion);
            }
            binding.nameText.setText(info.getName());
            // The count is joined directly to the suffix, so 25 is shown as 25贡献值.
            binding.contributionText.setText(info.getContribution() + "贡献值");
            imageLoader.displayImage(info.getAvatar(), binding.avatarImage, new AvatarLoadListener(binding.avatarImage));
            // The icon URL comes from getAvatarPath through Utils.formatAvatarUrl, separately from
            // getAvatar, and is logged before loading.
            String url = Utils.formatAvatarUrl(info.getAvatarPath());
            LogUtil.debug("PkRegalsDialogHeader", url);
            // Corners are rounded with a 13 dp radius.
            imageLoader.displayImage(url, binding.iconImage, new RoundedCornerTransform(binding.iconImage, DensityUtils.dpToPx(13)));
        }
    }
}
