/*
 * Feeds a list with rows of rooms. setRooms stores the rooms and works out how many rows of up to
 * columnCount (2) rooms they fill, and getView slices each row's rooms out and hands them to the
 * row view. With no rooms set, the list shows one empty-state row instead, kept apart from room
 * rows by its own view type.
 */
package app.hall.vest;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.hall.RoomThemeItemNew;
import com.talritix.ui.R;

import java.util.ArrayList;

public class RoomGridAdapter extends BaseAdapter {

    private int pageCount = 0;
    private ArrayList<ShowRoomInfo> rooms;
    private Activity activity;
    private int roomType;
    private int columnCount = 2;

    public RoomGridAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Takes the rooms from position*columnCount up to the next columnCount, stopping at the end of
     * the list. With 5 rooms, row 2 gets only room 4.
     */
    private ArrayList<ShowRoomInfo> getPageRooms(int position,ArrayList<ShowRoomInfo> rooms) {
        ArrayList<ShowRoomInfo> roomlist = new ArrayList<>();
        int tag = position * columnCount;
        for (int i = 0; i < columnCount; i++) {
            if (rooms.size() > tag + i) {
                roomlist.add(rooms.get(tag + i));
            }
        }
        return roomlist;
    }

    public void setRooms(ArrayList<ShowRoomInfo> rooms,int roomType) {
        this.rooms = rooms;
        this.roomType = roomType;
        // Rounds up: 5 rooms give 5/2 = 2 full rows plus 1 for the remainder, so 3. Null or empty
        // input leaves pageCount as it was, and getCount then returns 1 without reading it.
        if(rooms!=null&&rooms.size()>0) {
            int tag = rooms.size() % columnCount;
            pageCount = rooms.size() / columnCount;
            if (tag != 0) {
                pageCount += 1;
            }
        }
    }

    @Override
    public int getCount() {
        if (rooms != null && rooms.size() != 0) {
            return pageCount;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if (rooms != null && rooms.size() != 0) {
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            return LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.home_vest_follow_fragment_empty_layout,
                    viewGroup, false);
        }


        RoomThemeItemNew roomItemLayout = null;
        if (view == null) {
            view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_list_adapter_anchor_new,
                    viewGroup, false);
        }
        // The layout's root must be a RoomThemeItemNew or this cast throws. Recycled views
        // reaching here come only from type-1 rows, so they are room rows too.
        roomItemLayout = (RoomThemeItemNew) view;
        roomItemLayout.setRoomData(getPageRooms(i,rooms),i,roomType,0,false,false);
        return roomItemLayout;
    }


}
