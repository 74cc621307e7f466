/*
 * Lists VehicleInfo items with an image, a name, a price and a buy-or-renew button. A tap hands
 * the vehicle and its position to an OnVehicleBuyListener. markBought flips one item to bought and
 * refreshes, which switches that row to the renew price, label and colours. setVehicles stores the
 * given list as is, so it must not be null, and changes the caller makes to it show up after the
 * next refresh.
 */
package app.store;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.resource.VehicleInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.SpanUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private OnVehicleBuyListener listener;
	private List<VehicleInfo> vehicles;

	public VehicleAdapter(Context context) {
		vehicles = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	public void setVehicles(List<VehicleInfo> data) {
		this.vehicles = data;
		notifyDataSetChanged();
	}

	/**
	 * Changes the item in place, so the next bind shows the renew state; position must be inside
	 * the list.
	 */
	public void markBought(int position) {
		vehicles.get(position).setIfBought(true);
		notifyDataSetChanged();
	}

	public void setListener(OnVehicleBuyListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return vehicles.size();
	}

	@Override
	public Object getItem(int position) {
		return vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_car_store, parent ,false);
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_car_img);
			mViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_car_name);
			mViewHolder.validityText = (TextView) convertView.findViewById(R.id.tv_validity_time);
			mViewHolder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy);
			mViewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_car_price);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String numStr;
		// Unbought items show the purchase price and the sms_pay_ok label. Bought ones show the
		// renew price with the text_renew label and the light green style.
		if(!vehicles.get(position).isIfBought()){
			numStr = Utils.formatNumber(String.valueOf(vehicles.get(position).getPrice()));
			mViewHolder.buyButton.setBackgroundResource(R.drawable.shape_red_round_rect);
			mViewHolder.buyButton.setText(R.string.sms_pay_ok);
			mViewHolder.buyButton.setTextColor(convertView.getContext().getResources()
					.getColor(R.color.room_dialog_select_text_color));
		}else{
			numStr = Utils.formatNumber(String.valueOf(vehicles.get(position).getRenewPrice()));
			mViewHolder.buyButton.setBackgroundResource(R.drawable.shape_light_green_round_rect);
			mViewHolder.buyButton.setText(R.string.text_renew);
			mViewHolder.buyButton.setTextColor(convertView.getContext().getResources()
					.getColor(R.color.light_green_color));
		}
		// Type 14 hides the button with INVISIBLE, which keeps its space in the layout, so row
		// heights stay the same.
		if(vehicles.get(position).getType() == 14){
			mViewHolder.buyButton.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.buyButton.setVisibility(View.VISIBLE);
		}
		// The vehicle is looked up when the tap happens, so if the list was replaced after
		// binding, the listener receives whatever item is now at that position.
		mViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBuy(vehicles.get(position), position);
				}
			}
		});
		ImageLoader2.displayImage(convertView.getContext(), vehicles.get(position)
				.getScreenUrl(), mViewHolder.icon);
		mViewHolder.nameText.setText(vehicles.get(position).getName());
		mViewHolder.validityText.setText(ShowSelfApp.getResString(R.string.store_car_str1));
		// Builds the price text as the number at size 15 in the money colour, followed by the
		// currency label at size 12.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpanUtils.appendColorText(builder, numStr, R.color.store_money_color, 15);
		SpanUtils.appendColorText(builder, ShowSelfApp.getResString(R.string.lebi), R.color.store_user_name_color, 12);
		mViewHolder.priceText.setText(builder);
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView nameText;
		TextView validityText;
		TextView buyButton;
		TextView priceText;
	}

	/**
	 * Callback for the buy button. adapterPosition is the list index, the same one markBought
	 * accepts.
	 */
	public interface OnVehicleBuyListener {
		void onBuy(VehicleInfo vehicle, int adapterPosition);
	}

}
