/*
 * Binds a list of purchasable number props to list rows. Each row shows the prop's name, price,
 * duration and remaining time. A prop whose remain_other is set is drawn greyed with a bought
 * marker. When discount is not 100, the shown price is the discounted one. Rows are recycled
 * through a view holder kept as the row's tag, so getView rebinds every field on each call.
 * Clicking a row passes its prop to the PropDialogManager's showConfirmDialog.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class BeautifulNumAdapter extends BaseAdapter {
    private List<ShowProp> props;
    private LayoutInflater inflater;
    private PropDialogManager manager;

    public BeautifulNumAdapter(PropDialogManager manager,
            Context context, List<ShowProp> props) {
        this.manager = manager;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageLoader.getInstance(context);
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

    /**
     * Builds the holder only for a fresh row and otherwise reads it back from the tag. It then
     * fills the fields from the prop at this position; the price text written first is later
     * overwritten by the discount branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeautifulNumViewHolder holder;
        if (convertView == null) {
            holder = new BeautifulNumViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_beautifulnum, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_motoring_pic);
            holder.buiedView = (ImageView) convertView.findViewById(R.id.tv_buied_beautinum);
            holder.priceTypeView = (ImageView) convertView.findViewById(R.id.iv_motoring_price_type);
            holder.daysView = (TextView) convertView.findViewById(R.id.tv_motoring_days);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_motoring_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_motoring_price);
            holder.costPriceView = (TextView) convertView.findViewById(R.id.tv_beautifulnum_cost_price);
            holder.costPrice2View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_cost_price2);
            holder.beautifulDaysView = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days);
            holder.beautifulDays1View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days1);
            holder.beautifulDays3View = (TextView) convertView.findViewById(R.id.tv_beautifulnum_days3);
            convertView.setTag(holder);
        } else {
            holder = (BeautifulNumViewHolder) convertView.getTag();
        }
        ShowProp prop = props.get(position);
        holder.nameView.setText("" + prop.name);
        // Provisional text only: the discount branch below always sets priceView again, with
        // either the full or the discounted price.
        holder.priceView.setText("" + prop.price);
        holder.costPriceView.setText("" + prop.price);
        holder.beautifulDaysView.setText("" + prop.duration);
        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the
        // remaining-days badge.
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.daysView.setVisibility(View.VISIBLE);
            holder.daysView.setText("" + prop.remain);
            holder.daysView.setBackgroundResource(R.drawable.icon_ward_surplus_days);
        } else {
            holder.daysView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(prop.remain_other)) {  //当eid被别人购买了时，状态为灰色，加一个已购字样的图片
            holder.nameView.setTextColor(Color.parseColor("#999999"));
            holder.picView.setBackgroundResource(R.drawable.beautiful_num_buy_other);
            holder.buiedView.setVisibility(View.VISIBLE);
            holder.beautifulDaysView.setTextColor(Color.parseColor("#999999"));
            holder.beautifulDays1View.setTextColor(Color.parseColor("#999999"));
            holder.beautifulDays3View.setTextColor(Color.parseColor("#999999"));
            holder.costPriceView.setTextColor(Color.parseColor("#999999"));
            holder.costPrice2View.setTextColor(Color.parseColor("#999999"));
        } else {
            // A recycled row may come from a bought item: its grey and marker are undone, and the
            // texts take the colour of the price, which is never greyed.
            int normal = holder.priceView.getCurrentTextColor();
            holder.nameView.setTextColor(normal);
            holder.picView.setBackgroundResource(0);
            holder.buiedView.setVisibility(View.GONE);
            holder.beautifulDaysView.setTextColor(normal);
            holder.beautifulDays1View.setTextColor(normal);
            holder.beautifulDays3View.setTextColor(normal);
            holder.costPriceView.setTextColor(normal);
            holder.costPrice2View.setTextColor(normal);
        }
        // discount is a percentage, and 100 means no discount. INVISIBLE hides the discount icon
        // but keeps its space in the layout.
        if (prop.discount == 100) {
            holder.priceTypeView.setVisibility(View.INVISIBLE);
            holder.priceView.setText(prop.price + "");
        } else {
            holder.priceTypeView.setVisibility(View.VISIBLE);
            int price = 0;
            if (!TextUtils.isEmpty(prop.remain)) {
                // A prop that still has remaining time shows its renewal price. Integer division
                // truncates: renew_price 150 at discount 85 gives 12750 / 100 = 127.
                price = prop.renew_price * prop.discount / 100 ;
                holder.priceView.setText(price + "");
            } else {
                // A prop without remaining time discounts its normal price: price 200 at discount
                // 75 gives 150.
                price = prop.price * prop.discount / 100;
                holder.priceView.setText(price + "");
            }
        }
        // A new listener is attached on every bind, so a recycled row opens the dialog for the
        // prop now shown rather than its earlier one.
        convertView.setOnClickListener(new BeautifulNumClickListener(prop));
        return convertView;
    }

    /**
     * Caches the findViewById lookups for one row and is stored as that row's tag. The two
     * cost-price and three day views are only recoloured, except beautifulDaysView, which also
     * gets the duration.
     */
    class BeautifulNumViewHolder {
        ImageView picView;
        ImageView priceTypeView;
        ImageView buiedView;
        TextView daysView;
        TextView nameView;
        TextView priceView;
        TextView costPriceView;  //原价
        TextView costPrice2View; //原价（累计 和 共计）
        TextView beautifulDaysView;
        TextView beautifulDays1View;
        TextView beautifulDays3View;
    }

    /**
     * Keeps the prop that was bound when the row was last drawn and hands it to showConfirmDialog
     * on click.
     */
    class BeautifulNumClickListener implements android.view.View.OnClickListener {
        private ShowProp prop;

        public BeautifulNumClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            manager.showConfirmDialog(prop);
        }
    }
}
