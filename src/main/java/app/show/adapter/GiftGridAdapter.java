/*
 * Lays out gifts in a list whose rows each hold four equal-width cells, each showing a gift's
 * image, name and two text lines. getCount turns the gift count into a row count. getView maps row
 * r to gifts 4r through 4r+3, hides cells past the end of the list and chooses the row background
 * by position. viewType decides which gift fields go into the two text lines. Tapping a visible
 * cell passes the gift and its index in the list to selectGift on the hosting GiftActivity.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftItem;
import com.alsania.provider.DataInitializer;
import com.alsania.ui.GiftActivity;
import com.talritix.ui.R;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private List<GiftItem> gifts;
    private LayoutInflater inflater;
    /**
     * Pixel width of each of the four cells, a quarter of the display width, computed once in the
     * constructor and not recomputed later.
     */
    int columnWidth;
    ImageLoader imageLoader;
    private GiftActivity activity;
    /**
     * 0 shows beauty value and price, 1 shows price and service time; other values leave a cell's
     * text lines untouched.
     */
    private int viewType = 0;

    public GiftGridAdapter(List<GiftItem> gifts, Context context) {
        this.gifts = gifts;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance(context);
        // The context must be a GiftActivity: it is cast here, its window supplies the display
        // width and it receives the clicks, so any other context throws ClassCastException.
        this.activity = (GiftActivity) context;
        // For example, a 1080-pixel-wide display gives 270-pixel cells; integer division drops any
        // remainder, so the four cells can fall a few pixels short of the full width.
        this.columnWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        DataInitializer.init();
    }

    /**
     * Replaces the whole list and notifies, so rows are recounted and rebound from the new gifts.
     */
    public void setGifts(List<GiftItem> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows already on screen keep the old text layout until the adapter is
     * refreshed, for example through setGifts.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        // Always returns one row more than the gifts fill, so the last row has every cell hidden
        // and shows only the bottom background. With 8 gifts, 8 / 4 + 1 = 3 rows, the third one
        // empty. With 9 gifts, 9 / 4 + 2 = 4 rows: row 2 holds gift 8 and row 3 is empty. A null
        // or empty list gives 0 rows.
        if (this.gifts != null && this.gifts.size() > 0) {
            if (this.gifts.size() % 4 == 0) {
                return this.gifts.size() / 4 + 1;
            } else {
                return this.gifts.size() / 4 + 1 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, not a gift, since one row stands for up to four gifts.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        View rowView = convertView;
        // Child lookups and cell widths are set only when a row is first inflated; reused rows get
        // their holder back from the tag.
        if (convertView == null) {
            holder = new GiftViewHolder();
            rowView = this.inflater.inflate(R.layout.gift_list_item1, null);
            holder.rowLayout = (LinearLayout) rowView
                    .findViewById(R.id.gift_list_item);
            holder.layout1 = (RelativeLayout) rowView
                    .findViewById(R.id.rl_gift_item_layout1);
            holder.image1 = (ImageView) rowView.findViewById(R.id.iv_gift_image1);
            holder.vipImage1 = (ImageView) rowView.findViewById(R.id.iv_vip_image1);
            holder.nameMoney1 = (TextView) rowView
                    .findViewById(R.id.tv_gift_nane_money1);
            holder.beautyValue1 = (TextView) rowView
                    .findViewById(R.id.tv_gift_beautyvalue1);
            holder.moneyValue1 = (TextView) rowView
                    .findViewById(R.id.tv_gift_moneyvalue1);
            holder.layout2 = (RelativeLayout) rowView
                    .findViewById(R.id.rl_gift_item_layout2);
            holder.image2 = (ImageView) rowView.findViewById(R.id.iv_gift_image2);
            holder.vipImage2 = (ImageView) rowView.findViewById(R.id.iv_vip_image2);
            holder.nameMoney2 = (TextView) rowView
                    .findViewById(R.id.tv_gift_nane_money2);
            holder.beautyValue2 = (TextView) rowView
                    .findViewById(R.id.tv_gift_beautyvalue2);
            holder.moneyValue2 = (TextView) rowView
                    .findViewById(R.id.tv_gift_moneyvalue2);
            holder.layout3 = (RelativeLayout) rowView
                    .findViewById(R.id.rl_gift_item_layout3);
            holder.image3 = (ImageView) rowView.findViewById(R.id.iv_gift_image3);
            holder.vipImage3 = (ImageView) rowView.findViewById(R.id.iv_vip_image3);
            holder.nameMoney3 = (TextView) rowView
                    .findViewById(R.id.tv_gift_nane_money3);
            holder.beautyValue3 = (TextView) rowView
                    .findViewById(R.id.tv_gift_beautyvalue3);
            holder.moneyValue3 = (TextView) rowView
                    .findViewById(R.id.tv_gift_moneyvalue3);
            holder.layout4 = (RelativeLayout) rowView
                    .findViewById(R.id.rl_gift_item_layout4);
            holder.image4 = (ImageView) rowView.findViewById(R.id.iv_gift_image4);
            holder.vipImage4 = (ImageView) rowView.findViewById(R.id.iv_vip_image4);
            holder.nameMoney4 = (TextView) rowView
                    .findViewById(R.id.tv_gift_nane_money4);
            holder.beautyValue4 = (TextView) rowView
                    .findViewById(R.id.tv_gift_beautyvalue4);
            holder.moneyValue4 = (TextView) rowView
                    .findViewById(R.id.tv_gift_moneyvalue4);
            // Fixes each cell at columnWidth pixels; this runs once per inflated row, and reused
            // rows keep these params.
            holder.layout1.getLayoutParams().width = columnWidth;
            holder.layout2.getLayoutParams().width = columnWidth;
            holder.layout3.getLayoutParams().width = columnWidth;
            holder.layout4.getLayoutParams().width = columnWidth;

            rowView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // offset is the absolute index into gifts of the cell being bound, reassigned for each of
        // the four cells.
        int offset = 0;
        // Row 0 gets the top background and the last row gets the bottom one; all others get the
        // middle. For example, with 9 gifts, row 3 is the bottom.
        if (position == 0) {//大背景
            holder.rowLayout.setBackgroundResource(R.drawable.store_vip_top);
        } else if (position == getCount() - 1) {
            holder.rowLayout.setBackgroundResource(R.drawable.store_vip_bottom);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.store_vip_middle);
        }
            GiftItem gift;
            // The first cell of row r is gift 4r; for row 2 that is gift 8.
            offset = position * 4;
            // Cells past the list end are hidden, not left blank, so a recycled row does not show
            // gifts from its previous position.
            if (offset < this.gifts.size()) {
                gift = this.gifts.get(offset);
                this.imageLoader.displayImage(gift.getImageUrl(), holder.image1);
                // Type 0: the beauty line shows the beauty_add label plus the gift's beauty value,
                // and the money line shows the bare price.
                if (this.viewType == 0) {
                    holder.nameMoney1.setText(gift.getName());
                    holder.beautyValue1.setText(rowView.getResources().getString
                            (R.string.beauty_add) + gift.getBeautyValue());
                    holder.moneyValue1.setVisibility(View.VISIBLE);
                    holder.moneyValue1.setText("" + gift.getPrice());
                    holder.vipImage1.setVisibility(View.GONE);
                } else if (this.viewType == 1) {
                    holder.vipImage1.setVisibility(View.GONE);
                    holder.nameMoney1.setText(gift.getName());
                    holder.beautyValue1.setText(" " + gift.getPrice());
                    holder.moneyValue1.setVisibility(View.VISIBLE);
                    holder.moneyValue1.setText(rowView.getResources().getString
                            (R.string.service_time_add) + gift.getServiceTime());

                }
                // Visibility is restored here because a recycled row may have had this cell hidden
                // for a short last row.
                holder.layout1.setVisibility(View.VISIBLE);
                // The listener captures offset and gift at bind time; a new one per bind keeps the
                // click tied to the gift now in this cell.
                holder.layout1.setOnClickListener(new GiftClickListener(offset, gift));
            } else {
                holder.layout1.setVisibility(View.GONE);
            }

            // Second cell, gift 4r+1, bound like the first with the same two viewType layouts.
            offset = position * 4 + 1;
            if (offset < this.gifts.size()) {
                GiftItem g2 = this.gifts.get(offset);
                this.imageLoader.displayImage(g2.getImageUrl(), holder.image2);
                if (this.viewType == 0) {
                    holder.nameMoney2.setText(g2.getName());
                    holder.beautyValue2.setText(rowView.getResources().getString
                            (R.string.beauty_add) + g2.getBeautyValue());
                    holder.moneyValue2.setVisibility(View.VISIBLE);
                    holder.moneyValue2.setText("" + g2.getPrice());
                    holder.vipImage2.setVisibility(View.GONE);
                } else if (this.viewType == 1) {
                    holder.vipImage2.setVisibility(View.GONE);
                    holder.nameMoney2.setText(g2.getName());
                    holder.beautyValue2.setText(" " + g2.getPrice());
                    holder.moneyValue2.setText(rowView.getResources().getString
                            (R.string.service_time_add) + g2.getServiceTime());
                    holder.moneyValue2.setVisibility(View.VISIBLE);
                }
                holder.layout2.setVisibility(View.VISIBLE);
                holder.layout2.setOnClickListener(new GiftClickListener(offset, g2));
            } else {
                holder.layout2.setVisibility(View.GONE);
            }

            // Third cell, gift 4r+2; in the 9-gift example, row 2 hides this cell because index 10
            // is past the end.
            offset = position * 4 + 2;
            if (offset < this.gifts.size()) {
                GiftItem g3 = this.gifts.get(offset);
                this.imageLoader.displayImage(g3.getImageUrl(), holder.image3);
                if (this.viewType == 0) {
                    holder.nameMoney3.setText(g3.getName());
                    holder.beautyValue3.setText(rowView.getResources().getString
                            (R.string.beauty_add) + g3.getBeautyValue());
                    holder.moneyValue3.setVisibility(View.VISIBLE);
                    holder.moneyValue3.setText("" + g3.getPrice());
                    holder.vipImage3.setVisibility(View.GONE);
                } else if (this.viewType == 1) {
                    holder.vipImage3.setVisibility(View.GONE);
                    holder.nameMoney3.setText(g3.getName());
                    holder.beautyValue3.setText(" " + g3.getPrice());
                    holder.moneyValue3.setVisibility(View.VISIBLE);
                    holder.moneyValue3.setText(rowView.getResources().getString
                            (R.string.service_time_add) + g3.getServiceTime());
                }
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout3.setOnClickListener(new GiftClickListener(offset, g3));
            } else {
                holder.layout3.setVisibility(View.GONE);
            }

            // Fourth cell, gift 4r+3, the last one in the row.
            offset = position * 4 + 3;
            if (offset < this.gifts.size()) {
                GiftItem g4 = this.gifts.get(offset);
                this.imageLoader.displayImage(g4.getImageUrl(), holder.image4);
                if (this.viewType == 0) {
                    holder.nameMoney4.setText(g4.getName());
                    holder.beautyValue4.setText(rowView.getResources().getString
                            (R.string.beauty_add) + g4.getBeautyValue());
                    holder.moneyValue4.setVisibility(View.VISIBLE);
                    holder.moneyValue4.setText("" + g4.getPrice());
                    holder.vipImage4.setVisibility(View.GONE);
                } else if (this.viewType == 1) {
                    holder.vipImage4.setVisibility(View.GONE);
                    holder.nameMoney4.setText(g4.getName());
                    holder.beautyValue4.setText(" " + g4.getPrice());
                    holder.moneyValue4.setVisibility(View.VISIBLE);
                    holder.moneyValue4.setText(rowView.getResources().getString
                            (R.string.service_time_add) + g4.getServiceTime());
                }
                holder.layout4.setVisibility(View.VISIBLE);
                holder.layout4.setOnClickListener(new GiftClickListener(offset, g4));
            } else {
                holder.layout4.setVisibility(View.GONE);
            }

        return rowView;
    }

    /**
     * Caches the row's background layout and, for each of the four cells, its container, image,
     * vip badge and three text views; suffixes 1 to 4 give the cell's column.
     */
    private class GiftViewHolder {
        LinearLayout rowLayout;
        RelativeLayout layout1;
        ImageView image1;
        ImageView vipImage1;
        TextView nameMoney1;
        TextView beautyValue1;
        TextView moneyValue1;
        RelativeLayout layout2;
        ImageView image2;
        ImageView vipImage2;
        TextView nameMoney2;
        TextView beautyValue2;
        TextView moneyValue2;
        RelativeLayout layout3;
        ImageView image3;
        ImageView vipImage3;
        TextView nameMoney3;
        TextView beautyValue3;
        TextView moneyValue3;
        RelativeLayout layout4;
        ImageView image4;
        ImageView vipImage4;
        TextView nameMoney4;
        TextView beautyValue4;
        TextView moneyValue4;
    }

    /**
     * Holds the absolute index into the gift list and the gift itself for one cell.
     */
    private class GiftClickListener implements View.OnClickListener {
        private int giftIndex;
        private GiftItem gift;

        public GiftClickListener(int giftIndex, GiftItem gift) {
            this.giftIndex = giftIndex;
            this.gift = gift;
        }


        @Override
        public void onClick(View view) {

            // Hands the selection to the GiftActivity taken from the constructor's context.
            activity.selectGift(giftIndex, gift);
        }
    }


}
