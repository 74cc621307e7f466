/*
 * Feeds a ViewPager with one page per room bean and reuses page views. Pages removed in
 * destroyItem go into a pool, and instantiateItem takes from that pool before inflating a new
 * layout. Each page shows the bean's avatar blurred as a background. The constructor's listener is
 * called exactly once, the first time page 0 is built, with that page's view.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.alsania.net.glide.transformation.BlurTransformation;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<RoomVerticalVewPagerBean> beans;
    private ArrayList<View> recycledViews = new ArrayList<>();
    private boolean firstPending = true;
    private OnFirstPageListener listener;

    public RoomPagerAdapter(Context context, List<RoomVerticalVewPagerBean> beans, OnFirstPageListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        // Fails with a NullPointerException if no listener is given, since onFirstPage is called
        // without a check.
        Objects.requireNonNull(listener);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Pooled views have already been removed from the container, so they can be added again
        // later.
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (recycledViews.size() > 0){
            // Takes the oldest pooled view. Its id and tag are overwritten below, so nothing from
            // its old position remains except the image until Glide replaces it.
            view = recycledViews.remove(0);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.room_vertical_view_pager_item, null);
        }
        container.addView(view);
        // firstPending keeps the callback to a single call, even when page 0 is destroyed and
        // built again.
        if (firstPending && position == 0) {
            firstPending = false;
            listener.onFirstPage((ViewGroup) view);
        }
        // The same placeholder drawable is used when the avatar URL is null and when loading
        // fails.
        Glide.with(context)
                .load(beans.get(position).getAvatar())
                .fallback(R.drawable.normal_room_load_bg)
                .error(R.drawable.normal_room_load_bg)
                .transform(new BlurTransformation(5, 8))
                .into((ImageView) view.findViewById(R.id.iv_avatar));
        // The view id is set to the position and the tag to the bean, so a page's view can be
        // matched to its data.
        view.setId(position);
        view.setTag(beans.get(position));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnFirstPageListener{
        void onFirstPage(ViewGroup page);
    }
}
