/*
 * Lists army search results, each row showing an icon, a level badge and a styled name line;
 * tapping a row opens TeamPersonActivity for that army. setArmies replaces the list and refreshes.
 * getView reuses rows through a holder tag and loads icons through ImageLoader with an
 * AvatarImageListener that rounds the bitmap before showing it.
 */
package app.show.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.talritix.ui.R;

import java.util.List;

public class ArmySearchAdapter extends BaseAdapter {

    private List<SearchArmyBean> armies;
    private Context context;
    /**
     * Obtained once in the constructor and used for every row's icon.
     */
    ImageLoader imageLoader;

    public ArmySearchAdapter(Context context, Activity activity) {
        this.context = context;
        AppPreferences.getLoginInfo(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setArmies(List<SearchArmyBean> armies) {
        this.armies = armies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (armies != null && armies.size() > 0) {
            return armies.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return armies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyViewHolder holder;
        if (convertView == null) {
            holder = new ArmyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_army_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_team_group_icon);
            holder.levelBadge = (ArmyBadgeView) convertView.findViewById(R.id.layout_team_group_level);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_team_group_nickName);
            convertView.setTag(holder);
        } else {
            holder = (ArmyViewHolder) convertView.getTag();
        }
        final SearchArmyBean bean = armies.get(position);
        // The army name is HTML-escaped before it enters the markup, so characters such as < or &
        // show as text instead of being read as tags by Html.fromHtml. For a name A&B the markup
        // begins A&amp;B. Only the group id in parentheses gets the orange font tag.
        String content = TextUtils.htmlEncode(String.valueOf(bean.getArmyName())) + context.getResources().getString(R.string.army_guard) + "<font color=\"#ff7a2c\">(" + bean.getShowArmyGroupId() + ")</font>";
        holder.nickName.setText(Html.fromHtml(content));
        holder.levelBadge.setBadge(bean.getLevel(),bean.getArmyName(),bean.getBadge_url());
        imageLoader.displayImage(bean.getArmyIcon(), holder.icon, new AvatarImageListener(holder.icon));
        // A new listener is set on each bind and captures this position's bean, so a recycled row
        // opens the army it currently shows. It passes the army id as "jid" and the name as
        // "name".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamPersonActivity.class);
                intent.putExtra("jid", bean.getId());
                intent.putExtra("name", bean.getArmyName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ArmyViewHolder {
        ArmyBadgeView levelBadge;
        TextView nickName;
        ImageView icon;
    }

    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // The loaded bitmap passes through Utils.getRoundedBitmap before it is set on the view
            // this listener was built for.
            imageView.setImageBitmap(Utils.getRoundedBitmap(container.getBitmap(), 0.0F));
        }

        /**
         * A failed load leaves the image view unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

    }

}
