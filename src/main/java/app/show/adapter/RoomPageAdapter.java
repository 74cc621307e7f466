/*
 * Splits a flat room list into pages of two rooms and shows one page per row through
 * RoomThemeItemNew.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.hall.RoomThemeItemNew;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主播
 */
public class RoomPageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keys are page indexes from 0, and the linked map keeps them in insertion order.
     */
    private HashMap<Integer, List<ShowRoomInfo>> pages = new LinkedHashMap<>();

    public RoomPageAdapter(Context context) {
        this.context = context;
    }

    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        pages.clear();
        if (rooms != null) {
            // Ceiling division by the page size of two. 5 rooms give (5 + 1) / 2 = 3 pages holding
            // rooms 0-1, 2-3 and 4, with the last page ending at the list size. Each page is a
            // subList view over the given list.
            int pageCount = (rooms.size() + 2 - 1) / 2;
            for (int i = 0; i < pageCount; i++) {
                pages.put(i, rooms.subList(i * 2, i < pageCount - 1 ? (i + 1) * 2 : rooms.size()));
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return pages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.room_list_adapter_anchor_new, parent, false);
        }
        // The cast relies on the layout's root being a RoomThemeItemNew.
        RoomThemeItemNew item = (RoomThemeItemNew) convertView;
        List<ShowRoomInfo> list = pages.get(position);
        item.setData(list, position, 1, 0, false,false);
        return convertView;
    }
}
