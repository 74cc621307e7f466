/*
 * Backs one grid page of gift tiles, each showing an icon, name, price and, when positive, a count
 * badge. A new tile is built once, and its child views are cached in a GiftViewHolder stored as
 * the view's tag, so recycled views skip that work. Every tile's clickable layout shares the
 * listener passed in and is tagged with its GiftBean, so the listener can tell from the clicked
 * view which gift was tapped.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private Context context;
    private List<GiftBean> gifts;
    private StampGiftDialog.GiftItemClickListener clickListener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GiftGridAdapter(List<GiftBean> gifts, Context context, StampGiftDialog.GiftItemClickListener clickListener) {
        this.gifts = gifts;
        this.context = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(this.context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid instead of failing.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        GiftViewHolder viewHolder;
        // Only freshly inflated views need their children looked up and their background built; a
        // recycled v already carries both through its tag.
        if (v == null) {
            viewHolder = new GiftViewHolder();
            v = inflater.inflate(R.layout.show_gift_item, null);
            viewHolder.iconView = (ImageView) v.findViewById(R.id.iv_gift_item);
            viewHolder.nameView = (TextView) v.findViewById(R.id.tv_gift_item_name);
            viewHolder.priceView = (TextView) v.findViewById(R.id.tv_gift_item_price);
            viewHolder.countView = (TextView) v.findViewById(R.id.tv_show_gift_count);
            viewHolder.itemLayout = (LinearLayout) v.findViewById(R.id.ll_show_gift);
            // Builds a state-dependent background from the selected-gift drawable and a
            // transparent colour, once per tile view.
            viewHolder.itemLayout.setBackgroundDrawable(Utils.createSelectorDrawable(R.drawable.gift_selected_bg, R.color.transparent));
            v.setTag(viewHolder);
        }
        // Read back from the tag on both paths, so the same code fills new and recycled views.
        viewHolder = (GiftViewHolder) v.getTag();
        GiftBean gift = gifts.get(position);
        imageLoader.displayImage(gift.getPic_url(), viewHolder.iconView);
        viewHolder.nameView.setText(gift.getName());
        viewHolder.priceView.setText("乐币:" + gift.getPrice());
        // Both branches set visibility explicitly because a recycled tile may still show the
        // previous gift's count; zero or negative counts hide the badge.
        if (gift.getGiftNum() > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText("" + gift.getGiftNum());
        } else {
            viewHolder.countView.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(clickListener);
        // The tag is reset on every bind, so a recycled tile reports the gift now at this position
        // and not the one it showed before.
        viewHolder.itemLayout.setTag(gift);
        return v;
    }

    private class GiftViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView priceView;
        TextView countView;
        LinearLayout itemLayout;
    }

}
