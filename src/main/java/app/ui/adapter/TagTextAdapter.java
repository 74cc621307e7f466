/*
 * Binds strings to the tv_text TextView in each row as pill-shaped labels, using the background
 * and text colours given to the constructor. The colours and background are applied once per view,
 * and the left margin depends on the row's position.
 */
package app.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.talritix.ui.R;

import java.util.List;

public class TagTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int backgroundColor;
    private int textColor;

    public TagTextAdapter(int layoutResId, List<String> data, int backgroundColor, int textColor) {
        super(layoutResId, data);
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = (TextView) helper.itemView.findViewById(R.id.tv_text);

        // Runs only on a view's first bind. Recycled views keep the background and colour set
        // then, and both come from constructor values that do not change.
        if (textView.getBackground() == null) {
            // The radius is half the layout height, so a view of fixed height gets fully round
            // ends.
            textView.setBackground(DrawableUtils.createRoundedDrawable(backgroundColor, textView.getLayoutParams().height / 2));
            textView.setTextColor(textColor);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The first row has no left margin and later rows get 10dp.
        marginLayoutParams.leftMargin = DensityUtils.dp2px(helper.getAdapterPosition() == 0 ? 0 : 10);

        textView.setText(item);
    }
}
