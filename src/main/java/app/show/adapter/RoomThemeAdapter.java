/*
 * Groups a list of rooms into pages of two and binds each page to one RoomThemeItemNew row,
 * together with the room type, style and page index. setRooms must run before the list draws,
 * because it stores the rooms and computes pageCount, and getCount and pageRooms depend on both.
 */
package app.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.hall.RoomThemeItemNew;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RoomThemeAdapter extends BaseAdapter {


    private Activity activity;
    private ArrayList<ShowRoomInfo> rooms;
    private int roomType;
    private int pageCount;
    /**
     * Stays 0 when the single-argument constructor is used.
     */
    private int style;


    public RoomThemeAdapter(Activity activity) {
        this.activity = activity;
    }

    public RoomThemeAdapter(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    /**
     * Does not notify the list itself; the caller has to refresh the attached view after calling
     * it.
     */
    public void setRooms(ArrayList<ShowRoomInfo> rooms, int roomType) {
        this.rooms = rooms;
        this.roomType = roomType;
        pageCount = 0;
        if (rooms != null && rooms.size() > 0) {
            final int CountPerPage = 2;
            // Rounds up: 5 rooms give (5 + 1) / 2 = 3 pages, 4 rooms give 2. A null or empty list
            // leaves 0 pages.
            pageCount = (rooms.size() + CountPerPage - 1) / CountPerPage;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    private List<ShowRoomInfo> pageRooms(int pageIndex) {
        final int CountPerPage = 2;
        // Every page but the last ends at the next multiple of two, and the last ends at the list
        // size. For 5 rooms, page 2 is subList(4, 5).
        return rooms.subList(pageIndex * CountPerPage,
                pageIndex < pageCount - 1 ? (pageIndex + 1) * CountPerPage : rooms.size());
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomThemeItemNew roomThemeItem;
        if (convertView == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_anchor_new, parent, false);
            roomThemeItem = (RoomThemeItemNew) view;
        }else {
            roomThemeItem = (RoomThemeItemNew) convertView;
        }
        // The page slice is passed together with its index, the room type and the style.
        roomThemeItem.setData(pageRooms(position), position, roomType, style, false, true);
        return roomThemeItem;
    }
}
