/*
 * Lists search results followed by recommended rooms in one RecyclerView, ending in a loading
 * footer. The rows run as follows: a search title and the results when there are any, then a
 * recommendation title and the recommended rooms while there are fewer than 20 results, then the
 * footer. getItemCount, getItemViewType and onBindViewHolder all derive positions from the same
 * three counts, so they must change together. setSearchResults changes data without notifying,
 * setRecommendedRooms redraws the whole list, and setLoadMoreState redraws only the footer.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.roomlist.LoadingViewHolder;
import app.roomlist.RoomViewHolder;
import app.roomlist.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Passed unchanged to the footer's LoadingViewHolder; setRecommendedRooms sets it to 0 or 1.
     */
    private int loadMoreState = 0;
    private List<ShowRoomInfo> searchResults = new ArrayList<>();
    private List<ShowRoomInfo> recommendedRooms = new ArrayList<>();
    private boolean hasMore;

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    private View inflateItem(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    private int getFooterCount() {
        // The footer row is always present, so the item count is never below 1.
        return 1;
    }

    private int getRecommendedCount() {
        // Adds one row for the recommendation title. It becomes zero once there are 20 or more
        // results, which hides the whole recommended section.
        return canLoadMore() ? recommendedRooms.size() + 1 : 0;
    }

    private int getSearchCount() {
        // Adds one row for the search title, but only when results exist, so an empty result list
        // shows no title either.
        return searchResults.isEmpty() ? 0 : searchResults.size() + 1;
    }

    private boolean canLoadMore() {
        return searchResults.size() < 20;
    }

    public void setLoadMoreState(int state) {
        loadMoreState = state;
        // Only the last row, the footer, is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return getFooterCount() + getSearchCount() + getRecommendedCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 results and 5 recommended rooms give 11 rows, laid out as 0 search title, 1
        // to 3 results, 4 recommendation title, 5 to 9 recommended rooms and 10 footer. With 20 or
        // more results the recommendation branch is skipped, so the row right after the results is
        // the footer.
        int searchCount = getSearchCount();
        if (position < searchCount) {
            if (position == 0) {
                return 0; // 搜索结果标题
            } else {
                return 1; // 搜索结果列表
            }
        } else if (canLoadMore() && position == searchCount) {
            return 2; // 为你推荐
        } else if (position == getItemCount() - 1) {
            return 4; // 底部加载更多
        } else {
            return 3; // 推荐列表
        }
    }

    public void setRecommendedRooms(List<ShowRoomInfo> recommendedRooms, boolean hasMore) {
        this.hasMore = hasMore;
        this.recommendedRooms.clear();
        if (recommendedRooms != null) {
            this.recommendedRooms.addAll(recommendedRooms);
        }
        // When no further results are expected the search results are dropped, leaving only the
        // recommendations.
        if (!hasMore) {
            searchResults.clear();//无更多数据则清除search result
        }
        // Checked after the possible clear above, so dropping the search results reopens the
        // recommendation section.
        if (!canLoadMore()) {
            this.recommendedRooms.clear();//已有数据则清除推荐列表
        }
        // The footer state is 1 only when hasMore is false and the passed list had 20 or more
        // rooms. It counts the argument, not the adapter's possibly cleared copy.
        loadMoreState = !hasMore && recommendedRooms != null && recommendedRooms.size() >= 20 ? 1 : 0;
        notifyDataSetChanged();
    }

    public void setSearchResults(List<ShowRoomInfo> searchResults, boolean clear) {
        // Appends, or replaces when clear is true, and null adds nothing. No notify is issued
        // here, so the rows change only at the next refresh, such as the one in
        // setRecommendedRooms.
        if (clear) {
            this.searchResults.clear();
        }
        if (searchResults != null) {
            this.searchResults.addAll(searchResults);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.bind(Utils.getString(R.string.search_result), false);
            }
            break;
            case 1:
                RoomViewHolder roomViewHolder = (RoomViewHolder) viewHolder;
                // The data index is one less than the position because of the title row; the last
                // flag is true only for the final result row.
                roomViewHolder.bind(searchResults.get(position - 1), position - 1, position == getSearchCount() - 1);
                break;
            case 2: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                // The flag is false only when the recommendation title is the first row, which
                // happens when there are no search results.
                titleViewHolder.bind(Utils.getString(R.string.recommendation_for_you), position > 0);
            }
            break;
            case 4: {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.setState(loadMoreState);
            }
            break;
            case 3:
            default:
                RoomViewHolder recommendedHolder = (RoomViewHolder) viewHolder;
                // Subtracts the search rows and the recommendation title, so with 3 results
                // position 5 maps to index 0.
                int index = position - getSearchCount() - 1;
                ShowRoomInfo viewItem = recommendedRooms.get(index);
                // The third argument marks the row just before the footer as the last recommended
                // room; hasMore is passed through unchanged.
                recommendedHolder.bindFull(viewItem,
                        index,
                        position == getItemCount() - 2,
                        true,
                        hasMore);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both title types share one layout, and types 1 and 3 share the room row layout.
        if (viewType == 0 || viewType == 2) {
            View layout = inflateItem(R.layout.search_room_title, viewGroup);
            viewHolder = new TitleViewHolder(layout);
        } else if (viewType == 4) {
            View layout = inflateItem(R.layout.loading_more_view, viewGroup);
            viewHolder = new LoadingViewHolder(layout);
        } else {
            View layout = inflateItem(R.layout.search_room_item, viewGroup);
            viewHolder = new RoomViewHolder(activity, layout);
        }
        return viewHolder;
    }
}
