/*
 * Binds each Integer in the list to one of four bubble_setting_guard drawables, shown in the iv_bg
 * view of a BaseQuickAdapter row.
 */
package app.show.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talritix.ui.R;

import java.util.List;

public class BubbleGuardAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public BubbleGuardAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView = helper.getView(R.id.iv_bg);
        // Values 1 to 4 each pick a drawable; any other value sets nothing, so a recycled row
        // keeps the image it showed before.
        switch (item) {
            case 1:
                imageView.setImageResource(R.drawable.bubble_setting_guard1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.bubble_setting_guard2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bubble_setting_guard3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.bubble_setting_guard4);
                break;
        }
    }
}
