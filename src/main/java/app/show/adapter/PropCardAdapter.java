/*
 * Lays out PropShallBean props two per row in an Android list: row p shows props 2p and 2p+1 in
 * its left and right halves, and hides a half that has no prop. Each half shows the prop's
 * picture, name, remaining days and in-use state, plus use and cancel buttons when cardType is 1.
 * The icon and both buttons carry their prop as the view tag and share the one click listener
 * given to the constructor. That listener can tell which prop was clicked from the tag, and which
 * control from the view.
 */
package app.show.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class PropCardAdapter extends BaseAdapter {
    private int cardType;// 为1时显示使用和取消按钮
    private Activity activity;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;
    private List<PropShallBean> props;

    public PropCardAdapter(Activity activity, int cardType,
                           View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.cardType = cardType;
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    /**
     * Replaces the list and redraws; until this is called props is null and the adapter has no
     * rows.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the prop count divided by two, rounded up: 5 props give 2 with rest 1, so 3
        // rows, the last holding only prop 4.
        if (props != null) {
            int count = props.size();
            int rest = count % 2;
            count = count / 2;
            if (rest == 0) {
                return count;
            } else {
                return count + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, not a prop; props are reached through the view tags.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropCardHolder propCardHolder;
        // All fourteen child views are looked up once per inflated row and reused through the
        // holder in the tag.
        if (convertView == null) {
            propCardHolder = new PropCardHolder();
            convertView = View.inflate(activity.getApplicationContext(),
                    R.layout.card_show_ward_list_item, null);
            propCardHolder.container1 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_motoring1);
            propCardHolder.icon1 = (ImageView) convertView
                    .findViewById(R.id.iv_card_motoring_icon1);
            propCardHolder.nameView1 = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_name1);
            propCardHolder.validView1 = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_effective1);
            propCardHolder.isUserView1 = (TextView) convertView
                    .findViewById(R.id.tv_isuser_motoring1);
            propCardHolder.useButton1 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use1);
            propCardHolder.cancelButton1 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser1);
            propCardHolder.container2 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_motoring2);
            propCardHolder.icon2 = (ImageView) convertView
                    .findViewById(R.id.iv_card_motoring_icon2);
            propCardHolder.nameView2 = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_name2);
            propCardHolder.validView2 = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_effective2);
            propCardHolder.isUserView2 = (TextView) convertView
                    .findViewById(R.id.tv_isuser_motoring2);
            propCardHolder.useButton2 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use2);
            propCardHolder.cancelButton2 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser2);
            convertView.setTag(propCardHolder);
        } else {
            propCardHolder = (PropCardHolder) convertView.getTag();
        }
        // With 5 props, row 2 passes this check (4 < 5) and fills the left half with prop 4. It
        // fails the right-half check (5 < 5), so that half is hidden.
        if (position * 2 < props.size()) {
            propCardHolder.container1.setVisibility(View.VISIBLE);
            PropShallBean prop1 = props.get(position * 2);
            // Status 1 marks the prop as in use: the button switches to the 取消使用 text and
            // background and the in-use marker shows. Any other status shows the 使用 text and hides
            // the marker.
            if (prop1.getStatus() == 1) {
                propCardHolder.useButton1.setText("取消使用");
                propCardHolder.useButton1
                        .setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                propCardHolder.isUserView1.setVisibility(View.VISIBLE);
            } else {
                propCardHolder.useButton1.setText("使用");
                propCardHolder.useButton1
                        .setBackgroundResource(R.drawable.user_card_motoring_use);
                propCardHolder.isUserView1.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop1.getPic_url(), propCardHolder.icon1);
            // The name view's visibility follows whether the anchor nickname is empty, while the
            // text it shows is the prop name.
            if (!TextUtils.isEmpty(prop1.getAnchor_nickname())) {
                propCardHolder.nameView1.setVisibility(View.VISIBLE);
                propCardHolder.nameView1.setText(prop1.getName());
            } else {
                propCardHolder.nameView1.setVisibility(View.GONE);
            }
            // Days left show only when positive, with the day count coloured. For 15 the text is
            // 有效期：15天, and the 4 characters before the number set the span from index 4 to 4 plus
            // the digit count, here 6.
            if (prop1.getRemain() > 0) {
                propCardHolder.validView1.setVisibility(View.VISIBLE);
                String valid1 = "有效期：" + prop1.getRemain() + "天";
                Utils.setColorSpan(propCardHolder.validView1, "#ff4b45", valid1, 4,
                        4 + String.valueOf(prop1.getRemain()).length());
            } else {
                propCardHolder.validView1.setVisibility(View.GONE);
            }
            // Listeners and tags are set on every bind, so a recycled row's controls point at the
            // prop now shown and not the one it held before.
            propCardHolder.icon1.setOnClickListener(clickListener);
            propCardHolder.icon1.setTag(prop1);
            propCardHolder.useButton1.setOnClickListener(clickListener);
            propCardHolder.useButton1.setTag(prop1);
            propCardHolder.cancelButton1.setOnClickListener(clickListener);
            propCardHolder.cancelButton1.setTag(prop1);
            // Both buttons are hidden for any cardType other than 1.
            if (cardType == 1) {
                propCardHolder.useButton1.setVisibility(View.VISIBLE);
                propCardHolder.cancelButton1.setVisibility(View.VISIBLE);
            } else {
                propCardHolder.cancelButton1.setVisibility(View.GONE);
                propCardHolder.useButton1.setVisibility(View.GONE);
            }
        } else {
            propCardHolder.container1.setVisibility(View.GONE);
        }
        // Same steps as the left half, applied to prop 2p+1.
        if ((position * 2 + 1) < props.size()) {
            propCardHolder.container2.setVisibility(View.VISIBLE);
            PropShallBean prop2 = props.get(position * 2 + 1);
            if (prop2.getStatus() == 1) {
                propCardHolder.useButton2.setText("取消使用");
                propCardHolder.useButton2
                        .setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                propCardHolder.isUserView2.setVisibility(View.VISIBLE);
            } else {
                propCardHolder.useButton2.setText("使用");
                propCardHolder.useButton2
                        .setBackgroundResource(R.drawable.user_card_motoring_use);
                propCardHolder.isUserView2.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop2.getPic_url(), propCardHolder.icon2);
            if (!TextUtils.isEmpty(prop2.getAnchor_nickname())) {
                propCardHolder.nameView2.setVisibility(View.VISIBLE);
                propCardHolder.nameView2.setText(prop2.getName());
            } else {
                propCardHolder.nameView2.setVisibility(View.GONE);
            }
            if (prop2.getRemain() > 0) {
                propCardHolder.validView2.setVisibility(View.VISIBLE);
                String valid2 = "有效期：" + prop2.getRemain() + "天";
                Utils.setColorSpan(propCardHolder.validView2, "#ff4b45", valid2, 4,
                        4 + String.valueOf(prop2.getRemain()).length());
            } else {
                propCardHolder.validView2.setVisibility(View.GONE);
            }
            propCardHolder.icon2.setOnClickListener(clickListener);
            propCardHolder.icon2.setTag(prop2);
            propCardHolder.useButton2.setOnClickListener(clickListener);
            propCardHolder.useButton2.setTag(prop2);
            propCardHolder.cancelButton2.setOnClickListener(clickListener);
            propCardHolder.cancelButton2.setTag(prop2);
            if (cardType == 1) {
                propCardHolder.useButton2.setVisibility(View.VISIBLE);
                propCardHolder.cancelButton2.setVisibility(View.VISIBLE);
            } else {
                propCardHolder.cancelButton2.setVisibility(View.GONE);
                propCardHolder.useButton2.setVisibility(View.GONE);
            }
        } else {
            // Happens only on the last row when the prop count is odd.
            propCardHolder.container2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds both halves' views so a recycled row skips the findViewById lookups.
     */
    private class PropCardHolder {
        RelativeLayout container1;

        ImageView icon1;

        TextView nameView1;

        TextView validView1;

        public TextView isUserView1;

        TextView useButton1;

        TextView cancelButton1;

        RelativeLayout container2;

        ImageView icon2;

        TextView nameView2;

        TextView validView2;

        public TextView isUserView2;

        TextView useButton2;

        TextView cancelButton2;
    }
}
