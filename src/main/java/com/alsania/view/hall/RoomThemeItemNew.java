/*
 * Lays out a row of two equal cells, each a square cover with the anchor's name along its bottom
 * and the audience count in its top corner. setData builds the two cells on its first call and
 * reuses them after that. It binds room i of the list to cell i and hides any cell that has no
 * room. A shown cell gets a click listener that calls RoomLauncher with the room's id, its context
 * map and a home tab id taken from the stored room type.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.show.RoomLauncher;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row of the room grid: two rooms side by side, each with its cover, its anchor's name and
 * its audience count. A tap on a room opens it. A row with one room leaves the second cell empty.
 */
public class RoomThemeItemNew extends LinearLayout {
    private static final int PER_ROW = 2;
    /**
     * Kept in a field because the click listeners read it when a cell is tapped, not when the cell
     * is bound.
     */
    private int roomType;

    public RoomThemeItemNew(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RoomThemeItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRoomData(List<ShowRoomInfo> rooms, int position, int roomType, int style,
                            boolean showTag, boolean showDistance) {
        // Forwards every argument to setData unchanged.
        setData(rooms, position, roomType, style, showTag, showDistance);
    }

    public void setData(List<ShowRoomInfo> rooms, int position, int roomType, int style,
                        boolean showTag, boolean showDistance) {
        this.roomType = roomType;
        // Cells are made only until there are two, so later calls reuse them; width 0 with weight
        // 1 splits the row evenly.
        while (getChildCount() < PER_ROW) {
            addView(createCell(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < PER_ROW; i++) {
            View cell = getChildAt(i);
            // A shorter list or a null entry leaves the cell hidden, and a null list hides both
            // cells.
            if (rooms != null && i < rooms.size() && rooms.get(i) != null) {
                cell.setVisibility(VISIBLE);
                bind(cell, rooms.get(i));
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone room stays
                // half the row wide. Dropping the listener releases the room it held.
                cell.setVisibility(INVISIBLE);
                cell.setOnClickListener(null);
            }
        }
    }

    private View createCell() {
        // Four dp of padding in pixels, for example 4 × 2.0 = 8 px at density 2.0.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(getContext());
        cell.setPadding(pad, pad, pad, pad);
        ImageView cover = new ImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height spec makes the cover measure as a square as
                // wide as the cell.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(0xFF7A7A7A); // a plain placeholder under the white texts until a cover loads
        // Child order matters: bind reads the cover at index 0, the name at 1 and the count at 2.
        // Later children draw over the cover.
        cell.addView(cover, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(getContext());
        name.setTextColor(Color.WHITE);
        name.setSingleLine();
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cell.addView(name, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        TextView count = new TextView(getContext());
        count.setTextColor(Color.WHITE);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        cell.addView(count, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return cell;
    }

    private void bind(View cellView, final ShowRoomInfo room) {
        FrameLayout cell = (FrameLayout) cellView;
        ImageView cover = (ImageView) cell.getChildAt(0);
        ((TextView) cell.getChildAt(1)).setText(room.nickname);
        ((TextView) cell.getChildAt(2)).setText(String.valueOf(room.member_num));
        // A null or empty avatar clears the drawable, so the grey background shows instead of an
        // earlier room's cover.
        if (room.avatar != null && room.avatar.length() > 0) {
            Glide.with(getContext().getApplicationContext()).load(room.avatar).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomLauncher.startPullStreamWithMap(getContext(), room.roomid, room.contextMap,
                        RoomLauncher.RoomSource.getHomeTabId(roomType));
            }
        });
    }
}
