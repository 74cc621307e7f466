/*
 * Shows prop cards two per list row, with each card's equipped state, name, luck number and
 * remaining days. The constructor fixes cell sizes from the display width and the type flag.
 * setProps supplies the list and refreshes the view. getView maps a row to two consecutive props
 * and fills or hides each half. It tags the use and cancel buttons with their prop bean and gives
 * them the single listener passed in, so that listener finds the tapped prop through the view's
 * tag. With type 1 the buttons are shown; any other type hides them.
 */
package app.show.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginPrefs;
import com.talritix.ui.R;

import java.util.List;

/**
 * 名片道具卡Adapter
 *
 */
public class CardPropAdapter extends BaseAdapter {

    private List<PropShallBean> props;
    private Activity activity;
    /**
     * Shared by every use and cancel button. The handler tells props apart through getTag(), which
     * holds the PropShallBean last bound to that button.
     */
    private View.OnClickListener clickListener;
    /**
     * 1 selects taller cells with visible buttons; any other value gives shorter cells and hides
     * the buttons and equipped tag.
     */
    private int type = 0;
    /**
     * Read once here, so cells keep the width measured at construction.
     */
    private int displayWidth;
    /**
     * cellParams sizes the left card and contentParams the right one; only the right one gets a
     * left margin.
     */
    LinearLayout.LayoutParams cellParams;
    LinearLayout.LayoutParams contentParams;

    public CardPropAdapter(Activity activity, int type, View.OnClickListener listener) {
        this.clickListener = listener;
        this.activity = activity;
        this.type = type;
        LoginPrefs.getInstance();
        displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // For a 1080 px display, cells are 1080 / 2 - 15 = 525 px wide. Type 1 makes them 540 px
        // tall; other types make them 500 px tall. These values are raw pixels.
        if (type == 1){
            cellParams.width = displayWidth / 2 - 15;
            cellParams.height = displayWidth / 2;
            contentParams.width = displayWidth / 2 - 15;
            contentParams.height = displayWidth / 2;
        }else{
            cellParams.width = displayWidth / 2 - 15;
            cellParams.height = displayWidth / 2 - 40;
            contentParams.width = displayWidth / 2 - 15;
            contentParams.height = displayWidth / 2 - 40;
        }
        // With the 1080 px example, 525 + 10 + 525 = 1060, so 20 px of the width is left unused.
        contentParams.leftMargin = 10;
    }

