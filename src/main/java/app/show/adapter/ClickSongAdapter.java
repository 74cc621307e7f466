/*
 * Binds a list of SongInfo to ListView rows and reuses each inflated row through a holder kept in
 * the row's tag. The caller supplies the list through setSongs, which does not notify the list
 * view, so the caller refreshes it afterwards. One shared click listener serves every row and
 * tells rows apart only by the song id that each bind writes into the button's tag.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.domain.SongInfo;
import com.alsania.domain.UserInfo;
import com.talritix.ui.R;

import java.util.ArrayList;

/**
 * The anchor's song list. Each row's button carries the song id in its tag and hands the tap to
 * the listener; the anchor of the room (uid equal to the room id) gets no button.
 */
public class ClickSongAdapter extends BaseAdapter {
    private ArrayList<SongInfo> songs;
    private int roomId;
    private UserInfo userInfo;
    private View.OnClickListener listener;
    private Context context;

    class ClickSongViewHolder {
        TextView songNameView;
        TextView singerView;
        Button clickButton;
    }

    public ClickSongAdapter(int roomId, UserInfo userInfo, View.OnClickListener listener, Context context) {
        this.roomId = roomId;
        this.userInfo = userInfo;
        this.listener = listener;
        this.context = context;
    }

    public void setSongs(ArrayList<SongInfo> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setSongs is called.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClickSongViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clicksong_item_layout, null);
            holder = new ClickSongViewHolder();
            holder.songNameView = (TextView) convertView.findViewById(R.id.tv_clicksong_name);
            holder.singerView = (TextView) convertView.findViewById(R.id.tv_clicksong_singer);
            holder.clickButton = (Button) convertView.findViewById(R.id.btn_clicksong_click);
            convertView.setTag(holder);
        } else {
            holder = (ClickSongViewHolder) convertView.getTag();
        }
        SongInfo song = songs.get(position);
        holder.songNameView.setText(song.getSongName());
        holder.singerView.setText(song.getSinger());
        // The tag is rewritten on every bind because a recycled row still carries the tag of the
        // song it showed before.
        holder.clickButton.setTag(song.getId());
        holder.clickButton.setOnClickListener(listener);
        // Visibility is set in both branches so a recycled row never keeps another row's state.
        // For example, uid 1005 in room 1005 hides the button, while uid 1006 in room 1005 shows
        // it. A null userInfo shows it.
        holder.clickButton.setVisibility(userInfo != null && userInfo.getUid() == roomId ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
