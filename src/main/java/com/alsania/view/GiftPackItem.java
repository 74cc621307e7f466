/*
 * Displays one pack gift as an image with its count. Tapping the image records a click event for
 * the room, then opens a centred popup with the gift's image, name, price, star value and wealth
 * gain. bind() stores the gift as the image view's tag and the room id in a field, and the shared
 * click listener reads both at click time, so a later bind changes what the next tap shows. Every
 * constructor inflates the same layout through initViews().
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

/**
 * 宝箱礼物背包项
 */
public class GiftPackItem extends RelativeLayout {
    private ImageLoader imageLoader;
    private ImageView picView;
    private TextView numView;
    private GiftClickListener clickListener;
    private Context context;
    /**
     * Room id from the last bind(), sent with each click event.
     */
    private int roomId;

    public GiftPackItem(Context context) {
        super(context);
        initViews();
    }

    public GiftPackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftPackItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated straight into this layout, so the views found next are its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_gift_packet, this);
        picView = (ImageView) findViewById(R.id.iv_gift_packet_pic);
        numView = (TextView) findViewById(R.id.tv_gift_packet_num);
        context = getContext();
        clickListener = new GiftClickListener();
        imageLoader = ImageLoader.getInstance(context);
    }

    public void bind(ShowGiftPack gift, int roomId) {
        if (gift == null) {
            // A null gift returns early and keeps the previous image, count, tag and room id.
            return;
        }
        this.roomId = roomId;
        imageLoader.displayImage(gift.pic_url, picView);
        numView.setText("" + gift.num);
        numView.setBackgroundResource(R.drawable.icon_giftpacket_gift_num);
        // The tag carries the gift to GiftClickListener, which has no other reference to it.
        picView.setTag(gift);
        picView.setOnClickListener(clickListener);
    }

    /**
     * 礼物描述弹窗
     *
     * @param showGiftPack 礼物
     */
    public void showGiftDialog(ShowGiftPack showGiftPack) {
        PopupDialog popupDialog = new PopupDialog();
        // Inflated without a parent, because the popup supplies the container.
        View view = View.inflate(context, R.layout.dialog_giftpacket_gift, null);

        /** 礼物图片 **/
        ImageView giftImageView = (ImageView) view.findViewById(R.id.iv_gift_packet);
        imageLoader.displayImage(showGiftPack.pic_url, giftImageView);

        /** 礼物名称 **/
        TextView nameTextView = (TextView) view.findViewById(R.id.tv_gift_name);

        /** 礼物价格 **/
        TextView priceTextView = (TextView) view.findViewById(R.id.tv_gift_price_num);

        /** 礼物飘星数量 **/
        TextView starTextView = (TextView) view.findViewById(R.id.tv_gift_star_value_num);

        /** 增加钻石数量 **/
        TextView jewelTextView = (TextView) view.findViewById(R.id.tv_jewel_num);
        nameTextView.setText("" + showGiftPack.name);
        // The price gets two leading spaces, while star value and wealth each get a leading plus
        // sign. For example, price 50 shows "  50" and add_value 10 shows "+10".
        priceTextView.setText("  " + showGiftPack.price);
        starTextView.setText("+" + showGiftPack.add_value);
        jewelTextView.setText("+" + showGiftPack.total_wealth);

        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }
            }
        });
        // Shown centred, 219dp wide and as tall as its content.
        popupDialog.show(context, view, 1.0f, Gravity.CENTER, DensityUtils.dip2px(context, 219f), LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
    }

    /**
     * An inner class, so it reads the outer item's current roomId and opens the dialog on that
     * item.
     */
    public class GiftClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            //如果为空代表没有
            ShowGiftPack showGiftPack = (ShowGiftPack) v.getTag();
            // A view never passed through bind() has no tag, and the tap is ignored.
            if (showGiftPack == null) {
                return;
            }

            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("TreasureBox");
            builder.setPage("GiftPage");
            builder.setElement("Gift");
            builder.setAction(EventAction.Click);
            builder.put("roomId", roomId);
            // The event is sent before the dialog opens.
            tracker.track(builder.build());
            showGiftDialog(showGiftPack);
        }
    }
}
