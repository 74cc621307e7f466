/*
 * Binds phrase strings to list rows whose root view is itself a TextView. Each row gets spacing
 * based on its position and a rounded outlined background created once per view. The phrase is
 * stored as the row's tag so the shared click listener can read which phrase was tapped.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ShapeUtil;

import java.util.List;

public class QuickChatTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private View.OnClickListener itemClickListener;

    public QuickChatTextAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = (TextView) helper.itemView;
        int position = helper.getAdapterPosition();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The first row has no top margin and the others get 15dp; only the last row gets a 5dp
        // bottom margin. With three rows the top/bottom margins are 0/0, 15/0 and 15/5.
        layoutParams.topMargin = DensityUtils.dp2px(position == 0 ? 0 : 15);
        layoutParams.bottomMargin = DensityUtils.dp2px(position == getData().size() - 1 ? 5 : 0);

        textView.setText(item);
        // Recycled rows keep the background from their first bind, so it is built only once per
        // view.
        if (textView.getBackground() == null) {
            textView.setBackground(ShapeUtil.createStrokeRoundDrawable(12, "#EEF7FF", "#CFE7FF", 1));
        }
        // The field is read at bind time, so setItemClickListener must be called before rows are
        // bound; rows already bound keep the listener they got then.
        textView.setOnClickListener(itemClickListener);
        textView.setTag(item);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }
}
