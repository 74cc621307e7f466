/*
 * Lists ExposureProduct rows in an Android list view, each with an image, a name and an action
 * label, and recycles row views through a holder kept in the view tag. Every action view carries
 * its product id as its tag and shares the one click listener given to the constructor, so that
 * listener tells rows apart by the tag.
 */
package app.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureProduct;
import com.talritix.ui.R;

import java.util.List;

public class GetGoldAdapter extends BaseAdapter {
    private Context context;
    private List<ExposureProduct> items;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    public GetGoldAdapter(Context context, List<ExposureProduct> prizes,
                          View.OnClickListener clickListener) {
        this.context = context;
        items = prizes;
        this.clickListener = clickListener;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setItems(List<ExposureProduct> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter is empty until items are supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed here; the product id reaches callers only through the
        // action view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetGoldHolder holder;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new GetGoldHolder();
            convertView = View.inflate(context, R.layout.getglod_item, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.actionView = (TextView) convertView
                    .findViewById(R.id.tv_action);
            convertView.setTag(holder);
        } else {
            holder = (GetGoldHolder) convertView.getTag();
        }
        ExposureProduct item = items.get(position);
        imageLoader.displayImage(item.getImageUrl(), holder.iconView);
        holder.nameView.setText(item.getName());
        holder.actionView.measure(0, 0);
        holder.actionView.setText(item.getActionText());
        holder.actionView.setBackgroundResource(R.drawable.vote_gold);
        holder.actionView.setTag(item.getId());
        holder.actionView.setOnClickListener(clickListener);

        // Both branches are needed because a recycled row may carry the other visibility; with 3
        // items only position 2 hides its divider.
        if (position == items.size() - 1) {
            convertView.findViewById(R.id.iv_getgold_item_divider)
                    .setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.iv_getgold_item_divider)
                    .setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class GetGoldHolder {
        ImageView iconView;

        TextView nameView;

        TextView actionView;
    }

}
