/*
 * Binds purchasable vehicle props to grid cells. Each cell loads the prop image by URL, shows
 * name, remaining time and a price in "乐币", and uses the discounted price when discount is not
 * 100. PropPagerAdapter2 creates one of these per page over a slice of its list. Tapping a cell
 * hands its prop to the PropDialogManager's showBuyMotoring.
 */
package app.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropDialogManager;
import com.talritix.ui.R;

import java.util.List;

public class MotoringBuyAdapter extends BaseAdapter {
    private List<ShowProp> props;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private PropDialogManager manager;

    public MotoringBuyAdapter(PropDialogManager manager,
            Context context, List<ShowProp> props) {
        this.manager = manager;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MotoringBuyViewHolder holder;
        if (convertView == null) {
            holder = new MotoringBuyViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_motoring, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_motoring_pic);
            holder.priceTypeView = (ImageView) convertView.findViewById(R.id.iv_motoring_price_type);
            holder.daysView = (TextView) convertView.findViewById(R.id.tv_motoring_days);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_motoring_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_motoring_price);
            convertView.setTag(holder);
        } else {
            holder = (MotoringBuyViewHolder) convertView.getTag();
        }
        ShowProp prop = props.get(position);
        // The image is requested on every bind, so a recycled cell is pointed at the current
        // prop's pic_url.
        imageLoader.displayImage(prop.pic_url, holder.picView);
        holder.nameView.setText("" + prop.name);
        // Provisional text only: the discount branch below always sets priceView again.
        holder.priceView.setText(prop.price + "乐币");
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.daysView.setVisibility(View.VISIBLE);
            holder.daysView.setText("" + prop.remain);
            holder.daysView.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        } else {
            holder.daysView.setVisibility(View.GONE);
        }

        // A discount of 100 means full price. GONE removes the discount icon from the layout
        // entirely.
        if (prop.discount == 100) {
            holder.priceTypeView.setVisibility(View.GONE);
            holder.priceView.setText(prop.price + "乐币");
        } else {
            holder.priceTypeView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(prop.remain)) {
                // A prop that still has remaining time shows its discounted renewal price. Integer
                // division truncates: 99 at discount 50 gives 49.
                int price = prop.renew_price * prop.discount / 100;
                holder.priceView.setText(price + "乐币");
            } else {
                // Otherwise the normal price is discounted: price 300 at discount 80 gives 240.
                int price = prop.price * prop.discount / 100;
                holder.priceView.setText(price + "乐币");
            }
        }
        // A fresh listener per bind keeps a recycled cell tied to the prop it now shows.
        convertView.setOnClickListener(new MotoringBuyClickListener(prop));
        return convertView;
    }

    class MotoringBuyViewHolder {
        ImageView picView;
        ImageView priceTypeView;
        TextView daysView;
        TextView nameView;
        TextView priceView;
    }

    class MotoringBuyClickListener implements android.view.View.OnClickListener {
        private ShowProp prop;

        public MotoringBuyClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            manager.showBuyMotoring(prop);
        }

    }
}
