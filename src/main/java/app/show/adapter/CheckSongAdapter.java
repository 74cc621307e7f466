/*
 * Shows song requests, one row per PointSong, with the song name, the requester's nickname, a
 * coloured status word and an HH:mm time. setSongs supplies the list and snapshots its size into
 * count. Until setSongs is first called, count is 0 and items is null, so no row is drawn. Size
 * changes to the list after that call are not seen until setSongs is called again.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.PointSong;
import com.talritix.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CheckSongAdapter extends BaseAdapter {
    private ArrayList<PointSong> items;
    private int count = 0;
    private Context context;

    public class CheckSongViewHolder {
        TextView songNameView;
        TextView nickView;
        TextView agreeView;
        TextView agreeTimeView;
    }

    public CheckSongAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Parses the string as epoch seconds, multiplies by 1000 in long arithmetic, and formats hours
     * and minutes in the default time zone. Non-numeric input throws NumberFormatException.
     */
    public String formatTime(String timeValue) {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(Long.parseLong(timeValue) * 1000));
    }

    public void setSongs(ArrayList<PointSong> items) {
        this.items = items;
        // count is cached here rather than read from items, and a null list throws at size().
        this.count = items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PointSong.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckSongViewHolder holder;
        if (convertView == null) {
            holder = new CheckSongViewHolder();

            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.checksong_item_layout, parent, false);
            holder.agreeView = (TextView) convertView.findViewById(R.id.tv_agree_song);

            holder.songNameView = (TextView) convertView
                    .findViewById(R.id.tv_song_name);

            holder.nickView = (TextView) convertView
                    .findViewById(R.id.tv_nick_clicksong);


            holder.agreeTimeView = (TextView) convertView
                    .findViewById(R.id.tv_agree_song_time);

            convertView.setTag(holder);
        } else {

            holder = (CheckSongViewHolder) convertView.getTag();
        }
        PointSong item = items.get(position);


        holder.songNameView.setText(item.getSongName());
        holder.nickView.setText(item.getNickname());
        // Status 2 is green "同意", 3 is red "拒绝" and 1 is blue "排队中". Any other status sets
        // nothing, so the row keeps the text and colour it had last.
        if (item.getStatus() == 2) {

            holder.agreeView.setTextColor(Color.parseColor("#498f23"));
            holder.agreeView.setText("同意");
        }
        if (item.getStatus() == 3) {
            holder.agreeView.setTextColor(context.getResources().getColor(R.color.RedColor));
            holder.agreeView.setText("拒绝");
        }
        if (item.getStatus() == 1) {
            holder.agreeView.setTextColor(Color.parseColor("#1e84ec"));
            holder.agreeView.setText("排队中");
        }
        holder.agreeTimeView.setText(formatTime(item.getTime()));
        return convertView;
    }
}
