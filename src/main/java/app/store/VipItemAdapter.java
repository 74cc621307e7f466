/*
 * Feeds a grid where each cell shows one right's icon and name. A recycled convertView is reused,
 * and only missing cells are inflated. The icon is passed to ImageLoader2 with the right's url and
 * the cell's image view.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.vip.VipRight;
import com.alsania.manager.ImageLoader2;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of VIP / guard rights: icon and name of each right.
 */
public class VipItemAdapter extends BaseAdapter {
    private final Context context;
    private List<VipRight> rights;

    @SuppressWarnings("unchecked")
    public VipItemAdapter(Context context, List<?> rights) {
        this.context = context;
        // The cast is unchecked: a non-VipRight element fails only when getView reads it. Unlike
        // setData, this constructor does not replace null, so the list passed here must be
        // non-null.
        this.rights = (List<VipRight>) rights;
    }

    public void setRights(List<VipRight> rights) {
        setData(rights);
    }

    public void setData(List<VipRight> rights) {
        if (rights == null) {
            // null becomes an empty list, so the grid shows no cells instead of failing in
            // getCount.
            rights = new ArrayList<VipRight>();
        }
        this.rights = rights;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rights.size();
    }

    @Override
    public Object getItem(int position) {
        return rights.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no view to reuse; otherwise the old cell's icon and name
            // are overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_vip_right, parent, false);
        }
        VipRight right = rights.get(position);
        ImageLoader2.loadImage(context, right.getUrl(), (ImageView) convertView.findViewById(R.id.iv_vip_right));
        ((TextView) convertView.findViewById(R.id.tv_vip_right_name)).setText(right.getName());
        return convertView;
    }
}
