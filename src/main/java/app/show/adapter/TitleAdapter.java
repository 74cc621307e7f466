/*
 * Presents a list of Board titles as an endless strip: getCount reports Integer.MAX_VALUE and
 * every position wraps onto the list by modulo. Each title cell gets a fixed width worked out from
 * the screen width in the constructor.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.Board;
import com.talritix.ui.R;

import java.util.ArrayList;

public class TitleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Board> items;
    private int itemWidth;

    public TitleAdapter(ArrayList<Board> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Three or fewer boards get a third of the screen width each, more get a quarter: 1080
        // pixels and 5 boards give 270. setItems does not recompute this width.
        if (items.size() <= 3) {
            itemWidth = wm.getDefaultDisplay().getWidth() / 3;
        } else {
            itemWidth = wm.getDefaultDisplay().getWidth() / 4;
        }
    }

    @Override
    public Board getItem(int position) {
        // The list must be non-empty, since an empty one makes the modulo divide by zero; position
        // 7 with 3 boards maps to board 1.
        int pos = position % items.size();
        return items.get(pos);

    }

    public void setItems(ArrayList<Board> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            holder = new TitleHolder();
            convertView = inflater.inflate(R.layout.title_item, null);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_title);
            // The width is applied only when a cell is first inflated; recycled cells keep it.
            holder.container.getLayoutParams().width = itemWidth;
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        Board item = items.get(position % items.size());
        holder.titleView.setText(item.getTitle());
        return convertView;
    }

    private class TitleHolder {
        RelativeLayout container;
        TextView titleView;
    }
}
