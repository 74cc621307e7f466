/*
 * Shows one recommended room card. The constructor inflates a data-binding layout, makes the
 * corner mark a square sized from the screen width, and sets an asset font on the member count.
 * bindRoomInfo fills the avatar, corner mark, member count, level icon and nickname, or hides the
 * card for a null room. The room object becomes the view's tag, so the click listener passed in
 * can read it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.SearchRecommendBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.RoundedCornerTransform;
import com.talritix.ui.R;

import java.text.DecimalFormat;

public class SearchRecommendationView extends RelativeLayout {

    //ImageLoader
    private ImageLoader imageLoader;
    //上下文
    private Context context;
    //布局
    private SearchRecommendBinding binding;

    public SearchRecommendationView(Context context) {
        this(context, null);
    }

    public SearchRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        imageLoader = ImageLoader.getInstance(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_search_recommend_view, this, true);
        // The corner mark is 180/750 of the screen width, for example 1080*180/750 = 259 px after
        // integer division.
        int width = this.context.getResources().getDisplayMetrics().widthPixels * 180 / 750 ;
        binding.ivCornerMark.getLayoutParams().width = width;
        binding.ivCornerMark.getLayoutParams().height = width;
        // The font is loaded from assets each time a view is constructed.
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(),"fonts/OSWALDREGULAR.TTF");
        binding.tvMemberNum.setTypeface(mTypeFace);
    }

    public void bindRoomInfo(ShowRoomInfo roomInfo, OnClickListener clickListener) {
        if (roomInfo == null) {
            // INVISIBLE keeps the card's layout space. Clearing the listener stops clicks reaching
            // the previously bound room.
            setVisibility(View.INVISIBLE);
            setOnClickListener(null);
        } else {
            setVisibility(View.VISIBLE);
            //封面
            ImageLoader2.displayRoundImage(context,roomInfo.avatar,DensityUtils.dp2px(10f),R.drawable.default_room_avatar,R.drawable.default_room_avatar,binding.ivAvatar);

            //角标
            String cornerImageUrl = ResourceConfig.getCornMark(String.valueOf(roomInfo.cornerMarkId));
            // An empty URL from ResourceConfig means the room has no mark, so the view is removed
            // from layout with GONE.
            if (!TextUtils.isEmpty(cornerImageUrl)) {
                imageLoader.displayImage(cornerImageUrl, binding.ivCornerMark);
                binding.ivCornerMark.setVisibility(View.VISIBLE);
            } else {
                binding.ivCornerMark.setVisibility(View.GONE);
            }

            int member_num = ResourceConfig.toInteger(roomInfo.member_num);

            //房间人数
            if (member_num >= 10000) {
                DecimalFormat decimalFormat=new java.text.DecimalFormat(".0");
                String result = decimalFormat.format(member_num / 10000f);
                binding.tvMemberNum.setText(result + "万");
            } else {
                // Below the threshold, the original member_num string is shown, not the parsed
                // integer.
                binding.tvMemberNum.setText(roomInfo.member_num);
            }

            //用户等级
            imageLoader.displayImage(roomInfo.level_url, binding.ivLevel, new RoundedCornerTransform(binding.ivLevel, DensityUtils.dp2px(13f)));
            //昵称
            binding.tvNickname.setText(roomInfo.nickname);

            //点击事件
            setTag(roomInfo);
            setOnClickListener(clickListener);
        }
    }
}
