/*
 * Shows the top three entries of a ranking as a header: avatar, nickname, level badge and,
 * depending on rankType, a room id, a count, or a gift icon with its count. Callers pass a list of
 * RankGroup and a rank type through setData or setDataWithSubtype, which stores the list, sizes
 * the views in adjustLayout, fills the three slots in bindData and registers this view as the
 * click listener. Tapping a slot's gift or arrow runs toggleSubRank, which opens a panel with up
 * to two RankUser entries from that group's sub list and makes the header taller; collapse brings
 * it back to its shorter height. Tapping a top slot or a panel row goes through onRankItemClick,
 * which sends a tracking event and opens either a user card or a room. The click handlers read the
 * shared fields rankItems, rankType, subtype, expanded and selectedIndex.
 */
package com.talritix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankUser;
import com.alsania.domain.RankGroup;
import com.alsania.manager.ImageLoader2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageDisplayListener;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own OnClickListener: onClick dispatches on the view id, so any view registered in
 * setListeners needs a matching case there.
 */
public class TalritixAnchorListHeader extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootLayout;

    // 描述布局
    private TextView pkDescription1;
    private TextView pkDescription2;
    private TextView pkDescription3;

    // 礼物布局
    private RelativeLayout giftsLayout;
    private RelativeLayout arrowsLayout;
    private RelativeLayout rank1Layout;
    private RelativeLayout rank2Layout;
    private RelativeLayout rank3Layout;

    private RelativeLayout gift1Layout;
    private RelativeLayout gift2Layout;
    private RelativeLayout gift3Layout;

    // 二级榜单布局
    private LinearLayout subRankLayout;

    private ImageView firstHeaderImage;
    private ImageView secondHeaderImage;
    private ImageView thirdHeaderImage;

    private TextView firstNameText;
    private TextView secondNameText;
    private TextView thirdNameText;

    private TextView room1Text;
    private TextView room2Text;
    private TextView room3Text;

    private ImageView level1Image;
    private ImageView level2Image;
    private ImageView level3Image;

    private RelativeLayout arrow1Layout;
    private RelativeLayout arrow2Layout;
    private RelativeLayout arrow3Layout;

    private ImageView gift1Image;
    private ImageView gift2Image;
    private ImageView gift3Image;

    private TextView gift1Text;
    private TextView gift2Text;
    private TextView gift3Text;

    private ImageView arrow1Image;
    private ImageView arrow2Image;
    private ImageView arrow3Image;

    /**
     * Views of the first sub-rank row, filled by toggleSubRank from entry 0 of the selected
     * group's sub list.
     */
    private TextView subRankNo1Text;
    private TextView subGiftName1Text;
    private TextView subUserName1Text;
    private TextView anchorRankValue1Text;
    private ImageView subGift1Image;
    private ImageView userHead1Image;
    private ImageView subUserRankLevel1Image;

    /**
     * Views of the second sub-rank row, filled from entry 1 of the same sub list when that entry
     * exists.
     */
    private TextView subRankNo2Text;
    private TextView subGiftName2Text;
    private TextView subUserName2Text;
    private TextView anchorRankValue2Text;
    private ImageView subGift2Image;
    private ImageView userHead2Image;
    private ImageView subUserRankLevel2Image;
    /**
     * Tapping this view closes the sub-rank panel through collapse.
     */
    private RelativeLayout arrowUpLayout;
    private FrameLayout subRankImg1Layout;
    private FrameLayout subRankImg2Layout;
    private ImageView anchorRankArrow1Image;
    private ImageView anchorRankArrow2Image;
    /**
     * Container of the second sub-rank row. It is hidden when the selected group has one sub entry
     * and shown when it has two or more.
     */
    private RelativeLayout subRank2Layout;

    /**
     * Starts as an empty list, so the size checks in onClick and toggleSubRank turn clicks before
     * setData into no-ops. setData replaces it with the caller's list.
     */
    private List<RankGroup> rankItems = new ArrayList<RankGroup>();

    /**
     * Chooses both the sizes in adjustLayout and the slot contents in bindData. Values other than
     * 3, 9, 18, 30, 35 and 36 match no case in either switch and leave those views as they were.
     */
    private int rankType;
    /**
     * Set only by setDataWithSubtype and 0 otherwise. A value of 2 selects the 197 dp height with
     * no arrow row. The value is also sent with tracking events and to RoomLauncher.
     */
    private int subtype;
    /**
     * Index of the top slot whose sub-rank panel toggleSubRank opened last, or -1 until it first
     * opens one. The panel-row cases in onClick look up their group through this index.
     */
    private int selectedIndex = -1;
    /**
     * True while the sub-rank panel is open. Together with selectedIndex it lets a second tap on
     * the same slot close the panel instead of filling it again.
     */
    private boolean expanded = false;

    public TalritixAnchorListHeader(Context context) {
        this(context, null);
    }

    public TalritixAnchorListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here. Inflating with this as the root attaches the
     * layout's views directly to this RelativeLayout, so the findViewById lookups below search
     * inside it.
     */
    public TalritixAnchorListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.talritix_anchor_list_header, this);

        rootLayout = findViewById(R.id.rl_root);
        // 描述布局
        pkDescription1 = findViewById(R.id.tv_pk_description1);
        pkDescription2 = findViewById(R.id.tv_pk_description2);
        pkDescription3 = findViewById(R.id.tv_pk_description3);

        giftsLayout = findViewById(R.id.rl_gifts);
        arrowsLayout = findViewById(R.id.rl_arrows);
        rank1Layout = findViewById(R.id.rl_rank1);
        rank2Layout = findViewById(R.id.rl_rank2);
        rank3Layout = findViewById(R.id.rl_rank3);

        gift1Layout = findViewById(R.id.rl_gift1);
        gift2Layout = findViewById(R.id.rl_gift2);
        gift3Layout = findViewById(R.id.rl_gift3);
        subRankLayout = findViewById(R.id.ll_sub_rank);


        firstHeaderImage = findViewById(R.id.iv_first_header);
        secondHeaderImage = findViewById(R.id.iv_second_header);
        thirdHeaderImage = findViewById(R.id.iv_third_header);

        firstNameText = findViewById(R.id.tv_first_name);
        secondNameText = findViewById(R.id.tv_second_name);
        thirdNameText = findViewById(R.id.tv_third_name);

        room1Text = findViewById(R.id.tv_room1);
        room2Text = findViewById(R.id.tv_room2);
        room3Text = findViewById(R.id.tv_room3);

        level1Image = findViewById(R.id.iv_level1);
        level2Image = findViewById(R.id.iv_level2);
        level3Image = findViewById(R.id.iv_level3);

        arrow1Layout = findViewById(R.id.rl_arrow1);
        arrow2Layout = findViewById(R.id.rl_arrow2);
        arrow3Layout = findViewById(R.id.rl_arrow3);

        gift1Image = findViewById(R.id.iv_gift1);
        gift2Image = findViewById(R.id.iv_gift2);
        gift3Image = findViewById(R.id.iv_gift3);

        gift1Text = findViewById(R.id.tv_gift1);
        gift2Text = findViewById(R.id.tv_gift2);
        gift3Text = findViewById(R.id.tv_gift3);

        arrow1Image = findViewById(R.id.iv_arrow1);
        arrow2Image = findViewById(R.id.iv_arrow2);
        arrow3Image = findViewById(R.id.iv_arrow3);

        subRankNo1Text = findViewById(R.id.tv_sub_rank_no1);
        subGiftName1Text = findViewById(R.id.tv_sub_gift_name1);
        subUserName1Text = findViewById(R.id.tv_sub_user_name1);
        anchorRankValue1Text = findViewById(R.id.tv_anchor_rank_value1);
        subGift1Image = findViewById(R.id.iv_sub_gift1);
        userHead1Image = findViewById(R.id.iv_user_head1);
        subUserRankLevel1Image = findViewById(R.id.iv_sub_user_rank_lev1);

        subRankNo2Text = findViewById(R.id.tv_sub_rank_no2);
        subGiftName2Text = findViewById(R.id.tv_sub_gift_name2);
        subUserName2Text = findViewById(R.id.tv_sub_user_name2);
        anchorRankValue2Text = findViewById(R.id.tv_anchor_rank_value2);
        subGift2Image = findViewById(R.id.iv_sub_gift2);
        userHead2Image = findViewById(R.id.iv_user_head2);
        subUserRankLevel2Image = findViewById(R.id.iv_sub_user_rank_lev2);

        arrowUpLayout = findViewById(R.id.rl_arrow_up);

        subRankImg1Layout = findViewById(R.id.fl_sub_rank_img1);
        subRankImg2Layout = findViewById(R.id.fl_sub_rank_img2);
        anchorRankArrow1Image = findViewById(R.id.iv_anchor_rank_arrow1);
        anchorRankArrow2Image = findViewById(R.id.iv_anchor_rank_arrow2);
        subRank2Layout = findViewById(R.id.rl_sub_rank2);

        // The whole header stays GONE, taking no space, until setData makes it visible.
        rootLayout.setVisibility(GONE);
    }

    /**
     * Returns to the height used by types 35 and 36: 212 dp, or 197 dp when subtype is 2. Only the
     * views change; expanded and selectedIndex keep their values, and toggleSubRank clears
     * expanded itself.
     */
    private void collapse() {
        subRankLayout.setVisibility(GONE);
        arrow1Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        arrow2Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        arrow3Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, subtype == 2 ? 197 : 212);
    }

    /**
     * Fills the three top slots from the first three entries of rankItems. It must run after
     * rankType is stored, because the badge loader choice and the switch below both read it.
     */
    private void bindData() {
        // Placeholders go in first so that a slot without an entry (fewer than three items) shows
        // the default icon and no text. Filled slots are overwritten below.
        ImageLoader2.loadHeadResource(getContext(), R.drawable.rank_item_head_icon_default, firstHeaderImage);
        ImageLoader2.loadHeadResource(getContext(), R.drawable.rank_item_head_icon_default, secondHeaderImage);
        ImageLoader2.loadHeadResource(getContext(), R.drawable.rank_item_head_icon_default, thirdHeaderImage);

        ImageLoader2.loadResource(getContext(), R.drawable.rank_item_head_icon_default, gift1Image);
        ImageLoader2.loadResource(getContext(), R.drawable.rank_item_head_icon_default, gift2Image);
        ImageLoader2.loadResource(getContext(), R.drawable.rank_item_head_icon_default, gift3Image);
        firstNameText.setText("");
        secondNameText.setText("");
        thirdNameText.setText("");
        room1Text.setText("");
        room2Text.setText("");
        room3Text.setText("");
        gift1Text.setText("");
        gift2Text.setText("");
        gift3Text.setText("");

        if (rankItems.size() > 0) {
            ImageLoader2.loadHeadImage(getContext(), rankItems.get(0).getRankUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, firstHeaderImage);
            // For types 18, 30 and 36 the level badge is loaded through ImageLoader.getInstance
            // with an ImageDisplayListener; every other type uses ImageLoader2.loadImage. The same
            // choice is repeated for the second and third slots.
            if (rankType == 18 || rankType == 30 || rankType == 36) {
                ImageLoader.getInstance(getContext())
                        .displayImage(rankItems.get(0).getRankUser().getLevelUrl(), level1Image, new ImageDisplayListener(level1Image, 2, getContext()));
            } else {
                ImageLoader2.loadImage(getContext(), rankItems.get(0).getRankUser().getLevelUrl(), level1Image);
            }
            firstNameText.setText(rankItems.get(0).getRankUser().getNickname());
        }
        if (rankItems.size() > 1) {
            ImageLoader2.loadHeadImage(getContext(), rankItems.get(1).getRankUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, secondHeaderImage);
            if (rankType == 18 || rankType == 30 || rankType == 36) {
                ImageLoader.getInstance(getContext())
                        .displayImage(rankItems.get(1).getRankUser().getLevelUrl(), level2Image, new ImageDisplayListener(level2Image, 2, getContext()));
            } else {
                ImageLoader2.loadImage(getContext(), rankItems.get(1).getRankUser().getLevelUrl(), level2Image);
            }
            secondNameText.setText(rankItems.get(1).getRankUser().getNickname());
        }
        if (rankItems.size() > 2) {
            ImageLoader2.loadHeadImage(getContext(), rankItems.get(2).getRankUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, thirdHeaderImage);
            if (rankType == 18 || rankType == 30 || rankType == 36) {
                ImageLoader.getInstance(getContext())
                        .displayImage(rankItems.get(2).getRankUser().getLevelUrl(), level3Image, new ImageDisplayListener(level3Image, 2, getContext()));
            } else {
                ImageLoader2.loadImage(getContext(), rankItems.get(2).getRankUser().getLevelUrl(), level3Image);
            }
            thirdNameText.setText(rankItems.get(2).getRankUser().getNickname());
        }

        // The text under each slot depends on the type: room id for 3 and 9, the entry's count for
        // 18, and nothing for 30, which keeps the empty text from the reset above. Types 35 and 36
        // fill the gift icon and gift text instead.
        switch (rankType) {
            case 3:
                if (rankItems.size() > 0) {
                    room1Text.setText(String.valueOf(rankItems.get(0).getRankUser().getRoomId()));
                }
                if (rankItems.size() > 1) {
                    room2Text.setText(String.valueOf(rankItems.get(1).getRankUser().getRoomId()));
                }
                if (rankItems.size() > 2) {
                    room3Text.setText(String.valueOf(rankItems.get(2).getRankUser().getRoomId()));
                }
                break;
            case 9:
                if (rankItems.size() > 0) {
                    room1Text.setText(String.valueOf(rankItems.get(0).getRankUser().getRoomId()));
                }
                if (rankItems.size() > 1) {
                    room2Text.setText(String.valueOf(rankItems.get(1).getRankUser().getRoomId()));
                }
                if (rankItems.size() > 2) {
                    room3Text.setText(String.valueOf(rankItems.get(2).getRankUser().getRoomId()));
                }
                break;
            case 18:
                if (rankItems.size() > 0) {
                    room1Text.setText(String.valueOf(rankItems.get(0).getRankUser().getCount()));
                }
                if (rankItems.size() > 1) {
                    room2Text.setText(String.valueOf(rankItems.get(1).getRankUser().getCount()));
                }
                if (rankItems.size() > 2) {
                    room3Text.setText(String.valueOf(rankItems.get(2).getRankUser().getCount()));
                }
                break;
            case 30:
                break;
            case 35:
                if (rankItems.size() > 0) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(0).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift1Image);
                    // The count is joined with the suffix 个, so a count of 5 shows as 5个. Types 35
                    // and 36 fill the slots in the same way.
                    gift1Text.setText(String.valueOf(rankItems.get(0).getRankUser().getCount() + "个"));
                }
                if (rankItems.size() > 1) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(1).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift2Image);
                    gift2Text.setText(String.valueOf(rankItems.get(1).getRankUser().getCount() + "个"));
                }
                if (rankItems.size() > 2) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(2).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift3Image);
                    gift3Text.setText(String.valueOf(rankItems.get(2).getRankUser().getCount() + "个"));
                }
                break;
            case 36:
                if (rankItems.size() > 0) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(0).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift1Image);
                    gift1Text.setText(String.valueOf(rankItems.get(0).getRankUser().getCount() + "个"));
                }
                if (rankItems.size() > 1) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(1).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift2Image);
                    gift2Text.setText(String.valueOf(rankItems.get(1).getRankUser().getCount() + "个"));
                }
                if (rankItems.size() > 2) {
                    ImageLoader2.loadImageWithDefault(getContext(), rankItems.get(2).getRankUser().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift3Image);
                    gift3Text.setText(String.valueOf(rankItems.get(2).getRankUser().getCount() + "个"));
                }
                break;
        }
    }

    /**
     * Arrow and gift views of the same slot share a case in onClick, so tapping either one toggles
     * that slot's sub-rank panel.
     */
    private void setListeners() {
        arrow1Layout.setOnClickListener(this);
        arrow2Layout.setOnClickListener(this);
        arrow3Layout.setOnClickListener(this);
        gift1Layout.setOnClickListener(this);
        gift2Layout.setOnClickListener(this);
        gift3Layout.setOnClickListener(this);
        rank1Layout.setOnClickListener(this);
        rank2Layout.setOnClickListener(this);
        rank3Layout.setOnClickListener(this);

        arrowUpLayout.setOnClickListener(this);
        subRankImg1Layout.setOnClickListener(this);
        subRankImg2Layout.setOnClickListener(this);
        anchorRankArrow1Image.setOnClickListener(this);
        anchorRankArrow2Image.setOnClickListener(this);

    }

    /**
     * Sets badge sizes, whether the gift and arrow rows are shown, and the collapsed root height
     * for the current rankType. It also reads subtype, so subtype must already be stored. For
     * example, type 35 with subtype 2 gives 32 by 15 dp badges, a 197 dp root and a hidden arrow
     * row.
     */
    private void adjustLayout() {
        switch (rankType) {
            case 3:
            case 9:
            case 18:
                // Types 3, 9 and 18 share 32 dp wide badges and a 178 dp header, with both the
                // gift row and the arrow row hidden.
                setViewSize(level1Image, 32, 15);
                setViewSize(level2Image, 32, 15);
                setViewSize(level3Image, 32, 15);
                giftsLayout.setVisibility(GONE);
                arrowsLayout.setVisibility(GONE);
                setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 178);
                break;
            case 30:
                // Type 30 differs from 3, 9 and 18 only in its 34 dp badge width.
                setViewSize(level1Image, 34, 15);
                setViewSize(level2Image, 34, 15);
                setViewSize(level3Image, 34, 15);
                giftsLayout.setVisibility(GONE);
                arrowsLayout.setVisibility(GONE);
                setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 178);
                break;
            case 35:
                setViewSize(level1Image, 32, 15);
                setViewSize(level2Image, 32, 15);
                setViewSize(level3Image, 32, 15);
                // Subtype 2 is 15 dp shorter and has no arrow row. Other subtypes show the arrows
                // at 212 dp. These are the same two heights that collapse returns to.
                if (subtype != 2) {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 212);
                    arrowsLayout.setVisibility(VISIBLE);
                } else {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 197);
                    arrowsLayout.setVisibility(GONE);
                }
                break;
            case 36:
                setViewSize(level1Image, 34, 15);
                setViewSize(level2Image, 34, 15);
                setViewSize(level3Image, 34, 15);
                if (subtype != 2) {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 212);
                    arrowsLayout.setVisibility(VISIBLE);
                } else {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 197);
                    arrowsLayout.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * The list is kept by reference, not copied, and later clicks read from it. Each call resizes,
     * rebinds and re-registers listeners; setOnClickListener replaces the old listener, so
     * repeated calls do not stack. The sub-rank panel is hidden and expanded is cleared, but
     * selectedIndex keeps its value.
     */
    public void setData(List<RankGroup> items, int rankType) {
        // expanded is cleared below but selectedIndex is not. Because expanded is false, the next
        // toggleSubRank call on any slot opens the panel, even for the slot that was selected
        // before.
        this.rankItems = items;
        this.rankType = rankType;
        rootLayout.setVisibility(VISIBLE);
        subRankLayout.setVisibility(GONE);
        expanded = false;
        arrow1Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        arrow2Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        arrow3Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
        // adjustLayout uses the rankType just stored and the subtype from setDataWithSubtype, or
        // the subtype left by an earlier call.
        adjustLayout();
        bindData();
        setListeners();
    }

    @SuppressLint("SetTextI18n")
    private void toggleSubRank(int index) {
        if (rankItems.size() > index) {
            if (rankItems.get(index).getSubList().size() == 0) {
                return;
            }


            // Closes only when the panel is open and the tap is on the slot already selected. A
            // tap on another slot while the panel is open switches it to that slot's group. For
            // example: tap slot 0 to open it, tap slot 1 to switch to group 1, tap slot 1 again to
            // close.
            if (expanded && selectedIndex != -1 && selectedIndex == index) {
                expanded = false;
                collapse();
            } else {
                expanded = true;
                selectedIndex = index;


                // Exactly one arrow points up, the selected one. The other two are reset because
                // an earlier selection may have left its arrow up.
                switch (index) {
                    case 0:
                        arrow1Image.setImageResource(R.drawable.icon_talritix_rank_arrow_up);
                        arrow2Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        arrow3Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        break;
                    case 1:
                        arrow1Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        arrow2Image.setImageResource(R.drawable.icon_talritix_rank_arrow_up);
                        arrow3Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        break;
                    case 2:
                        arrow1Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        arrow2Image.setImageResource(R.drawable.icon_talritix_rank_arrow_down);
                        arrow3Image.setImageResource(R.drawable.icon_talritix_rank_arrow_up);
                        break;
                }

                subRankLayout.setVisibility(VISIBLE);

                ArrayList<RankUser> rankUsers = rankItems.get(index).getSubList();
                // The root height follows the number of sub entries: 277 dp with one entry and the
                // second row hidden, or 345 dp with two or more, because the second check
                // overrides the first. A sub list of three entries gives 345 dp and shows entries
                // 0 and 1.
                if (rankUsers.size() > 0) {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 277);
                    subRank2Layout.setVisibility(GONE);
                    RankUser item = rankUsers.get(0);
                    // Row badges are fixed by position: the first row always gets the silver
                    // background and the second the copper one, whatever rank the entry holds.
                    subRankNo1Text.setBackgroundResource(R.drawable.icon_talritix_rank_silver);
                    ImageLoader2.loadImage(getContext(), item.getGiftImage(), subGift1Image);
                    ImageLoader2.loadUserHead(getContext(), item.getAvatar(), userHead1Image);
                    ImageLoader2.loadImage(getContext(), item.getLevelUrl(), subUserRankLevel1Image);
                    subGiftName1Text.setText(item.getGiftName());
                    subUserName1Text.setText(item.getNickname());
                    anchorRankValue1Text.setText(item.getCount() + "个");
                }
                if (rankUsers.size() > 1) {
                    setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, 345);
                    subRank2Layout.setVisibility(VISIBLE);
                    RankUser item = rankUsers.get(1);
                    subRankNo2Text.setBackgroundResource(R.drawable.icon_talritix_rank_copper);
                    ImageLoader2.loadImage(getContext(), item.getGiftImage(), subGift2Image);
                    ImageLoader2.loadUserHead(getContext(), item.getAvatar(), userHead2Image);
                    ImageLoader2.loadImage(getContext(), item.getLevelUrl(), subUserRankLevel2Image);
                    subGiftName2Text.setText(item.getGiftName());
                    subUserName2Text.setText(item.getNickname());
                    anchorRankValue2Text.setText(item.getCount() + "个");
                }
            }
        }
    }

    /**
     * Picks one string resource by pkInviteId and puts the same text into all three description
     * views. Ids other than 0, 1 and 2 keep the initial pk_description0. Only pkDescription1 is
     * checked for null before all three views are written.
     */
    public void setPKDescription(int pkInviteId) {
        if (pkDescription1 != null) {
            int descTxtId = R.string.pk_description0;
            switch (pkInviteId) {
                case 0:
                    descTxtId = R.string.pk_description0;
                    break;
                case 1:
                    descTxtId = R.string.pk_description1;
                    break;
                case 2:
                    descTxtId = R.string.pk_description2;
                    break;
            }

            String description = getResources().getString(descTxtId);
            pkDescription1.setText(description);
            pkDescription2.setText(description);
            pkDescription3.setText(description);
        }
    }

    /**
     * Routes a tapped entry by its type: 2 opens CardActivity for the entry's uid, 1 launches the
     * entry's room, and any other type does nothing. Both paths send a Ranking/RankingList click
     * event that carries rankType and subtype. Top slots and panel rows both call this method.
     */
    public void onRankItemClick(RankUser rankUser) {
        if (rankUser.getType() == 2) {
            // When this call returns true, the method returns before any event is tracked or the
            // card is opened.
            if (LoginListDialogActivity.startIfLoggedInFromContext(getContext())) {
                return;
            }

            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("Ranking");
            builder.setPage("RankingList");
            builder.setElement("User");
            builder.setAction(EventAction.Click);
            builder.addParam("rankTypeId", rankType);
            builder.addParam("subtype", subtype);
            builder.addParam("uid", rankUser.getUid());
            tracker.track(builder.build());

            Intent intent = new Intent();
            intent.setClass(getContext(), CardActivity.class);
            Bundle bundle = new Bundle();
            // The uid is passed as an int extra under the key id.
            bundle.putInt("id", rankUser.getUid());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (rankUser.getType() == 1) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("Ranking");
            builder.setPage("RankingList");
            builder.setElement("Room");
            builder.setAction(EventAction.Click);
            builder.addParam("rankTypeId", rankType);
            builder.addParam("subtype", subtype);
            builder.addParam("roomId", rankUser.getRoomId());
            tracker.track(builder.build());
            // The source tab id given to RoomLauncher comes from the same rankType and subtype
            // that were tracked above.
            RoomLauncher.start(getContext(), rankUser.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType, subtype));
        }
    }

    @Override
    public void onClick(View v) {
        // Top slots check the list size first, so tapping an empty slot does nothing, for example
        // slot 3 when only two entries exist.
        switch (v.getId()) {
            case R.id.rl_rank1:
                if (rankItems.size() < 1) {
                    return;
                }
                onRankItemClick(rankItems.get(0).getRankUser());
                break;
            case R.id.rl_rank2:
                if (rankItems.size() < 2) {
                    return;
                }
                onRankItemClick(rankItems.get(1).getRankUser());
                break;
            case R.id.rl_rank3:
                if (rankItems.size() < 3) {
                    return;
                }
                onRankItemClick(rankItems.get(2).getRankUser());
                break;
            case R.id.rl_arrow1:
            case R.id.rl_gift1:
                toggleSubRank(0);
                break;
            case R.id.rl_arrow2:
            case R.id.rl_gift2:
                toggleSubRank(1);
                break;
            case R.id.rl_arrow3:
            case R.id.rl_gift3:
                toggleSubRank(2);
                break;
            // Closes the panel the same way a second tap in toggleSubRank does, and leaves
            // selectedIndex unchanged.
            case R.id.rl_arrow_up:
                expanded = false;
                collapse();
                break;
            // Panel-row taps read the entry from the group at selectedIndex, the group
            // toggleSubRank opened last. Row 1 maps to sub entry 0 and row 2 to sub entry 1,
            // matching how toggleSubRank filled the rows.
            case R.id.fl_sub_rank_img1:
            case R.id.iv_anchor_rank_arrow1:
                onRankItemClick(rankItems.get(selectedIndex).getSubList().get(0));
                break;
            case R.id.fl_sub_rank_img2:
            case R.id.iv_anchor_rank_arrow2:
                onRankItemClick(rankItems.get(selectedIndex).getSubList().get(1));
                break;
        }
    }

    /**
     * Converts the given sizes from dp to pixels with DensityUtils.dip2px and applies them.
     * Passing MATCH_PARENT for a dimension keeps that dimension's current value rather than
     * setting it. The calls in this class pass it only as width, so the root keeps its inflated
     * width. The cast requires the view's layout params to be RelativeLayout.LayoutParams.
     */
    public void setViewSize(View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width != LayoutParams.MATCH_PARENT) {
            layoutParams.width = DensityUtils.dip2px(width);
        }
        if (height != LayoutParams.MATCH_PARENT) {
            layoutParams.height = DensityUtils.dip2px(height);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Stores subtype before delegating, so adjustLayout and later collapse calls see the new
     * value. Plain setData keeps whatever subtype was stored last, which is 0 by default. setData
     * assigns rankItems again, so the first assignment here has no further effect.
     */
    public void setDataWithSubtype(List<RankGroup> items, int rankType, int subtype) {
        this.rankItems = items;
        this.subtype = subtype;
        setData(items, rankType);
    }
}
