/*
 * Adapts a list of contribution entries for a list view with two row types. Position 0 is drawn by
 * a PkRegalsDialogHeader given the first entry. Every later position uses a data-bound item layout
 * showing rank, nickname, contribution and two images loaded through ImageLoader. getView reuses
 * convertView per type: a recycled view is cast back to the header, or has its binding looked up.
 */
package com.alsania.show.utils.pk.regals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.RoomPkRegalDialogItemBinding;
import com.alsania.domain.ContributeInfo;
import com.alsania.show.utils.pk.center.view.PkRegalsDialogHeader;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.RoundedCornerTransform;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class PkRegalsAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Read live by getCount and getView, so entries added to this list appear after the adapter is
     * notified.
     */
    protected List<ContributeInfo> items;
    private ImageLoader imageLoader;

    public PkRegalsAdapter(Context context, List<ContributeInfo> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    public void bindItem(RoomPkRegalDialogItemBinding itemBinding, final ContributeInfo info, View v, int position) {
        // Rank is the position plus one: position 3 shows "4".
        itemBinding.tvRank.setText(position + 1 + "");
        itemBinding.tvName.setText(info.getNickname());
        itemBinding.tvContribution.setText(info.getContribution() + "贡献值");
        String url = info.getAvatar();
        // The avatar URL is used as given, while the badge icon URL goes through Utils.formatUrl
        // and gets 13 dp rounded corners converted to pixels.
        imageLoader.displayImage(url, itemBinding.ivAvatar, new AvatarLoadListener(itemBinding.ivAvatar));
        url = Utils.formatUrl(info.getIcon());
        LogUtil.debug("PkRegalsAdapter", url);
        imageLoader.displayImage(url, itemBinding.ivBadge, new RoundedCornerTransform(itemBinding.ivBadge, DensityUtils.dipToPx(13f)));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the ContributeInfo, so callers must read the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep header and item views in separate recycling pools, so the casts in
        // getView match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first entry always feeds the header, so an empty list has no rows and nothing is
        // drawn.
        if (getItemViewType(position) == 0) {
            PkRegalsDialogHeader dialogHeader;
            if (convertView == null) {
                dialogHeader = new PkRegalsDialogHeader(context);
                convertView = dialogHeader;
            } else {
                dialogHeader = (PkRegalsDialogHeader) convertView;
            }
            dialogHeader.setData(items.get(position));
        } else {
            RoomPkRegalDialogItemBinding itemBinding;
            if (convertView == null) {
                // Inflated without a parent; the row is bound the same way whether new or reused.
                itemBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_dialog_item, null, false);
                convertView = itemBinding.getRoot();
            } else {
                itemBinding = DataBindingUtil.getBinding(convertView);
            }
            bindItem(itemBinding, items.get(position), convertView, position);
        }


        return convertView;
    }
}
