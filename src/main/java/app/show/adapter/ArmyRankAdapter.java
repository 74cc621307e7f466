/*
 * Shows a ranking list whose row 0 is a podium header for the first three entries, while each
 * later row shows one entry from the fourth onward. rankType picks the content: for 2 and 3 the
 * slots show an anchor's nickname and avatar, and a click opens that room through RoomLauncher.
 * For any other value they show an army's name and icon, and a click opens TeamPersonActivity with
 * the army id and name. Every click first sends an analytics event through reportRankClick, which
 * also reads rankType. updateData replaces both the list and rankType before the rows are rebuilt,
 * so all click handlers read the current rank type when they fire.
 */
package app.show.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.view.ArmyBadgeView;
import com.talritix.ui.R;

import java.util.ArrayList;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class ArmyRankAdapter extends BaseAdapter{
    /**
     * Read both at bind time and again inside click listeners; values 2 and 3 switch every slot to
     * anchor data and room launching.
     */
    private int rankType;  //0：日榜，1：总榜，2：本周榜，3：上周榜
    /**
     * Index 0 to 2 fill the header podium and index 3 onward fill the normal rows.
     */
    private ArrayList<ArmyListBean> items = null;
    private Context context;

    public ArmyRankAdapter(Context context, ArrayList<ArmyListBean> items, int rankType) {
        this.context = context;
        this.items = items;
        this.rankType = rankType;
    }

    /**
     * 点击榜单，进入房间是，上报点击Id
     * type = 0: 日榜
     * type = 1：总榜
     * type = 2：本周贵族榜
     * type = 3：上周贵族榜
     */
    private void reportRankClick(int jid){
        // Outside the four listed values all three strings stay empty, but the event is still
        // tracked with them.
        String type = "";
        String key = "";
        String vType = "";
        switch (rankType){
            case 0:
                type = "Daily";
                vType = "Army";
                key = "army";
                break;
            case 1:
                type = "Total";
                vType = "Army";
                key = "army";
                break;
            case 2:
                type = "ThisWeek";
                vType = "Room";
                key = "roomId";
                break;
            case 3:
                type = "LastWeek";
                vType = "Room";
                key = "roomId";
                break;
        }
        // The event carries a fixed module and page, an element of Army or Room, a Click action,
        // the id under either the army or roomId key, and the period name under type.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Army");
        builder.setPage("ArmyRankList");
        builder.setElement(vType);
        builder.setAction(EventAction.Click);
        builder.put(key, jid);
        builder.put("type", type);
        tracker.track(builder.build());
    }

    /**
     * Replaces the list reference and rank type together, so the header and row layouts are
     * rebuilt for the new kind of ranking.
     */
    public void updateData(ArrayList<ArmyListBean> items, int rankType){
        this.items = items;
        this.rankType = rankType;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One header row plus one row per entry after the third. For example, 10 entries give 8
        // rows: the header and rows 1 to 7, which show indexes 3 to 9. Fewer than three entries
        // still give the single header row, and exactly three entries also give 1.
        return items.size() <3 ? 1: items.size() - 2;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            // Returns the entry at the same index as the row, without the offset of 2 that getView
            // applies.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * One holder type serves both layouts: the left, center and right fields are set only for the
     * header, the remaining ones only for normal rows.
     */
    class ViewHolder{
        private ImageView leftIcon;
        private TextView leftName;
        private TextView leftContribution;
        private ArmyBadgeView leftBadge;
        private RelativeLayout secondLayout;

        private ImageView centerIcon;
        private TextView centerName;
        private TextView centerContribution;
        private ArmyBadgeView centerBadge;
        private RelativeLayout firstLayout;

        private ImageView rightIcon;
        private TextView rightName;
        private TextView rightContribution;
        private ArmyBadgeView rightBadge;
        private RelativeLayout thirdLayout;

        private RelativeLayout cheatsLayout;

        private RelativeLayout background;
        private ImageView icon;
        private TextView armyName;
        private ArmyBadgeView badge;
        private TextView contribution;
        private TextView rank;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let the list recycle the header and normal rows separately, so a recycled
        // view handed back always matches the row's layout.
        return position == 0 ? 0: 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        // Header slots: the center shows entry 0 (first place), the left shows entry 1 and the
        // right shows entry 2.
        if(getItemViewType(position) == 0){//头部：前三名
            if(convertView == null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.army_header_view, parent,false);
                viewHolder.cheatsLayout = (RelativeLayout) view.findViewById(R.id.rl_cheats);
                viewHolder. leftIcon= (ImageView)view.findViewById(R.id.imageView_army_listview_first_icon_left);
                viewHolder. centerIcon= (ImageView)view.findViewById(R.id.imageView_army_listview_first_icon_center);
                viewHolder.rightIcon= (ImageView) view.findViewById(R.id.imageView_army_listview_first_icon_right);
                viewHolder.leftName=(TextView)view.findViewById(R.id.textView_army_listview_first_name_left);
                viewHolder.rightName=(TextView)view.findViewById(R.id.textView_army_listview_first_name_right);
                viewHolder.centerName=(TextView)view.findViewById(R.id.textView_army_listview_first_name_center);
                viewHolder.leftContribution=(TextView)view.findViewById(R.id.textView_army_listview_first_left_contribution);
                viewHolder.rightContribution=(TextView)view.findViewById(R.id.textView_army_listview_first_right_contribution);
                viewHolder.centerContribution=(TextView)view.findViewById(R.id.textView_army_listview_first_center_contribution);
                viewHolder.secondLayout = (RelativeLayout) view.findViewById(R.id.layout_item_army_listvie_first_second);
                viewHolder.firstLayout = (RelativeLayout) view.findViewById(R.id.layout_item_army_listvie_first_first);
                viewHolder.thirdLayout = (RelativeLayout) view.findViewById(R.id.layout_item_army_listvie_first_third);
                viewHolder.leftBadge = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_left);
                viewHolder.centerBadge = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_center);
                viewHolder.rightBadge = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_right);
                // Default icons are set only when the header is inflated; a recycled header shows
                // its previous images until displayUrl loads new ones.
                ImageLoader2.displayResource(context, R.drawable.icon_default, viewHolder.leftIcon);
                ImageLoader2.displayResource(context, R.drawable.icon_default, viewHolder.centerIcon);
                ImageLoader2.displayResource(context, R.drawable.icon_default, viewHolder.rightIcon);
                view.setTag(viewHolder);
            }else{
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            }
            // Opens an HTML page with a fixed title and address; the listener is attached again on
            // each bind.
            viewHolder.cheatsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cheatsIntent = new Intent(context, HtmlDisplayActivity.class);
                    cheatsIntent.putExtra("title", "军团秘籍");
                    cheatsIntent.putExtra("url", "https://www.liveshow.example/static/help/army_instructionsapp.html");
                    context.startActivity(cheatsIntent);
                }
            });

            // With an empty list the center slot's views are not updated.
            if(items.size()> 0){
                final ArmyListBean bean = items.get(0);
                viewHolder.centerBadge.setBadge(bean.getArmyLevel(),bean.getArmyName(),bean.getBadgeUrl());
                viewHolder.firstLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // rankType is read when the click happens, not when the row was bound.
                    if(rankType == 2|| rankType == 3){
                            reportRankClick(bean.getRoomId());
                            // The room source code tells RoomLauncher whether the click came from
                            // this week's or last week's list.
                            int source = rankType == 2 ? RoomLauncher.RoomSource.ARMY_THIS_WEEK_ANCHOR.getCode():RoomLauncher.RoomSource.ARMY_LAST_WEEK_ANCHOR.getCode();
                            RoomLauncher.start(context, bean.getRoomId(), source);
                        }else{
                            reportRankClick(bean.getId());
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", bean.getId());
                            intent.putExtra("name", bean.getArmyName());
                            context.startActivity(intent);
                        }
                    }
                });
                // Weekly lists use the anchor avatar and nickname and the army_contribute format;
                // other lists use the army icon and name and the army_contribute_head format. Both
                // formats take conValue as their only argument.
                if(rankType == 2 || rankType == 3){
                    ImageLoader2.displayUrl(context, bean.getAnchorUrl(), 0, R.drawable.icon_default, viewHolder.centerIcon);
                    String contribution = context.getString(R.string.army_contribute);
                    contribution = String.format(contribution,
                            bean.getConValue());
                    viewHolder.centerContribution.setText(contribution);
                    viewHolder.centerName.setText(bean.getNickName());
                }else {
                    // Loads with the application instance as the context, unlike the other slots.
                    ImageLoader2.displayUrl(ShowSelfApp.getInstance(), bean.getArmyIconUrl(), 0, R.drawable.icon_default, viewHolder.centerIcon);
                    viewHolder.centerName.setText(bean.getArmyName());
                    String contribution = context.getString(R.string.army_contribute_head);
                    contribution = String.format(contribution,   bean.getConValue());
                    viewHolder.centerContribution.setText(contribution);
                }
            }
            // Stays null when the list is too short, and the matching slot's views and listener
            // are then not updated.
            ArmyListBean leftBean = null;
            ArmyListBean rightBean  = null;
            if(items.size() > 1){
                leftBean = items.get(1);
            }
            if(items.size() > 2){
                rightBean = items.get(2);
            }

            if(leftBean != null){
                viewHolder.leftBadge.setBadge(leftBean.getArmyLevel(),leftBean.getArmyName(),leftBean.getBadgeUrl());
                // Copied into final locals so the click listener captures this entry's values
                // rather than the local bean.
                final int finalLeftJid = leftBean.getId();
                final String finalLeftName = leftBean.getArmyName();
                final int roomId = leftBean.getRoomId();
                viewHolder.secondLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(rankType == 2 || rankType == 3){
                            reportRankClick(roomId);
                            int source = rankType == 2 ? RoomLauncher.RoomSource.ARMY_THIS_WEEK_ANCHOR.getCode():RoomLauncher.RoomSource.ARMY_LAST_WEEK_ANCHOR.getCode();
                            RoomLauncher.start(context, roomId, source);
                        }else{
                            reportRankClick(finalLeftJid);
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", finalLeftJid);
                            intent.putExtra("name", finalLeftName);
                            context.startActivity(intent);
                        }
                    }
                });
                if(rankType == 2|| rankType == 3){
                    ImageLoader2.displayUrl(context, leftBean.getAnchorUrl(), 0, R.drawable.icon_default, viewHolder.leftIcon);
                    viewHolder.leftName.setText(leftBean.getNickName());
                    String contribution = context.getString(R.string.army_contribute);
                    contribution = String.format(contribution, leftBean.getConValue());
                    viewHolder.leftContribution.setText(contribution);
                }else{
                    ImageLoader2.displayUrl(context, leftBean.getArmyIconUrl(), 0, R.drawable.icon_default, viewHolder.leftIcon);
                    viewHolder.leftName.setText(leftBean.getArmyName());
                    String contribution = context.getString(R.string.army_contribute_head);
                    contribution = String.format(contribution, leftBean.getConValue());
                    viewHolder.leftContribution.setText(contribution);
                }

            }
            if(rightBean != null){
                viewHolder.rightBadge.setBadge(rightBean.getArmyLevel(),rightBean.getArmyName(),rightBean.getBadgeUrl());
                final int finalRightJid = rightBean.getId();
                final String finalRightName = rightBean.getArmyName();
                final int roomId = rightBean.getRoomId();
                viewHolder.thirdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(rankType == 2|| rankType == 3){
                            reportRankClick(roomId);
                            int source = rankType == 2 ? RoomLauncher.RoomSource.ARMY_THIS_WEEK_ANCHOR.getCode():RoomLauncher.RoomSource.ARMY_LAST_WEEK_ANCHOR.getCode();
                            RoomLauncher.start(context, roomId, source);
                        }else{
                            reportRankClick(finalRightJid);
                            Intent intent = new Intent(context, TeamPersonActivity.class);
                            intent.putExtra("jid", finalRightJid);
                            intent.putExtra("name", finalRightName);
                            context.startActivity(intent);
                        }
                    }
                });
                if(rankType == 2|| rankType == 3){
                    ImageLoader2.displayUrl(context, rightBean.getAnchorUrl(), 0, R.drawable.icon_default, viewHolder.rightIcon);
                    viewHolder.rightName.setText(rightBean.getNickName());
                    String contribution = context.getString(R.string.army_contribute);
                    contribution = String.format(contribution, rightBean.getConValue());
                    viewHolder.rightContribution.setText(contribution);
                }else{
                    ImageLoader2.displayUrl(context, rightBean.getArmyIconUrl(), 0, R.drawable.icon_default, viewHolder.rightIcon);
                    viewHolder.rightName.setText(rightBean.getArmyName());
                    String contribution = context.getString(R.string.army_contribute_head);
                    contribution = String.format(contribution, rightBean.getConValue());
                    viewHolder.rightContribution.setText(contribution);
                }
            }
        }else{//普通布局
            // Normal row: the layout is chosen by rankType when the row is inflated. Weekly lists
            // use item_army_listview2, and other lists use item_army_listview, where the name,
            // badge and contribution views have different ids. Background, icon and rank use the
            // same ids in both layouts.
            if(convertView == null ){
                viewHolder = new ViewHolder();
                // getCount yields positions above 0 only when there are at least four entries (4
                // entries give 2 rows), so this branch runs with more than three entries.
                if(items.size() > 3){
                    if(rankType == 2|| rankType == 3){
                        view = LayoutInflater.from(context).inflate(R.layout.item_army_listview2,parent,false);
                        view.findViewById(R.id.rl_item_army_girl).setVisibility(View.VISIBLE);
                        viewHolder.contribution = (TextView)view.findViewById(R.id.textView_item_army_listview_contribution);
                        viewHolder.armyName=(TextView)view.findViewById(R.id.textView_item_army_listview_armyname);
                        viewHolder.badge = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge);
                    }else{
                        view = LayoutInflater.from(context).inflate(R.layout.item_army_listview,parent,false);
                        view.findViewById(R.id.rl_item_army).setVisibility(View.VISIBLE);
                        viewHolder.armyName=(TextView)view.findViewById(R.id.textView_item_army_listview_armyname_army);
                        viewHolder.badge = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_army);
                        viewHolder.contribution = (TextView)view.findViewById(R.id.textView_item_army_listview_contribution_army);
                    }
                    viewHolder.background= (RelativeLayout) view.findViewById(R.id.rl_army_bg);
                    viewHolder.icon=(ImageView)view.findViewById(R.id.imageView_item_army_listview);
                    viewHolder.rank=(TextView)view.findViewById(R.id.textView_item_army_listview_left);
                    view.setTag(viewHolder);
                }
            }else{
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            }

            if(items.size() > 3){
                // The first normal row, position 1 (fourth place), gets the rounded background,
                // and later rows get the square one.
                if(position == 1){
                    viewHolder.background.setBackgroundDrawable(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.army_item_round));
                }else{
                    viewHolder.background.setBackgroundDrawable(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.army_item_square));
                }
                // The header covers entries 0 to 2, so a normal row at position p shows entry p +
                // 2. For example, position 1 shows index 3 and position 7 shows index 9.
                ArmyListBean info = items.get(position + 2);
                // The rank number comes from the entry itself, not from the position.
                viewHolder.rank.setText(""+ items.get(position + 2).getRank());
                viewHolder.badge.setBadge(info.getArmyLevel(),info.getArmyName(),info.getBadgeUrl());
                // Weekly lists show the anchor nickname, avatar and a contribution label; other
                // lists show the army name, icon and a power-value label, each followed by
                // conValue.
                if(rankType == 2|| rankType == 3){//本周上周 获取主播
                    viewHolder.armyName.setText(info.getNickName());
                    ImageLoader2.displayUrl(context, info.getAnchorUrl(), 0, R.drawable.icon_default, viewHolder.icon);
                    viewHolder.contribution.setText("贡献："+ info.getConValue());
                }else{//总排行 日排行
                    viewHolder.armyName.setText(info.getArmyName());
                    ImageLoader2.displayUrl(context, info.getArmyIconUrl(), 0, R.drawable.icon_default, viewHolder.icon);
                    viewHolder.contribution.setText("战力值："+ info.getConValue());
                }
                if(view != null){
                    // The listener fetches entry position + 2 again when clicked, so it reads
                    // whatever list is current at that moment.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(rankType == 2|| rankType == 3){
                                reportRankClick(items.get(position + 2).getRoomId());
                                int source = rankType == 2 ? RoomLauncher.RoomSource.ARMY_THIS_WEEK_ANCHOR.getCode():RoomLauncher.RoomSource.ARMY_LAST_WEEK_ANCHOR.getCode();
                                RoomLauncher.start(context, items.get(position + 2).getRoomId(), source);
                            }else{
                                reportRankClick(items.get(position + 2).getId());
                                Intent intent = new Intent(context, TeamPersonActivity.class);
                                intent.putExtra("jid", items.get(position + 2).getId());
                                intent.putExtra("name", items.get(position + 2).getArmyName());
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }

        }
        return view;
    }
}
