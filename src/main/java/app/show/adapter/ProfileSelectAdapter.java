/*
 * Shows one of four lists in a settings-style list, chosen by listType: 1 plain strings, 2
 * provinces, 3 cities, 4 districts, the last three shown by getName(). getCount, getItem and
 * getView all switch on the same listType, so the list for the chosen type must be non-null. Row
 * backgrounds depend on position and count so the rows read as one grouped block, and arrowMode
 * decides whether the arrow icon shows.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.talritix.ui.R;

import java.util.List;

public class ProfileSelectAdapter extends BaseAdapter {
    private List<String> stringItems;
    private List<Province> provinceItems;
    private List<City> cityItems;
    private List<District> districtItems;
    /** 箭头模式：0显示箭头，1隐藏箭头 **/
    private int arrowMode;
    /**
     * Starts at 0, which matches no case, so the adapter shows zero rows until setListType picks 1
     * to 4.
     */
    private int listType;
    LayoutInflater inflater;

    public ProfileSelectAdapter(Context context, List<String> stringItems,
                                List<Province> provinceItems, List<City> cityItems,
                                List<District> districtItems) {
        this.stringItems = stringItems;
        this.provinceItems = provinceItems;
        this.cityItems = cityItems;
        this.districtItems = districtItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListType(int listType) {
        // Setting the type alone does not notify observers; an attached list needs
        // notifyDataSetChanged to redraw with the new list.
        this.listType = listType;
    }

    public void setArrowMode(int arrowMode) {
        // Values other than 0 and 1 leave a recycled row's arrow visibility as it was.
        this.arrowMode = arrowMode;
    }

    @Override
    public int getCount() {
        switch (listType) {
            case 1:
                return stringItems.size();
            case 2:
                return provinceItems.size();
            case 3:
                return cityItems.size();
            case 4:
                return districtItems.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Types outside 1 to 4 return a fresh placeholder Object instead of null.
        Object object = new Object();
        switch (listType) {
            case 1:
                return stringItems.get(position);

            case 2:
                return provinceItems.get(position);
            case 3:
                return cityItems.get(position);
            case 4:
                return districtItems.get(position);
            default:
                return object;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever the list type or its contents
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileHolder holder;
        if (convertView == null) {
            holder = new ProfileHolder();
            // Inflating against the parent without attaching lets the row take layout params from
            // the parent.
            convertView = inflater.inflate(R.layout.profile_select_tab_item,
                    parent, false);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_profile_select_title);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.iv_profile_select_next);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_profile_select_item);
            convertView.setTag(holder);
        } else {
            holder = (ProfileHolder) convertView.getTag();
        }
        // 判断是否显示箭头
        if (arrowMode == 0) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else if (arrowMode == 1) {
            holder.arrowView.setVisibility(View.GONE);
        }
        int count = getCount();
        // 判断列表项位置
        if (position == 0) {
            // A single row gets the full rounded background; otherwise position 0 gets the top
            // one. With count 3: row 0 top, row 1 middle, row 2 bottom.
            if (count == 1) {
                holder.container
                        .setBackgroundResource(R.drawable.setting_list_item_bg);
            } else {
                holder.container
                        .setBackgroundResource(R.drawable.setting_list_item_top_bg);
            }
        } else if (position == count - 1) {
            holder.container
                    .setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
        } else {
            holder.container
                    .setBackgroundResource(R.drawable.setting_list_item_middle_bg);
        }
        // 判断显示数据
        switch (listType) {
            case 1:
                holder.titleView.setText(stringItems.get(position));
                break;
            case 2:
                holder.titleView.setText(provinceItems.get(position).getName());
                break;
            case 3:
                holder.titleView.setText(cityItems.get(position).getName());
                break;
            case 4:
                holder.titleView.setText(districtItems.get(position).getName());
                break;
        }
        return convertView;
    }

    private class ProfileHolder {
        TextView titleView;
        ImageView arrowView;
        RelativeLayout container;
    }
}
