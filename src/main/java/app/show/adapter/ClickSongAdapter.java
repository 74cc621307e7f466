package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.SongInfo;
import com.alsania.domain.UserInfo;
import com.talritix.ui.R;

import java.util.ArrayList;

/**
 * The anchor's song list; each row's request button carries the song id as its tag and goes to
 * the given click listener. Nothing shows until setSongs is called.
 */
public class ClickSongAdapter extends BaseAdapter {
    private final int roomId;
    private final UserInfo userInfo;
    private final View.OnClickListener songClickListener;
    private final Context context;
    private ArrayList<SongInfo> songs = new ArrayList<>();

    static class ClickSongViewHolder {
        TextView songNameView;
        TextView singerView;
        View clickButton;
    }

    public ClickSongAdapter(int roomId, UserInfo userInfo, View.OnClickListener songClickListener, Context context) {
        this.roomId = roomId;
        this.userInfo = userInfo;
        this.songClickListener = songClickListener;
        this.context = context;
    }

    public void setSongs(ArrayList<SongInfo> songs) {
        this.songs = songs == null ? new ArrayList<SongInfo>() : songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return songs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClickSongViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clicksong_item_layout, parent, false);
            holder = new ClickSongViewHolder();
            holder.songNameView = (TextView) convertView.findViewById(R.id.tv_click_song);
            holder.singerView = (TextView) convertView.findViewById(R.id.tv_nick_clicksong);
            holder.clickButton = convertView.findViewById(R.id.bt_clicksong);
            convertView.setTag(holder);
        } else {
            holder = (ClickSongViewHolder) convertView.getTag();
        }
        SongInfo song = songs.get(position);
        holder.songNameView.setText(song.getSongName());
        holder.singerView.setText(song.getSinger());
        holder.clickButton.setTag(Integer.valueOf(song.getId()));
        holder.clickButton.setOnClickListener(songClickListener);
        return convertView;
    }
}
