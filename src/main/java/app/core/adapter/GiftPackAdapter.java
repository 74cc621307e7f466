/*
 * Fills a ListView of gift packs: setData supplies the list, and getView binds each pack's icon,
 * name with price, count and two value changes into a recycled gift_pack_cell row. Icons load
 * through the Volley ImageLoader obtained from the activity; the activity also supplies the price
 * label string.
 */
package app.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowGiftPack;
import com.talritix.ui.R;

import java.util.ArrayList;

public class GiftPackAdapter extends BaseAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private ArrayList<ShowGiftPack> packs = new ArrayList<>();

    public GiftPackAdapter(Activity activity, int roomId) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance(activity);
    }

    public void setData(ArrayList<ShowGiftPack> packs) {
        // The list is kept as given, not copied; null becomes an empty list so getCount and
        // getItem never meet a null.
        this.packs = packs == null ? new ArrayList<ShowGiftPack>() : packs;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public ShowGiftPack getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row to reuse: the cell is inflated once and its child views
        // cached in a ViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_pack_cell, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_gift_name_price);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_gift_num);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_gift_beauty_change);
            holder.wealthView = (TextView) convertView.findViewById(R.id.tv_gift_wealth_change);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, because a recycled row still shows the previous pack's
        // values; the count shows as "x" plus the number, e.g. "x3".
        ShowGiftPack pack = getItem(position);
        imageLoader.displayImage(pack.pic_url, holder.iconView);
        holder.priceView.setText(pack.name + activity.getString(R.string.gift_pack_price) + pack.price);
        holder.numView.setText("x" + pack.num);
        holder.valueView.setText("明星值 +" + pack.add_value);
        holder.wealthView.setText("财富值 +" + pack.total_wealth);
        return convertView;
    }

    /**
     * Caches one cell's five child views; it lives as the row view's tag.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView priceView;
        private TextView numView;
        private TextView valueView;
        private TextView wealthView;
    }
}
