/*
 * Searches users by keyword with paged requests (code 1007) and appends each page to a list shown
 * in a ListView with a load-more footer. performSearch starts a fresh search at offset 0. The
 * scroll listener calls loadMore when the last row is reached during a scroll, and loadMore asks
 * for the next page with the same keyword. The loading, hasMore, startIndex and searchPending
 * fields coordinate the requests. Responses arrive through the handler in handleSearchResult,
 * which clears loading and then either replays a pending search or merges the page and updates the
 * footer.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.show.adapter.SearchUserAdapter;
import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment {
    private Context context;
    private BaseActivity hostActivity;
    private EditText keywordInput;
    private Button searchButton;
    private Button rightNavButton;
    private ListView resultList;
    private List<ExposureItem> users;
    private SearchUserAdapter adapter;
    /**
     * Last state reported to the scroll listener; onScroll reads it to ignore calls made while the
     * list is idle.
     */
    private int scrollState;
    private View footerView;
    private LoadMoreFooter2 loadMoreView;
    /**
     * Offset of the next page, equal to the number of rows received so far for currentKeyword.
     */
    private int startIndex = 0;
    private int pageSize = 20;

    /**
     * Cleared when a page is shorter than pageSize or lacks a list; performSearch sets it again.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private String currentKeyword;
    /**
     * Set when a new search is made while a page is loading; the next response is then discarded
     * and the new search is sent instead.
     */
    private boolean searchPending = false;

    public class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // onScroll also runs after layout or data changes, so only calls made while the list
            // is moving can trigger paging.
            if (scrollState == SCROLL_STATE_IDLE) {
                return;
            }
            // True when the last visible position is the last position, footer included. For
            // example, 20 rows plus the footer give 21 items; first 12 and visible 9 give 12 + 9 -
            // 1 = 20, which equals 21 - 1.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                loadMore();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            SearchFragment.this.scrollState = scrollState;
        }

    }

    private void loadMore() {
        // The keyword is the one the first page was searched with, not the current input text.
        String keyword = currentKeyword;
        if (keyword == null || "".equals(keyword)) {
            Utils.showToastRes(context, R.string.content_cannot_benull);
        } else {
            requestSearch(keyword);
        }
    }

    /**
     * Shows the normal footer while more pages may exist and the no-more footer once hasMore is
     * false.
     */
    private void updateFooter() {
        adapter.notifyDataSetChanged();
        if (hasMore) {
            loadMoreView.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            loadMoreView.setState(LoadMoreFooter2.STATE_NO_MORE);
        }
    }

    private void requestSearch(String keyword) {
        // Only one request is out at a time, and none is sent once the results are exhausted. A
        // new search made while a page is loading is sent once that page's response arrives.
        if (hasMore && !loading) {
            loading = true;
            loadMoreView.setState(LoadMoreFooter2.STATE_LOADING);
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("keyword", keyword);
            // Starts at startIndex and asks for pageSize rows, 20 by default.
            params.put("startindex", startIndex);
            params.put("recordnum", pageSize);
            RequestTask2 task = new RequestTask2(
                    1007, params);
            hostActivity.addTask(task, context, handler);
        }
    }

    private void performSearch() {
        String keyword = keywordInput.getText().toString().trim();
        if (keyword == null || "".equals(keyword)) {
            Utils.showToastRes(context, R.string.content_cannot_benull);
        } else {
            // Resetting startIndex to 0 also makes the next successful response clear the old rows
            // before adding new ones.
            startIndex = 0;
            hasMore = true;
            currentKeyword = keyword;
            if (loading) {
                // The page still loading belongs to the previous keyword and is discarded.
                searchPending = true;
                return;
            }
            requestSearch(keyword);
        }
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_serch_serch) {
                performSearch();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    /**
     * Runs for every handler message and always clears loading first, so a failed or empty
     * response still allows the next request.
     */
    public void handleSearchResult(Object... responseObject) {
        loading = false;
        if (searchPending) {
            searchPending = false;
            // The replaced response is dropped whole, footer update included; the new search is
            // sent only if the fragment is still attached.
            if (isAdded()) {
                requestSearch(currentKeyword);
            }
            return;
        }
        // A detached fragment leaves its views and list untouched.
        if (!isAdded()) {
            return;
        }
        int requestCode = (Integer) responseObject[0];
        HashMap<?, ?> result = (HashMap<?, ?>) responseObject[1];
        if (null != result) {
            int resultCode = (int) result.get(NetKeys.STATUS_KEY);
            String msg = (String) result.get(NetKeys.MESSAGE_KEY);
            switch (requestCode) {
                case 1007:
                    if (NetKeys.SUCCESS_CODE == resultCode) {
                        // An offset of 0 marks the first page of a search, so the rows from an
                        // older keyword are replaced rather than appended to.
                        if (startIndex == 0) {
                            users.clear();
                        }
                        List<ExposureItem> friends = (List<ExposureItem>) result.get("friends");
                        if (friends != null) {
                            users.addAll(friends);
                            // With pageSize 20, a page of 20 keeps hasMore true and moves
                            // startIndex to 20. A next page of 7 clears hasMore and moves
                            // startIndex to 27.
                            if (friends.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += friends.size();
                        } else {
                            hasMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failure keeps the current rows and leaves hasMore unchanged, so the
                        // footer returns to normal and further scrolling can retry.
                        Utils.showToast(context, msg);
                    }
                    break;
                default:
                    break;
            }
        }
        // Also runs for a null result map, so the footer always leaves its loading state.
        updateFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (BaseActivity) getActivity();
        // The application context is used for toasts and the input method service; the activity
        // itself is kept for adapters and finding views.
        context = hostActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_layout, null, false);
        keywordInput = (EditText) view.findViewById(R.id.et_search_keyword);
        searchButton = (Button) view.findViewById(R.id.btn_serch_serch);
        resultList = (ListView) view.findViewById(R.id.lv_search_user);
        searchButton.setOnClickListener(searchClickListener);

        users = new ArrayList<>();
        adapter = new SearchUserAdapter(hostActivity, users);
        loadMoreView = new LoadMoreFooter2(hostActivity);
        footerView = loadMoreView.getView();
        // The footer is added before setAdapter, which older ListView versions require.
        resultList.addFooterView(footerView);
        resultList.setOnScrollListener(new ScrollListener());
        resultList.setAdapter(adapter);

        // The host's right navigation button is hidden here and again on each resume.
        rightNavButton = (Button) hostActivity.findViewById(R.id.btn_nav_right);
        rightNavButton.setVisibility(View.GONE);

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes handleMessage return early for responses that arrive after
        // destruction.
        handler = null;
        if (users != null) {
            users.clear();
            users = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        rightNavButton.setVisibility(View.GONE);
    }

    /**
     * Forwards what, obj and arg1 so that handleSearchResult receives the request code first and
     * the result map second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleSearchResult(msg.what, msg.obj,
                    msg.arg1);
        }
    };
}
