/*
 * Binds PublicBubbleBean items into BaseQuickAdapter rows, each with a preview image, title,
 * description, validity days and a status button. The button's look and tag come from the item's
 * status. A click passes that status, the row's adapter position and the item's admin prop id to
 * the OnBubbleActionListener set through setListener.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.PublicBubbleBean;
import com.talritix.ui.R;

import java.util.List;

/**
 * 公屏气泡的适配器
 */
public class PublicBubbleAdapter extends BaseQuickAdapter<PublicBubbleBean, BaseViewHolder> {
    private OnBubbleActionListener listener;
    /**
     * Holds the button of the row being bound. convert assigns it and then calls bindStatus, which
     * works on this field, so that order must stay.
     */
    private TextView loadView;

    public PublicBubbleAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        // Sets the base adapter's mContext, which convert uses to load preview images.
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PublicBubbleBean item) {
        ImageView previewIv = holder
                .getView(R.id.public_bubble_logo);
        loadView = holder
                .getView(R.id.tv_bubble_load);
        TextView descTv = holder
                .getView(R.id.tv_add_recharge);

        TextView nameTv = holder
                .getView(R.id.tv_in_use);
        TextView deadLineTv = holder
                .getView(R.id.tv_indate);
        descTv.setText(item.getDescr());
        TextView titleTv = holder
                .getView(R.id.tv_title);
        bindStatus(item.getStatus());

        loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status comes from the tag written in bindStatus; listener must be set
                // through setListener before the first click.
                int currentStatus = (int) v.getTag();
                listener.onPropAction(currentStatus, holder.getAdapterPosition(), item.getAdminPropId());
            }
        });
        // The in-use label shows only for status 2.
        nameTv.setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // Items with status above 0 show the deadline and the rest show the duration; status 0
        // with duration 7 gives 7天.
        deadLineTv.setText((item.getStatus() > 0 ? item.getDeadline() : item.getDuration()) + "天");
        titleTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗
        titleTv.getPaint().setStrokeWidth(0.7f);//设置描边宽度
        titleTv.setText(item.getName());
        ImageLoader2.loadImage(mContext, item.getPreviewUrl(), previewIv);
    }

    private void bindStatus(int status) {
        String colorStr;
        // Status 1 gives the pink 佩戴 button, 2 the grey 卸下 button, and any other value the grey
        // 未获得 button. The tag then stores the raw status for the click handler.
        switch (status) {
            case 1:
                loadView.setBackgroundResource(R.drawable.public_bubble_load);
                loadView.setText("佩戴");
                colorStr = "#F5466B";
                break;
            case 2:
                loadView.setBackgroundResource(R.drawable.public_bubble_unload);
                loadView.setText("卸下");
                colorStr = "#ACABAB";
                break;
            default:
                loadView.setBackgroundResource(R.drawable.public_bubble_unload);
                loadView.setText("未获得");
                colorStr = "#ACABAB";
                break;
        }
        loadView.setTextColor(Color.parseColor(colorStr));
        loadView.setTag(status);
    }

    public void setListener(OnBubbleActionListener listener) {
        this.listener = listener;
    }

    public interface OnBubbleActionListener {
        void onPropAction(int currentStatus, int pos, int propId);
    }
}
