/*
 * Binds a list of join-application records to list rows, each showing the applicant's name,
 * avatar, a log photo, the request time, a type label and either approve/reject controls or the
 * decision result. Rows are recycled through a ViewHolder kept in the row's tag, so views are
 * looked up only when a row is first inflated. Both buttons in every row share the single click
 * listener passed to the constructor and carry the row's record as their tag, so that listener
 * reads the record from the clicked view's tag. The status switch sets visibility first and the
 * type switch then overrides parts of it.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.TimeUtils;
import com.talritix.ui.R;

import java.util.ArrayList;

public class ArmyApproveAdapter extends BaseAdapter {
    private ArrayList<ArmyApproveAddBean> items;
    private Context context;
    /**
     * Shared by the yes and no buttons of every row; the listener can tell the buttons apart only
     * by the clicked view itself and gets the record from its tag.
     */
    private View.OnClickListener clickListener;
    public ArmyApproveAdapter(Context context, ArrayList<ArmyApproveAddBean> items, View.OnClickListener clickListener){
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }
    /**
     * Stores the given list reference and asks the attached list to re-query count and rows.
     */
    public void setItems(ArrayList<ArmyApproveAddBean> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // One row per record.
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null only when no list is set; otherwise the record at the same index as the
        // row.
        if(this.items != null){
            return items.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Cached as the row view's tag so a recycled row skips the findViewById calls.
     */
    class ViewHolder{
        TextView manager;//经理
        TextView name;//申请人的名字
        TextView time;// 申请操作的时间
        TextView state;//申请状态
        TextView result; //处理的结果
        TextView noButton;//拒绝的按钮
        Button yesButton;//同意的按钮
        ImageView avatar;//申请人的头像
        ImageView logImage;//日志的照片
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_army_approveadd, parent, false);
            viewHolder.manager = (TextView) view.findViewById(R.id.textView_item_army_approveadd_manager);
            viewHolder.name = (TextView) view.findViewById(R.id.textView_item_army_approveadd_name);
            viewHolder.state = (TextView) view.findViewById(R.id.textView_item_army_approveadd_state);
            viewHolder.time = (TextView) view.findViewById(R.id.textView_item_army_approveadd_time);
            viewHolder.result = (TextView) view.findViewById(R.id.textViewitem_army_approveadd_result);
            viewHolder.noButton=(TextView) view.findViewById(R.id.button_item_army_approveadd_no);
            viewHolder.yesButton=(Button) view.findViewById(R.id.button_item_army_approveadd_yes);
            viewHolder.avatar=(ImageView) view.findViewById(R.id.imageView_item_army_approveadd);
            viewHolder.logImage=(ImageView)view.findViewById(R.id.imageView_item_army_approveadd_log);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        ArmyApproveAddBean item=items.get(position);
        // Tags are set again on every bind because a recycled row's buttons still carry the
        // previous record.
        viewHolder.noButton.setTag(item);
        viewHolder.yesButton.setTag(item);
        viewHolder.noButton.setOnClickListener(clickListener);
        viewHolder.yesButton.setOnClickListener(clickListener);
        // Status 0 shows both buttons and hides the result and manager lines; 1 and 2 hide the
        // buttons and show the result in a pass or refuse text and color. Any other status changes
        // no visibility, so the row keeps whatever the recycled view had.
        switch (item.getStatus()){
            case 0:
                viewHolder.yesButton.setVisibility(View.VISIBLE);
                viewHolder.noButton.setVisibility(View.VISIBLE);
                viewHolder.result.setVisibility(View.GONE);
                viewHolder.manager.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.result.setVisibility(View.VISIBLE);
                viewHolder.result.setTextColor(ShowSelfApp.colorOf(R.color.light_green_color));
                viewHolder.yesButton.setVisibility(View.GONE);
                viewHolder.noButton.setVisibility(View.GONE);
                viewHolder.result.setText(context.getResources().getString(R.string.army_approved_pass));
                viewHolder.manager.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.result.setVisibility(View.VISIBLE);
                viewHolder.result.setTextColor(ShowSelfApp.colorOf(R.color.store_user_name_color));
                viewHolder.yesButton.setVisibility(View.GONE);
                viewHolder.noButton.setVisibility(View.GONE);
                viewHolder.result.setText(context.getResources().getString(R.string.army_approved_refuse));
                viewHolder.manager.setVisibility(View.VISIBLE);
                break;
        }
        // The manager line is filled in even when the status switch hid it.
        viewHolder.manager.setText(context.getResources().getString(R.string.army_approved_manager)+item.getManagerNickName());
        viewHolder.name.setText(item.getUserNickName());
        viewHolder.time.setText(context.getResources().getString(R.string.army_approved_time)+ TimeUtils.formatDate(item.getApplyDate()));
        ImageLoader2.displayUrl(context,item.getAvatar(),0,R.drawable.icon_default,viewHolder.avatar);
        ImageLoader2.displayImage(context,item.getNormallmage(),viewHolder.logImage);
        // Runs after the status switch, so its visibility changes win. For example, status 1 with
        // type 2 first shows the result and manager, then hides both. Type 3 also replaces the
        // apply-time text with the dispose time under a different label.
        switch (item.getType()){
            case 1:
                viewHolder.state.setText(context.getResources().getString(R.string.army_approved_state1));
                viewHolder.state.setTextColor(Color.GRAY);
                break;
            case 2:
                viewHolder.state.setText(context.getResources().getString(R.string.army_approved_state2));
                viewHolder.state.setTextColor(Color.parseColor("#eb3142"));
                viewHolder.result.setVisibility(View.GONE);
                viewHolder.manager.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.state.setText(context.getResources().getString(R.string.army_approved_state3));
                viewHolder.state.setTextColor(Color.parseColor("#eb3142"));
                viewHolder.result.setVisibility(View.GONE);
                viewHolder.manager.setVisibility(View.VISIBLE);
                viewHolder.time.setText(context.getResources().getString(R.string.army_approved_time_manager)+ TimeUtils.formatDate(item.getDisposeDate()));
                break;
        }
        return view;
    }
}
