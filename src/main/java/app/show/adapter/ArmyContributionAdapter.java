/*
 * Feeds a ranked contribution list to a ListView. Row 0 is a podium that shows the first three
 * entries together, and each later row shows one entry from the fourth onward. setContributions
 * replaces the list and refreshes the view, and getCount and getView translate between row
 * positions and list indexes with a fixed offset of two. getView keeps one view holder per row
 * type in the view's tag. A single RankClickListener, shared by the three podium slots, opens
 * CardActivity for the user in the tapped slot, reading the list at click time.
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
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import java.util.ArrayList;

public class ArmyContributionAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start CardActivity from a podium click.
     */
    private Context context;
    /**
     * Ordered ranking in which index 0 is first place; while it is null the adapter reports zero
     * rows.
     */
    private ArrayList<ArmyContributionBean> contributions = null;
    /**
     * One listener instance serves all three podium layouts and tells them apart by view id, not
     * by the row it was attached in.
     */
    private RankClickListener clickListener = new RankClickListener();

    public ArmyContributionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged makes the
     * ListView call getCount and getView again.
     */
    public void setContributions(ArrayList<ArmyContributionBean> contributions) {
        this.contributions = contributions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One podium row plus one row per entry beyond the third. For 10 entries that is 10 - 2 =
        // 8 rows: row 0 holds entries 0 to 2, and rows 1 to 7 hold entries 3 to 9. Three or fewer
        // entries, including an empty list, give only the podium row, and a null list gives zero
        // rows.
        if (contributions != null) {
            if (contributions.size() > 3) {
                return contributions.size() - 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the list entry at the raw row position.
        if (contributions != null) {
            return contributions.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The podium and the single-entry row are two layouts, so ListView keeps separate
        // recycling pools and hands back only a convertView of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the podium; every other row is type 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // At most one of the two holders gets filled, matching the row type.
        TopThreeViewHolder topThreeViewHolder = null;
        RemainingViewHolder remainingViewHolder = null;
        int type = getItemViewType(position);
        // A fresh view is inflated, its children are looked up once and the holder is stored as
        // the tag; a recycled view just yields its stored holder.
        if (convertView == null) {
            if (type == 0) {
                topThreeViewHolder = new TopThreeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_topthree, parent, false);
                topThreeViewHolder.firstName = (TextView) convertView.findViewById(R.id.tv_name_ranked_first);
                topThreeViewHolder.secondName = (TextView) convertView.findViewById(R.id.tv_name_ranked_second);
                topThreeViewHolder.thirdName = (TextView) convertView.findViewById(R.id.tv_name_ranked_thrid);
                topThreeViewHolder.firstScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_first);
                topThreeViewHolder.secondScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_second);
                topThreeViewHolder.thirdScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_thrid);
                topThreeViewHolder.firstAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_first);
                topThreeViewHolder.secondAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_second);
                topThreeViewHolder.thirdAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_thrid);
                topThreeViewHolder.thirdNumImage = (ImageView) convertView.findViewById(R.id.iv_num_ranked_thrid);
                topThreeViewHolder.firstNumImage = (ImageView) convertView.findViewById(R.id.iv_num_ranked_first);
                topThreeViewHolder.secondNumImage = (ImageView) convertView.findViewById(R.id.iv_num_ranked_second);
                topThreeViewHolder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.ll_ranked_first);
                topThreeViewHolder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.ll_ranked_second);
                topThreeViewHolder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.ll_ranked_thrid);
                // The default icon is set only when the podium is first built, so each avatar slot
                // shows it until displayAvatar replaces it.
                ImageLoader2.displayDrawable(context, R.drawable.icon_default, topThreeViewHolder.firstAvatar);
                ImageLoader2.displayDrawable(context, R.drawable.icon_default, topThreeViewHolder.secondAvatar);
                ImageLoader2.displayDrawable(context, R.drawable.icon_default, topThreeViewHolder.thirdAvatar);
                convertView.setTag(topThreeViewHolder);
            } else if (type == 1) {
                remainingViewHolder = new RemainingViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_remaining, parent, false);
                remainingViewHolder.rank = (TextView) convertView.findViewById(R.id.tv_army_contribution_rank);
                remainingViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_army_contribution_avatar);
                remainingViewHolder.normalImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_nomarlImage);
                remainingViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_army_contribution_nickname);
                remainingViewHolder.total = (TextView) convertView.findViewById(R.id.tv_army_contribution_total);
                remainingViewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rl_army_bg);
                convertView.setTag(remainingViewHolder);
            }
        } else if (type == 0) {
            // The cast matches because recycled views come from the pool for this same type.
            topThreeViewHolder = (TopThreeViewHolder) convertView.getTag();
        } else if (type == 1) {
            remainingViewHolder = (RemainingViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // Listeners are removed first and set again only for slots backed by a non-null entry.
            // A recycled podium whose list has shrunk therefore keeps no clickable slot for a rank
            // that is gone.
            if (contributions != null && topThreeViewHolder != null) {
                topThreeViewHolder.firstLayout.setOnClickListener(null);
                topThreeViewHolder.secondLayout.setOnClickListener(null);
                topThreeViewHolder.thirdLayout.setOnClickListener(null);
                // Each slot is filled only when the list reaches that index, so a list of one or
                // two entries gives the lower slots no new data.
                if (contributions.size() > 0 && contributions.get(0) != null) {
                    topThreeViewHolder.firstName.setText(contributions.get(0).getNickName());
                    // Concatenating with an empty string turns the contribution total into text.
                    topThreeViewHolder.firstScore.setText("" + contributions.get(0).getTotalContribution());
                    ImageLoader2.displayAvatar(context, contributions.get(0).getAvatar(), 0,R.drawable.icon_default, topThreeViewHolder.firstAvatar);
                    ImageLoader2.displayImage(context, contributions.get(0).getNormalImage(), topThreeViewHolder.firstNumImage);
                    topThreeViewHolder.firstLayout.setOnClickListener(clickListener);
                }

                if (contributions.size() > 1 && contributions.get(1) != null) {
                    topThreeViewHolder.secondName.setText(contributions.get(1).getNickName());
                    topThreeViewHolder.secondScore.setText("" + contributions.get(1).getTotalContribution());
                    ImageLoader2.displayAvatar(context, contributions.get(1).getAvatar(), 0, R.drawable.icon_default, topThreeViewHolder.secondAvatar);
                    ImageLoader2.displayImage(context, contributions.get(1).getNormalImage(), topThreeViewHolder.secondNumImage);
                    topThreeViewHolder.secondLayout.setOnClickListener(clickListener);
                }

                if (contributions.size() > 2 && contributions.get(2) != null) {
                    topThreeViewHolder.thirdName.setText(contributions.get(2).getNickName());
                    topThreeViewHolder.thirdScore.setText("" + contributions.get(2).getTotalContribution());
                    ImageLoader2.displayAvatar(context, contributions.get(2).getAvatar(), 0, R.drawable.icon_default, topThreeViewHolder.thirdAvatar);
                    ImageLoader2.displayImage(context, contributions.get(2).getNormalImage(), topThreeViewHolder.thirdNumImage);
                    topThreeViewHolder.thirdLayout.setOnClickListener(clickListener);
                }
            }
        } else if (type == 1) {
            if (remainingViewHolder != null) {

                // These rows start at position 1 and the podium used indexes 0 to 2, so position +
                // 2 picks the entry: row 1 shows index 3, and row 5 shows index 7.
                if (contributions.get(position + 2) != null) {
                    remainingViewHolder.rank.setText("" + contributions.get(position + 2).getRank());
                    // The contribution string resource is joined directly before the number, with
                    // nothing in between.
                    remainingViewHolder.total.setText(ShowSelfApp.getResString(R.string.contribution) + contributions.get(position + 2).getTotalContribution());
                    remainingViewHolder.nickname.setText(contributions.get(position + 2).getNickName());
                    ImageLoader2.displayAvatar(context, contributions.get(position + 2).getAvatar(), 0, R.drawable.icon_default, remainingViewHolder.avatar);
                    ImageLoader2.displayImage(context, contributions.get(position + 2).getNormalImage(), remainingViewHolder.normalImage);
                }

                // Row 1, the first row under the podium, gets the army_item_round background and
                // every later row gets army_item_square. The background is set on each bind
                // because a recycled row can move between these two cases.
                if (position == 1) {
                    remainingViewHolder.background.setBackgroundDrawable(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.army_item_round));
                } else {
                    remainingViewHolder.background.setBackgroundDrawable(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.army_item_square));
                }
            }
        }
        return convertView;
    }

    public class RankClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The switch picks the rank from the clicked layout's id and passes that entry's uid
            // as the "id" extra to CardActivity. Because it reads the list at click time, it
            // follows the latest setContributions.
            int id = v.getId();
            Intent intent;
            switch (id) {
                case R.id.ll_ranked_first:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(0).getUid());
                    context.startActivity(intent);
                    break;
                case R.id.ll_ranked_second:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(1).getUid());
                    context.startActivity(intent);
                    break;
                case R.id.ll_ranked_thrid:
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", contributions.get(2).getUid());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Caches the fifteen child views of the podium layout, so rebinding does not repeat
     * findViewById.
     */
    class TopThreeViewHolder {
        TextView firstName;
        TextView secondName;
        TextView thirdName;
        TextView firstScore;
        TextView secondScore;
        TextView thirdScore;
        ImageView firstAvatar;
        ImageView secondAvatar;
        ImageView thirdAvatar;
        ImageView thirdNumImage;
        ImageView firstNumImage;
        ImageView secondNumImage;
        RelativeLayout firstLayout;
        RelativeLayout secondLayout;
        RelativeLayout thirdLayout;
    }

    /**
     * Caches the child views of a single ranked row; getView switches the background per position.
     */
    class RemainingViewHolder {
        TextView rank;
        ImageView avatar;
        ImageView normalImage;
        TextView nickname;
        TextView total;
        RelativeLayout background;
    }
}
