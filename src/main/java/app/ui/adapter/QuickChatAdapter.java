/*
 * Renders QuickChatBean items through BaseQuickAdapter, giving each item its text and icon. Every
 * item view gets a white rounded background, created once per view, and a 10 dp left margin,
 * except the first item, which gets none.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.QuickChatBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.talritix.ui.R;

import java.util.List;

public class QuickChatAdapter extends BaseQuickAdapter<QuickChatBean, BaseViewHolder> {

    private ImageLoader imageLoader;

    public QuickChatAdapter(int layoutResId, List<QuickChatBean> data) {
        super(layoutResId, data);
        // Uses the application context, so the loader does not hold on to any screen's context.
        imageLoader = ImageLoader.getInstance(ShowSelfApp.getAppContext());

    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChatBean item) {
        View itemView = helper.itemView.findViewById(R.id.tv_text);
        if (helper.itemView.getLayoutParams() != null) {
            if (helper.itemView.getBackground() == null){
                // The corner radius is half the layout height in pixels, so a fixed height gives
                // fully round ends; for example, a height of 60 px gives a radius of 30 px.
                helper.itemView.setBackground(DrawableUtils.createRoundedDrawable(Color.WHITE,helper.itemView.getLayoutParams().height / 2));
            }
            ((ViewGroup.MarginLayoutParams)helper.itemView.getLayoutParams()).leftMargin = DensityUtils.dp2px((helper.getAdapterPosition()==0?0:10));
        }
        ((TextView)itemView).setText(item.getText());
        ImageView icon = helper.itemView.findViewById(R.id.iv_icon);
        imageLoader.displayImage(item.getUrl(),icon);
    }
}
