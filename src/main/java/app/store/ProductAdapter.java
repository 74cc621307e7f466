/*
 * Lists ProductItem entries with an icon, a name and a count string. For type-2 products it also
 * shows a use button, and a tap hands that product to the PropClickCallback. The list from the
 * constructor is used directly and must not be null, since getCount reads its size. Each getView
 * call creates a fresh click listener bound to the row's current product.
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

import com.alsania.domain.ProductItem;
import com.alsania.domain.PropClickCallback;
import com.talritix.ui.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ProductItem> items;

	private PropClickCallback listener;

	public ProductAdapter(Context context, List<ProductItem> items, PropClickCallback listener) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position past the end instead of throwing.
		if(items.size()>position){
			return items.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_product_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_product);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_product_name);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_item_product_num);
			holder.useText = (TextView) convertView.findViewById(R.id.tv_item_product_use);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductItem product = items.get(position);
		com.alsania.manager.ImageLoader2.loadImage(product.getImageUrl(), holder.icon);
		holder.nameText.setText(product.getName());
		// A new listener on every bind ties the button to this row's product, even when the view
		// has been recycled from another row.
		holder.useText.setOnClickListener(new ProductClickListener(product));
		String numStr=product.getCount()+"张";
		SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff8a00"));
		// Colours every character except the trailing one-character unit. For count 12 the text
		// has three characters and the span covers 0 to 2, which is just the digits.
		builder.setSpan(redSpan, 0, numStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.numText.setText(builder);
		// Visibility is set in both branches, so a recycled row does not keep the previous
		// product's button state.
		if (product.getType() == 2) {
			holder.useText.setVisibility(View.VISIBLE);
		} else {
			holder.useText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ProductClickListener implements View.OnClickListener {
		private ProductItem product;

		public ProductClickListener(ProductItem product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(product);
		}
	}

	private class ViewHolder {
		ImageView icon;
		TextView nameText;
		TextView useText;
		TextView numText;
	}
}
