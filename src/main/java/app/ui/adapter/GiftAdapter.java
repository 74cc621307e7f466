/*
 * Shows each gift template's count in its row, or its note when no count applies. The row view is
 * tagged with the GiftTpls so click code can read it back.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.teltezo.ui.binding.GiftItemBinding;
import com.alsania.show.bean.GiftTpls;

import java.util.List;

public class GiftAdapter extends  BindingListAdapter<GiftTpls,GiftItemBinding>{

    public GiftAdapter(Context context, int layoutId, List<GiftTpls> items) {
        super(context, layoutId, items);
    }

    @Override
    public void bindItem(GiftItemBinding binding, GiftTpls giftTpls, View view, int pos) {
        int count = giftTpls.count;
        // Example: count 5 shows "5", while count 0 or -1 shows the note text.
        binding.countText.setText(count==0||count==-1?giftTpls.note:count+"");
        view.setTag(giftTpls);
    }
}
