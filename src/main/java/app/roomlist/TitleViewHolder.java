/*
 * Section header row whose padding depends on whether it needs space above.
 */
package app.roomlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

public class TitleViewHolder extends RecyclerView.ViewHolder{
    private TextView titleView;

    public TitleViewHolder(View itemView){
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tv_title);
    }

    public void bind(String title, boolean hasPadding) {
        // Left padding is 6dp and bottom padding is 12dp in every case, right padding is 0, and
        // top padding is 12dp only when hasPadding is true.
        titleView.setPadding(DensityUtils.dpToPx(6F), hasPadding?DensityUtils.dpToPx(12F):0, 0, DensityUtils.dpToPx(12F));
        titleView.setText(title);
    }
}