    /**
     * 设置道具列表
     */
    public void setProps(List<PropShallBean> props) {
        // props stays null until this is first called. Until then getCount returns 0, so getView
        // never touches the list.
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the ceiling of size / 2. For example, 5 props give 3 rows, and the last
        // row shows only its left card. An empty list gives 0.
        if (props != null) {
            if (props.size() % 2 == 0) {
                return (props.size() / 2);
            } else {
                return props.size() / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        // Returns the row index itself, not a prop.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent) {
        PropViewHolder holder;
        // The typeface is created from the app's assets each time a row is bound and is applied
        // only to luck numbers that are shown.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");

        if (contentView == null) {
            holder = new PropViewHolder();
            // Inflated through the application context with no parent. The lookups below run once
            // per new row and are cached with setTag.
            contentView = View.inflate(activity.getApplicationContext(), R.layout.card_show_luck_num_list_item,
                    null);

            holder.firstRow = (RelativeLayout) contentView.findViewById(R.id.rl_motoring1);
            holder.firstUserTag = (TextView) contentView.findViewById(R.id.tv_isuser_motoring1);
            holder.firstName = (TextView) contentView.findViewById(R.id.rv_card_motoring_name1);
            holder.firstLuckNumber = (TextView) contentView.findViewById(R.id.tv_card_achievement_lucknum1);
            holder.firstEffective = (TextView) contentView.findViewById(R.id.rv_card_motoring_effective1);
            holder.firstUseButton = (TextView) contentView.findViewById(R.id.user_card_motoring_use1);
            holder.firstCancelButton = (TextView) contentView.findViewById(R.id.user_card_motoring_cancleuser1);

            holder.secondRow = (RelativeLayout) contentView.findViewById(R.id.rl_motoring2);
            holder.secondUserTag = (TextView) contentView.findViewById(R.id.tv_isuser_motoring2);
            holder.secondName = (TextView) contentView.findViewById(R.id.rv_card_motoring_name2);
            holder.secondLuckNumber = (TextView) contentView.findViewById(R.id.tv_card_achievement_lucknum2);
            holder.secondEffective = (TextView) contentView.findViewById(R.id.rv_card_motoring_effective2);
            holder.secondUseButton = (TextView) contentView.findViewById(R.id.user_card_motoring_use2);
            holder.secondCancelButton = (TextView) contentView.findViewById(R.id.user_card_motoring_cancleuser2);

            // The same two LayoutParams objects are shared by every row's halves.
            holder.firstRow.setLayoutParams(cellParams);
            holder.secondRow.setLayoutParams(contentParams);

            contentView.setTag(holder);
        } else {
            holder = (PropViewHolder) contentView.getTag();
        }

        // Row i covers props 2i and 2i+1. With 5 props, row 2 binds index 4, index 5 fails the
        // size check, and the right half is set GONE.
        int firstIndex = index * 2;
        if (firstIndex < props.size()) {
            holder.firstRow.setVisibility(View.VISIBLE);
            PropShallBean first = props.get(firstIndex);
            // The tag is hidden first and shown again only for status 1, so a recycled row cannot
            // keep a stale tag.
            holder.firstUserTag.setVisibility(View.GONE);
            // 已装备
            if (first.getStatus() == 1) {
                // Status 1 swaps the button to its cancel-use label and background. Any other
                // status restores the plain use label and background.
                holder.firstUseButton.setText("取消使用");
                holder.firstUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.firstUserTag.setVisibility(View.VISIBLE);
            } else {
                holder.firstUserTag.setVisibility(View.GONE);
                holder.firstUseButton.setText("使用");
                holder.firstUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
            }
            // TextUtils.isEmpty treats null and "" alike, so either one hides the luck number.
            if(!TextUtils.isEmpty(first.getLuck_number())){
                holder.firstLuckNumber.setText(first.getLuck_number());
                holder.firstLuckNumber.getPaint().setFakeBoldText(true);
                holder.firstLuckNumber.setVisibility(View.VISIBLE);
                holder.firstLuckNumber.setTypeface(typeface);
            }else{
                holder.firstLuckNumber.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(first.getName())){
                holder.firstName.setVisibility(View.VISIBLE);
                holder.firstName.setText(first.getName());
            }else{
                holder.firstName.setVisibility(View.GONE);
            }
            // The remaining days are built as HTML, with the count in bold colored text. Zero or a
            // negative value hides the line.
            if(first.getRemain() > 0){
                holder.firstEffective.setVisibility(View.VISIBLE);
                String htmlStr = "有效期：<b><font color=\"#ff4b45\">" + first.getRemain() + "</b>天";
                holder.firstEffective.setText(Html.fromHtml(htmlStr));
            }else{
                holder.firstEffective.setVisibility(View.GONE);
            }
            holder.firstUseButton.setOnClickListener(clickListener);
            // Tags are reset on every bind, so a recycled button always carries the prop it now
            // shows.
            holder.firstUseButton.setTag(first);
            holder.firstCancelButton.setOnClickListener(clickListener);
            holder.firstCancelButton.setTag(first);
            // This check runs after the status branch, so for non-1 types it overrides that branch
            // and hides the equipped tag even when status is 1.
            if (type == 1) {
                holder.firstUseButton.setVisibility(View.VISIBLE);
                holder.firstCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.firstUserTag.setVisibility(View.GONE);
                holder.firstUseButton.setVisibility(View.GONE);
                holder.firstCancelButton.setVisibility(View.GONE);
            }
        } else {
            holder.firstRow.setVisibility(View.GONE);
        }

        // The right half repeats the left half's steps for the next index.
        int secondIndex = firstIndex + 1;
        if (secondIndex < props.size()) {
            holder.secondRow.setVisibility(View.VISIBLE);
            PropShallBean second = props.get(secondIndex);
            holder.secondUserTag.setVisibility(View.GONE);
            // 已装备
            if (second.getStatus() == 1) {
                holder.secondUseButton.setText("取消使用");
                holder.secondUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.secondUserTag.setVisibility(View.VISIBLE);
            } else {
                holder.secondUserTag.setVisibility(View.GONE);
                holder.secondUseButton.setText("使用");
                holder.secondUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
            }
            if(!TextUtils.isEmpty(second.getLuck_number())){
                holder.secondLuckNumber.setText(second.getLuck_number());
                holder.secondLuckNumber.getPaint().setFakeBoldText(true);
                holder.secondLuckNumber.setVisibility(View.VISIBLE);
                holder.secondLuckNumber.setTypeface(typeface);
            }else{
                holder.secondLuckNumber.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(second.getName())){
                holder.secondName.setVisibility(View.VISIBLE);
                holder.secondName.setText(second.getName());
            }else{
                holder.secondName.setVisibility(View.GONE);
            }
            if(second.getRemain() > 0){
                holder.secondEffective.setVisibility(View.VISIBLE);
                String htmlStr = "有效期：<b><font color=\"#ff4b45\">" + second.getRemain() + "</b>天";
                holder.secondEffective.setText(Html.fromHtml(htmlStr));
            }else{
                holder.secondEffective.setVisibility(View.GONE);
            }
            holder.secondUseButton.setOnClickListener(clickListener);
            holder.secondUseButton.setTag(second);
            holder.secondCancelButton.setOnClickListener(clickListener);
            holder.secondCancelButton.setTag(second);
            if (type == 1) {
                holder.secondUseButton.setVisibility(View.VISIBLE);
                holder.secondCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.secondUserTag.setVisibility(View.GONE);
                holder.secondUseButton.setVisibility(View.GONE);
                holder.secondCancelButton.setVisibility(View.GONE);
            }
        } else {
            holder.secondRow.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * Caches the views of both halves of a row so rebinding skips findViewById.
     */
    private class PropViewHolder {

        RelativeLayout firstRow;
        TextView firstUserTag;
        TextView firstName;
        TextView firstLuckNumber;
        TextView firstEffective;
        TextView firstUseButton;
        TextView firstCancelButton;

        RelativeLayout secondRow;
        TextView secondUserTag;
        TextView secondName;
        TextView secondLuckNumber;
        TextView secondEffective;
        TextView secondUseButton;
        TextView secondCancelButton;
    }

}
