/*
 * Lists exposure products for voting. Each row shows an optional title, an image, a name, a
 * "+count" vote label and a vote button. Tapping the button votes through the hosting
 * VoteActivity. A free product is voted at once with voteProduct, while a paid one first shows a
 * confirmation dialog with its price and calls redeemFreeProduct on confirm. When the host
 * activity is not a VoteActivity, the button does nothing.
 */
package app.show.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureProduct;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.activity.VoteActivity;
import com.talritix.ui.R;

import java.util.List;

public class VoteAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ExposureProduct> items;
	private ImageLoader imageLoader;
	LayoutInflater inflater;

	public VoteAdapter(BaseActivity activity, List<ExposureProduct> items) {
		this.activity = activity;
		// The list is kept by reference, so later edits to it show up once the list view redraws.
		this.items = items;
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list here throws NullPointerException, while getCount maps it to zero rows.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VoteViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder keeps the five views in the tag for reuse.
			convertView = inflater.inflate(R.layout.vote_act_header_view, null);
			holder = new VoteViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_vote_product_title);
			holder.nameText = (TextView) convertView.findViewById(R.id.textView2);
			holder.voteCountText = (TextView) convertView.findViewById(R.id.textView3);
			holder.voteImage = (ImageView) convertView.findViewById(R.id.iv_vote_image);
			holder.voteButton = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(holder);
		} else {
			holder = (VoteViewHolder) convertView.getTag();
		}
		// The title starts hidden on each bind so a recycled row doesn't keep an earlier product's
		// title; it reappears only when the title is non-empty.
		holder.titleText.setVisibility(View.GONE);
		// If position falls outside the list, this check skips the bind and the row keeps its old
		// contents.
		if (items != null && items.size() > 0 && position < items.size()) {
			ExposureProduct productBean = items.get(position);
			if (!TextUtils.isEmpty(productBean.title)) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(productBean.title);
			}

			holder.voteButton.setBackgroundResource(R.drawable.vote_gold);

			imageLoader.displayImage(productBean.getImageUrl(), holder.voteImage);
			holder.nameText.setText(productBean.getName());
			// Example: a vote count of 5 yields "+5" followed by the vote string resource.
			holder.voteCountText.setText("+"+ productBean.getVoteCount()+convertView.getResources().getString(R.string.vote));
			holder.voteButton.setText(productBean.getButtonText());
			// A fresh listener per bind keeps the button tied to the product shown now.
			holder.voteButton.setOnClickListener(new VoteClickListener(productBean));
		}

		return convertView;
	}

	private class VoteViewHolder {
		private ImageView voteImage;// 投票图片
		private TextView nameText;// 投票对象名字
		private TextView voteCountText;// 投票对象 +票数
		private TextView titleText;// 标题
		private Button voteButton;// 投票按钮
	}

	class VoteClickListener implements View.OnClickListener{
		private ExposureProduct item;

		public VoteClickListener(ExposureProduct item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Free products vote at once; paid ones go through the dialog below. Both branches
			// check for VoteActivity first. In the paid branch that if governs the whole dialog
			// statement, so no dialog is built for another host activity.
			if(item.free){
				if(activity instanceof VoteActivity){
					((VoteActivity)activity).voteProduct(item);
				}
			}else{
				// Paid vote: ask for confirmation first
				if(activity instanceof VoteActivity)
				new AlertDialog.Builder(activity).setMessage(
						activity.getString(R.string.pay_vote)
								+ item.getPrice()
								+ activity
										.getString(R.string.pay_vote_money))
						.setPositiveButton(R.string.positive,
								new DialogInterface.OnClickListener() {

									// Confirming calls redeemFreeProduct with the same item; the
									// negative button has no listener and only closes the dialog.
									public void onClick(
											DialogInterface dialog, int which) {
										((VoteActivity)activity).redeemFreeProduct(item);
									}
								}).setNegativeButton(R.string.negative, null)
						.create().show();
			}
		}
		
	}
}
