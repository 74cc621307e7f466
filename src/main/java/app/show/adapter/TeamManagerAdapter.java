/*
 * Shows the members of a team in one list. Two section headers appear in it: one carrying the
 * manager total and one carrying the member total. Each row also has an action panel that depends
 * on both the viewer's role and the row member's role. setData must run before rows are drawn: it
 * stores the member list and the TeamPersonBean that supplies the viewer's role and both totals,
 * then asks the list to redraw. getView picks the header, the arrow and which of four authority
 * panels to show, and fills the avatar, name, role badge and icons through ImageLoader listeners.
 * It also tags every button so the single click listener passed to the constructor can tell which
 * member or row was hit.
 */
package app.show.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerAdapter extends BaseAdapter {
    private Activity activity;
    private List<TeamManagerBean> managers;
    /**
     * One listener shared by every row button; its handler has to read the clicked view's tag to
     * find the row or member.
     */
    private OnClickListener clickListener;
    /**
     * The viewer's own role, copied from person in setData; the values 0, 1 and 2 select different
     * panels in getView.
     */
    private int armyRole;
    /**
     * Supplies the viewer's role and the manager and member totals shown in the section headers.
     */
    private TeamPersonBean person;
    /**
     * Read once in the constructor, so a login change after construction is not seen by this
     * adapter.
     */
    private UserInfo loginUser;

    /**
     * The login user is read once here. Rows compare its getUserId() with each member's uid
     * to find the viewer's own row.
     */
    public TeamManagerAdapter(Activity activity, OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
        this.loginUser = AppPreferences.getLoginInfo(this.activity);
    }

    /**
     * p must not be null, since its role is read at once. data may be null, which getCount reports
     * as zero rows.
     */
    public void setData(ArrayList<TeamManagerBean> data, TeamPersonBean p) {
        this.person = p;
        this.managers = data;
        this.armyRole = person.getArmyRole();
        // Redraws the rows so the new list and the viewer's role take effect together.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (managers != null) {
            return managers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the TeamManagerBean; click
        // handlers get the member through the button tags instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamManagerViewHolder holder;
        if (convertView == null) {
            holder = new TeamManagerViewHolder();
            // Inflated without a parent. The holder then keeps every looked-up view in the tag so
            // recycled rows skip the lookups.
            convertView = View.inflate(activity.getApplicationContext(),
                    R.layout.team_manager_view, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.team_manager_icon);
            holder.armyRoleText = (TextView) convertView.findViewById(R.id.team_manager_armyrole);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.team_manager_level);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.team_manager_arrow);
            holder.signIcon = (ImageView) convertView.findViewById(R.id.team_manager_sign);
            holder.powerIcon = (ImageView) convertView.findViewById(R.id.team_manager_power_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.team_manager_name);
            holder.titleText = (TextView) convertView.findViewById(R.id.team_manager_title);
            holder.undoIconText = (TextView) convertView.findViewById(R.id.team_manager_undo_icon);
            holder.undoNameText = (TextView) convertView.findViewById(R.id.team_manager_undo_name);
            holder.idLayout = (RelativeLayout) convertView.findViewById(R.id.rl_team_manager_id);
            holder.undoBtnLayout1 = (RelativeLayout) convertView.findViewById(R.id.team_undo_btn1);
            holder.kickedBtnLayout1 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn1);
            holder.messageBtnLayout1 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn1);
            holder.homeBtnLayout1 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn1);
            holder.sendGiftBtnLayout1= (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn1);
            holder.sendGiftBtnLayout4= (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn4);
            holder.kickedBtnLayout2 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn2);
            holder.messageBtnLayout2 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn2);
            holder.homeBtnLayout2 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn2);
            holder.messageBtnLayout3 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn3);
            holder.homeBtnLayout3 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn3);
            holder.authorityLayout1 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority1);
            holder.authorityLayout2 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority2);
            holder.authorityLayout3 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority3);
            holder.authorityLayout4 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority4);
            convertView.setTag(holder);
        } else {
            holder = (TeamManagerViewHolder) convertView.getTag();
        }
        // From here on, managers, person and loginUser are all dereferenced, so getView depends on
        // setData having run.
        TeamManagerBean bean = managers.get(position);
        // The header is hidden first so a recycled row that once carried a header doesn't keep it.
        holder.titleText.setVisibility(View.GONE);
        // Example: with a manager total of 3, row 0 shows the manager header with (3) and row 3
        // shows the member header. If the total is 0, row 0 takes the first branch, so no member
        // header appears.
        if (position == 0) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(activity.getResources().getString(R.string.army_guard_member_and_manager)
                    + "("
                    + person.getArmyManagerTotalNum()
                    + ")");
        } else if (position == person.getArmyManagerTotalNum()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(activity.getResources().getString(R.string.army_guard_member)
                    + "("
                    + person.getArmyMemberTotalNum()
                    + ")");
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        // isShowPower marks a row as expanded. Collapsed rows show the up arrow and hide all four
        // panels. On the viewer's own row the arrow is INVISIBLE, keeping its space, when the
        // viewer's role is 0 or 1.
        if (!bean.isShowPower()) {
            if (bean.getUid() == loginUser.getUserId()) {
                if (armyRole == 0 || armyRole == 1) {
                    holder.arrowIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }
            holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_up);
            holder.authorityLayout1.setVisibility(View.GONE);
            holder.authorityLayout2.setVisibility(View.GONE);
            holder.authorityLayout3.setVisibility(View.GONE);
            holder.authorityLayout4.setVisibility(View.GONE);
        } else {
            // On the viewer's own expanded row only role 2 gets a panel, panel 4. Any other role
            // hides the arrow and all panels, so expanding one's own row shows nothing.
            if (bean.getUid() == loginUser.getUserId()) {//当前用户
                if (armyRole == 2) {//队长点击自己
                    holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_down);
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.authorityLayout1.setVisibility(View.GONE);
                    holder.authorityLayout2.setVisibility(View.GONE);
                    holder.authorityLayout3.setVisibility(View.GONE);
                    holder.authorityLayout4.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_up);
                    holder.arrowIcon.setVisibility(View.INVISIBLE);
                    holder.authorityLayout1.setVisibility(View.GONE);
                    holder.authorityLayout2.setVisibility(View.GONE);
                    holder.authorityLayout3.setVisibility(View.GONE);
                    holder.authorityLayout4.setVisibility(View.GONE);
                }
            } else {//其它用户
                // Expanded rows of other members always point the arrow down; the panel then
                // follows the viewer's role and the member's role.
                holder.arrowIcon.setBackgroundResource(R.drawable.showself_team_down);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                // Viewer role 0 sees panel 3 for every other member, whatever that member's role.
                if (armyRole == 0) {
                    holder.authorityLayout1.setVisibility(View.GONE);
                    holder.authorityLayout2.setVisibility(View.GONE);
                    holder.authorityLayout3.setVisibility(View.VISIBLE);
                    holder.authorityLayout4.setVisibility(View.GONE);
                } else if (armyRole == 1) {
                    if (bean.getArmyRole() == 0) {
                        holder.authorityLayout1.setVisibility(View.GONE);
                        holder.authorityLayout2.setVisibility(View.VISIBLE);
                        holder.authorityLayout3.setVisibility(View.GONE);
                        holder.authorityLayout4.setVisibility(View.GONE);
                    } else if (bean.getArmyRole() == 1) {
                        holder.authorityLayout1.setVisibility(View.GONE);
                        holder.authorityLayout2.setVisibility(View.GONE);
                        holder.authorityLayout3.setVisibility(View.VISIBLE);
                        holder.authorityLayout4.setVisibility(View.GONE);
                    } else if (bean.getArmyRole() == 2) {
                        holder.authorityLayout1.setVisibility(View.GONE);
                        holder.authorityLayout2.setVisibility(View.GONE);
                        holder.authorityLayout3.setVisibility(View.VISIBLE);
                        holder.authorityLayout4.setVisibility(View.GONE);
                    }
                } else if (armyRole == 2) {
                    // Viewer role 2 gets panel 1 for roles 0 and 1, with the undo button
                    // relabelled by role, and panel 4 for another role-2 member.
                    if (bean.getArmyRole() == 0) {
                        holder.authorityLayout1.setVisibility(View.VISIBLE);
                        holder.authorityLayout2.setVisibility(View.GONE);
                        holder.authorityLayout3.setVisibility(View.GONE);
                        holder.authorityLayout4.setVisibility(View.GONE);

                        // Panel 1 serves two cases, so its icon and label are set each time. Role
                        // 0 gets the set icon and team_add_manager, and role 1 gets the undo icon
                        // and team_remove_manager.
                        holder.undoIconText.setBackgroundResource(R.drawable.showself_team_set_btn);
                        holder.undoNameText.setText(activity.getResources()
                                .getString(R.string.team_add_manager));
                    } else if (bean.getArmyRole() == 1) {
                        holder.authorityLayout1.setVisibility(View.VISIBLE);
                        holder.authorityLayout2.setVisibility(View.GONE);
                        holder.authorityLayout3.setVisibility(View.GONE);
                        holder.authorityLayout4.setVisibility(View.GONE);

                        holder.undoIconText.setBackgroundResource(R.drawable.showself_team_undo_btn);
                        holder.undoNameText.setText(activity.getResources()
                                .getString(R.string.team_remove_manager));
                    } else if (bean.getArmyRole() == 2) {
                        holder.authorityLayout1.setVisibility(View.GONE);
                        holder.authorityLayout2.setVisibility(View.GONE);
                        holder.authorityLayout3.setVisibility(View.GONE);
                        holder.authorityLayout4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The avatar listener passes the bitmap through Utils.toRoundCorner before showing it; a
        // new listener per bind keeps it bound to this row's ImageView.
        ImageLoader.getInstance(activity).displayImage(bean.getAvatar(), holder.avatarView,
                new AvatarImageListener(holder.avatarView));
        holder.avatarView.setVisibility(View.VISIBLE);
        holder.nameText.setText(bean.getNickName());
        holder.armyRoleText.setVisibility(View.VISIBLE);
        // The badge follows the member's role: 1 shows the manager string, 2 shows the captain
        // string, and any other role clears the text and hides the badge.
        if (bean.getArmyRole() == 1) {
            holder.armyRoleText.setText(activity.getResources().getString(
                    R.string.army_guard_manager));
            holder.armyRoleText.setBackgroundResource(R.drawable.showself_team_admin_back);
        } else if (bean.getArmyRole() == 2) {
            holder.armyRoleText.setText(activity.getResources().getString(
                    R.string.army_guard_captain));
            holder.armyRoleText.setBackgroundResource(R.drawable.showself_team_commander_back);
        } else {
            holder.armyRoleText.setText("");
            holder.armyRoleText.setVisibility(View.GONE);
        }
        holder.levelIcon.setVisibility(View.VISIBLE);
        // The level icon is sized by NormalImageListener from the bitmap's own proportions rather
        // than from the layout.
        ImageLoader.getInstance(activity).displayImage(bean.getNormalImage(), holder.levelIcon,
                new NormalImageListener(holder.levelIcon));

        ImageLoader.getInstance(activity).displayImage(bean.getTitleUrl(),holder.powerIcon);

        // The sign icon shows only when getIsSign() is exactly 1.
        if (bean.getIsSign() == 1) {
            holder.signIcon.setVisibility(View.VISIBLE);

        } else {
            holder.signIcon.setVisibility(View.GONE);
        }
        // idLayout is tagged with the row position, while every other button carries the
        // TeamManagerBean, so the shared listener has to read the tag type by view id.
        holder.idLayout.setTag(position);
        holder.idLayout.setOnClickListener(clickListener);

        // Tags and listeners are reassigned on each bind so a recycled row's buttons refer to the
        // member now shown.
        holder.undoBtnLayout1.setTag(bean);
        holder.undoBtnLayout1.setOnClickListener(clickListener);

        holder.kickedBtnLayout1.setTag(bean);
        holder.kickedBtnLayout1.setOnClickListener(clickListener);
        holder.kickedBtnLayout2.setTag(bean);
        holder.kickedBtnLayout2.setOnClickListener(clickListener);

        holder.homeBtnLayout1.setTag(bean);
        holder.homeBtnLayout1.setOnClickListener(clickListener);
        holder.homeBtnLayout2.setTag(bean);
        holder.homeBtnLayout2.setOnClickListener(clickListener);
        holder.homeBtnLayout3.setTag(bean);
        holder.homeBtnLayout3.setOnClickListener(clickListener);

        holder.messageBtnLayout1.setTag(bean);
        holder.messageBtnLayout1.setOnClickListener(clickListener);
        holder.messageBtnLayout2.setTag(bean);
        holder.messageBtnLayout2.setOnClickListener(clickListener);
        holder.messageBtnLayout3.setTag(bean);
        holder.messageBtnLayout3.setOnClickListener(clickListener);

        holder.sendGiftBtnLayout1.setTag(bean);
        holder.sendGiftBtnLayout1.setOnClickListener(clickListener);
        holder.sendGiftBtnLayout4.setTag(bean);
        holder.sendGiftBtnLayout4.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Caches every view of one row; the numbered buttons and the four authority panels match
     * numbered ids in team_manager_view.
     */
    private class TeamManagerViewHolder {
        TextView nameText;
        TextView titleText;
        ImageView avatarView;
        ImageView levelIcon;
        ImageView arrowIcon;
        ImageView signIcon;
        ImageView powerIcon;

        TextView armyRoleText;

        RelativeLayout idLayout;

        RelativeLayout undoBtnLayout1;
        TextView undoIconText;
        TextView undoNameText;

        RelativeLayout kickedBtnLayout1;
        RelativeLayout kickedBtnLayout2;

        RelativeLayout messageBtnLayout1;
        RelativeLayout messageBtnLayout2;
        RelativeLayout messageBtnLayout3;

        RelativeLayout homeBtnLayout1;
        RelativeLayout homeBtnLayout2;
        RelativeLayout homeBtnLayout3;
        
        RelativeLayout sendGiftBtnLayout1;
        RelativeLayout sendGiftBtnLayout4;

        LinearLayout authorityLayout1;
        LinearLayout authorityLayout2;
        LinearLayout authorityLayout3;
        LinearLayout authorityLayout4;

    }

    /**
     * Sizes and sets the level icon once its bitmap arrives; a load error leaves the view
     * untouched.
     */
    private class NormalImageListener implements ImageListener {
        private ImageView image;
        /**
         * Created per listener, and a new listener is made for each bind of one ImageView.
         */
        private LayoutParams params;

        public NormalImageListener(ImageView image) {
            this.image = image;
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageContainer container, boolean isImmediate) {
            // A response without a bitmap is skipped, leaving the icon as it was.
            if (container == null || container.getBitmap() == null) {
                return;
            }
            // Scale the icon to a fixed height of 15dp, keeping its aspect ratio
            params.height = DensityUtils.dip2px(activity, 15);
            // The multiply happens before the integer divide. A 61x20 bitmap gives 61*15/20 =
            // 915/20 = 45, so dip2px gets 45 and the .75 is dropped.
            params.width = DensityUtils.dip2px(activity, container
                    .getBitmap().getWidth()
                    * 15 / container.getBitmap().getHeight());
            // A 4dp right margin separates the icon from the view that follows it.
            params.rightMargin = DensityUtils.dip2px(
                    activity, 4);
            image.setLayoutParams(params);
            image.setImageBitmap(container.getBitmap());
        }
    }

    /**
     * Sets the avatar once loaded, after passing it through Utils.toRoundCorner with 0; load
     * errors are ignored and the previous image stays.
     */
    public class AvatarImageListener implements ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView view) {
            this.imageView = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageContainer container, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundCorner(container.getBitmap(),0));
        }

    }
}
