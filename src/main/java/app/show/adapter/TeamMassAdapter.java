/*
 * Shows a ranked history of team gatherings. Each row has a rank, a time, a rounded avatar and a
 * text line naming the host and room. The row text is built as HTML from string resources around a
 * coloured nickname and room id. Tapping a row opens that room through RoomLauncher with the
 * history source code.
 */
package app.show.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.TimeUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter {

    private Context context;
    private List<TeamMassListBean> beans;
    ImageLoader imageLoader;

    public TeamMassAdapter(Context context, List<TeamMassListBean> beans) {
        this.context = context;
        this.beans = beans;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setBeans(List<TeamMassListBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (beans != null && beans.size() > 0)
            return beans.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null, so it expects a valid position in a
        // non-null list.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TeamMassViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new TeamMassViewHolder();
            // Inflates against the parent without attaching, so the row keeps the layout params
            // from its XML.
            view = LayoutInflater.from(context).inflate(R.layout.team_mass_item, parent, false);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.iv_team_mass_icon);
            viewHolder.rankView = view.findViewById(R.id.tv_team_mass_rank);
            viewHolder.timeView = view.findViewById(R.id.tv_team_mass_time);
            viewHolder.textView = view.findViewById(R.id.tv_team_mass_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TeamMassViewHolder) view.getTag();
        }
        final TeamMassListBean teamMassListBean = beans.get(position);
        // The expression is evaluated left to right, so the addition happens before the string
        // conversion. Position 0 shows "1", not "01".
        viewHolder.rankView.setText(position + 1 + "");
        viewHolder.timeView.setText(TimeUtils.formatTime(teamMassListBean.getMassData()));
        // The nickname is HTML-escaped so characters like < in it are shown literally. The room id
        // is not escaped. Nickname and room id sit inside a red font tag between the two string
        // resources.
        String html = context.getResources().getString(R.string.army_assemble_at) + "<font color=\"#ff5040\">" + TextUtils.htmlEncode(teamMassListBean.getNickName()) + "(" + teamMassListBean.getRoomID() + ")" + "</font>" + context.getResources().getString(R.string.army_assemble_room);
        viewHolder.textView.setText(Html.fromHtml(html));
        imageLoader.displayImage(teamMassListBean.getAvatar(), viewHolder.avatarView, new TeamMassImageListener(viewHolder.avatarView));
        // A new listener is set on each bind, capturing the bean for this position, so a recycled
        // row opens the room it currently shows.
        view.setOnClickListener(v -> RoomLauncher.start(context, teamMassListBean.getRoomID(), RoomLauncher.RoomSource.ARMY_ASSEMBLE_HISTORY.getCode()));
        return view;
    }

    private class TeamMassViewHolder {
        TextView rankView, timeView, textView;
        ImageView avatarView;
    }

    /**
     * Replaces the avatar with the result of Utils.getRoundBitmap once the image arrives. Load
     * errors are ignored, so the previous image stays in place.
     */
    public class TeamMassImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        public TeamMassImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.getRoundBitmap(response.getBitmap(), 0.0f));
        }
    }
}
