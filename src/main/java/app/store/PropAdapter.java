/*
 * Lists ShowProp items with name, price, validity in days and a buy button whose look depends on
 * the prop's status. A tap forwards the prop to a PropClickCallback set separately through
 * setSelectedListener. setProps replaces the list and turns null into an empty list. The
 * constructor stores whatever it is given, so passing null there makes getCount throw.
 */
package app.store;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.PropClickCallback;
import com.alsania.show.bean.ShowProp;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PropAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShowProp> props;
	private PropClickCallback selectedListener;

	public PropAdapter(Context context, List<ShowProp> props) {
		this.props = props;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedListener(PropClickCallback selectedListener) {
		this.selectedListener = selectedListener;
	}

	public void setProps(List<ShowProp> props) {
		// Null becomes an empty list, so getCount and getView keep working.
		if (props == null) {
			props = new ArrayList<ShowProp>();
		}
		this.props = props;
		this.notifyDataSetChanged();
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflating against parent without attaching lets the row keep the layout params
			// declared in its XML.
			convertView = inflater.inflate(R.layout.item_beauty_no_store, parent ,false);
			mViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_beauty_no_tex);
			mViewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_beauty_no_price);
			mViewHolder.durationText = (TextView) convertView.findViewById(R.id.tv_validity_time);
			mViewHolder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy);
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_beauty_no_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ShowProp prop = props.get(position);
		mViewHolder.nameText.setText(prop.name);
		String numStr=Utils.formatNumber(String.valueOf(prop.price))+"乐币";
		SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff8a00"));
		// Colours the number but not the two-character currency suffix. If formatNumber returns 4
		// characters, the text is 6 long and the span covers 0 to 4.
		builder.setSpan(redSpan, 0, numStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mViewHolder.priceText.setText(builder);
		mViewHolder.durationText.setText(prop.duration + " 天有效期");
		// Status 1 selects one style set: the ing icon, the red button, the sms_pay_ok label and a
		// red name. Any other status selects the other set. Each branch sets the same five
		// properties, so recycled rows never mix styles.
		if (prop.getStatus() == 1) {
			mViewHolder.icon.setBackgroundResource(R.drawable.beautiful_num_item_ing);
			mViewHolder.buyButton.setBackgroundResource(R.drawable.shape_red_round_rect);
			mViewHolder.buyButton.setText(R.string.sms_pay_ok);
			mViewHolder.nameText.setTextColor(Color.parseColor("#ff4433"));
			mViewHolder.buyButton.setTextColor(convertView.getContext().getResources()
					.getColor(R.color.room_dialog_select_text_color));
		} else {
			mViewHolder.icon.setBackgroundResource(R.drawable.beautiful_num_buy_other);
			mViewHolder.buyButton.setBackgroundResource(R.drawable.shape_green_round_rect);
			mViewHolder.buyButton.setText(R.string.salsed_tex);
			mViewHolder.nameText.setTextColor(Color.parseColor("#999999"));
			mViewHolder.buyButton.setTextColor(convertView.getContext().getResources()
					.getColor(R.color.recharge_tex_color));
		}
		mViewHolder.buyButton.setOnClickListener(new PropClickListener(prop));
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView durationText;
		TextView buyButton;
		ImageView icon;
	}

	private class PropClickListener implements View.OnClickListener {
		private ShowProp prop;

		public PropClickListener(ShowProp prop) {
			this.prop = prop;
		}

		@Override
		public void onClick(View v) {
			// Clicks made before a listener is set are ignored.
			if (PropAdapter.this.selectedListener != null) {
				PropAdapter.this.selectedListener.onItemClick(prop);
			}
		}
	}

}
