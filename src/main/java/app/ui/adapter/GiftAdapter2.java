/*
 * Binds GiftBean items to data-bound gift cells on one page of a gift grid. A gift whose state is
 * 1 is drawn as selected: its icon bounces up and enlarges, its text is larger and white, its tag
 * image is hidden, and the container's selector shows a stroked border. A click on a cell passes
 * the fast-click guard and then forwards the gift's fields and its overall index to the
 * ItemActionListener. replaceData swaps the items and refreshes the grid.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.teltezo.ui.binding.GiftItemBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.ItemActionListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.SelectorUtils;
import com.alsania.utils.ShapeUtil;
import com.alsania.utils.Utils;
import com.alsania.utils.VisibilityUtils;

import java.util.List;

public class GiftAdapter2 extends BindingListAdapter<GiftBean, GiftItemBinding> {

    private String tabName;
    private ItemActionListener clickHandler;
    private int pageIndex;

    public GiftAdapter2(Context context, int layoutResId, List<GiftBean> items, int pageIndex, String tabName, ItemActionListener clickHandler) {
        super(context, layoutResId, items);
        this.context = context;
        this.tabName = tabName;
        this.pageIndex = pageIndex;
        this.clickHandler = clickHandler;
    }

    /**
     * The selected style sets a 0 top margin on the icon, an 11 dp price icon with a 4 dp bottom
     * margin, 11/12 dp text and a white name. The unselected style uses a 5 dp top margin, a 9 dp
     * price icon and 9/10 dp grey text. Both branches write every field, so a recycled cell is
     * fully reset.
     */
    private void updateItemStyle(GiftItemBinding binding, boolean isSelect) {
        MarginLayoutParams iconLayoutParams = (MarginLayoutParams) binding.giftIcon.getLayoutParams();
        if (isSelect) {
            iconLayoutParams.topMargin = 0;
            ((MarginLayoutParams) binding.priceIcon.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4f);
            binding.priceIcon.getLayoutParams().height = DensityUtils.dp2px(11f);
            binding.giftPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            binding.giftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            binding.giftName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            iconLayoutParams.topMargin = DensityUtils.dp2px(5f);
            ((MarginLayoutParams) binding.priceIcon.getLayoutParams()).bottomMargin = 0;
            binding.priceIcon.getLayoutParams().height = DensityUtils.dp2px(9f);
            binding.giftPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            binding.giftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            binding.giftName.setTextColor(Color.parseColor("#999999"));
        }
        // Runs after bindItem has set the tag's visibility, so a selected gift always ends with
        // its tag hidden.
        if (isSelect) {
            binding.giftTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItem(GiftItemBinding binding, GiftBean gift, View convertView, int position) {
        MarginLayoutParams containerLayoutParams = (MarginLayoutParams) binding.giftContainer.getLayoutParams();
        // Positions 0 to 3 get an 8 dp top margin and all later positions get 0, which also resets
        // a recycled cell.
        containerLayoutParams.topMargin = position < 4 ? DensityUtils.dp2px(8f) : 0;

        // The selector background is built once per cell view and kept on reuse; setSelected below
        // chooses between the stroked drawable and the transparent one.
        if(binding.giftContainer.getBackground() == null) {
            Drawable selectedBackground = ShapeUtil.createStrokeDrawable(10f, "#3b314d", "#FF316F", 1f);
            Drawable normalBackground = DrawableUtils.createRoundedColorDrawable("#00000000", 10f);
            binding.giftContainer.setBackground(SelectorUtils.createSelector(selectedBackground, normalBackground));
        }

        binding.giftName.setText(gift.getName());
        binding.giftPrice.setText("" + gift.getPrice());
        ImageLoader2.displayWithPlaceholder(context, gift.getOriginalUrl(), com.talritix.ui.R.drawable.defalt_big_image, com.talritix.ui.R.drawable.defalt_big_image, binding.giftIcon);

        // The count badge appears only for a count above 0.
        if (gift.getGiftNum() > 0) {
            binding.giftNum.setVisibility(View.VISIBLE);
            binding.giftNum.setText(gift.getGiftNum() + "");
        } else {
            binding.giftNum.setVisibility(View.GONE);
        }

        // The tag image is shown only for unselected gifts that have a view URL; otherwise its
        // drawable is cleared so a recycled cell drops the old image.
        if (gift.getState() != 1 && !TextUtils.isEmpty(gift.getViewUrl())) {
            binding.giftTag.setVisibility(View.VISIBLE);
            ImageLoader2.displayWithContext(context, gift.getViewUrl(), binding.giftTag);
        } else {
            binding.giftTag.setVisibility(View.GONE);
            binding.giftTag.setImageDrawable(null);
        }

        // clearAnimation on unselected gifts both stops a running bounce on a recycled cell and
        // lets startBounceAnimation run again later, because it checks getAnimation.
        if (gift.getState() == 1) {
            startBounceAnimation(binding.giftIcon);
        } else {
            binding.giftIcon.clearAnimation();
        }

        updateItemStyle(binding, gift.getState() == 1);
        binding.giftContainer.setSelected(gift.getState() == 1);
        // A new listener is attached on each bind, capturing this bind's gift and position.
        convertView.setOnClickListener(new GiftClickListener(gift, position));
    }

    public void replaceData(List<GiftBean> data) {
        super.setItems(data);
        notifyDataSetChanged();
    }

    public void startBounceAnimation(final View view) {
        // Skips the call when an animation is already attached, so rebinding a selected cell does
        // not restart the bounce.
        if (view.getAnimation() == null) {
            AnimationSet set = new AnimationSet(view.getContext(), null);
            float scale = 1.4f;
            long scaleDuration = 100;
            // The icon scales from 1.0 to 1.4 about its centre over 100 ms, while it moves up by
            // 25% of its own height over 500 ms. Because of fillAfter, it stays enlarged and
            // raised until clearAnimation is called, and the bounce interpolator applies to both
            // parts.
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(scaleDuration);
            scaleAnim.setFillAfter(true);
            set.addAnimation(scaleAnim);
            float yFrom = 0.0f;
            float yTo = -0.25f;
            long translateDuration = 500;
            TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yFrom,
                    Animation.RELATIVE_TO_SELF, yTo);
            translateAnim.setDuration(translateDuration);
            translateAnim.setFillAfter(true);
            set.addAnimation(translateAnim);
            set.setInterpolator(new BounceInterpolator());
            set.setFillAfter(true);
            view.startAnimation(set);
        }
    }

    class GiftClickListener implements View.OnClickListener {

        private GiftBean gift;
        private int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat clicks, as judged by Utils.isFastClick, are dropped.
            if (Utils.isFastClick())
                return;
            // tabName must not be null here. Only the "背包" tab sets isBack, and only then is the
            // gift id also passed as a string; on other tabs null is passed.
            boolean isBack = tabName.equals("背包");
            String id = isBack ? gift.getId() : null;
            // Integer.parseInt throws NumberFormatException if the gift id is not a decimal
            // integer.
            clickHandler.onAction(v,
                    gift.getName(),
                    gift.getOriginalUrl(),
                    Integer.parseInt(gift.getId()),
                    gift.getBannerTemplateId(),
                    gift.getGiftNum(),
                    tabName,
                    gift.getNote(),
                    isBack,
                    pageIndex * GiftManager.giftsPerPage + position,
                    id);
        }
    }
}
