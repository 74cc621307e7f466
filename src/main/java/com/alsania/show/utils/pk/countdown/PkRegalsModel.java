/*
 * Pages a PK contribution ranking from the server, 20 entries per request, and keeps the
 * accumulated list for display. refresh resets the offset and loadMore continues from it. Both go
 * through requestContributes, which posts asynchronously. The result handler appends the entries,
 * advances the offset and then tells the callback the footer state and that the data changed. The
 * loading flag keeps one request in flight at a time.
 */
package com.alsania.show.utils.pk.countdown;

import com.alsania.domain.ContributeInfo;
import com.alsania.domain.ContributeResponse;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PkRegalsModel {
    private int pkId;
    private int anchorId;
    /**
     * Offset of the next page; it grows by the number of entries each successful page returns.
     */
    private int startIndex;
    /**
     * Set when a request starts and cleared when its result arrives, before any other check.
     */
    private boolean loading;
    private boolean hasMore = true;
    private BaseActivity activity;
    private PkRegalsCallback callback;
    private ArrayList<ContributeInfo> contributions = new ArrayList<>();

    public PkRegalsModel(BaseActivity activity, PkRegalsCallback callback, int pkId, int anchorId) {
        this.activity = activity;
        this.callback = callback;
        this.pkId = pkId;
        this.anchorId = anchorId;
    }

    private void onContributeResult(HashMap<Object, Object> data) {
        this.loading = false;
        // The result is dropped once the activity is finishing or destroyed, but loading is
        // already cleared so later calls still work.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.callback != null) {
            this.callback.hideLoading();
        }
        if (data != null) {
            int status = (int) data.get(NetKeys.CODE);
            String message = (String) data.get(NetKeys.MESSAGE);
            if (status == 0) {
                LogUtil.debug("PkRegalsModel", data.toString());
                List<ContributeInfo> list = (List<ContributeInfo>) data.get("contributeInfos");
                // The old list is cleared only when first-page data arrives, so it stays visible
                // while a refresh is in flight.
                if (startIndex == 0) {
                    contributions.clear();
                }
                if (list != null && !list.isEmpty()) {
                    contributions.addAll(list);
                    startIndex += list.size();
                }
                // A page shorter than 20, or a null list, ends paging: 20 entries keep hasMore
                // true, 13 set it false.
                hasMore = (list != null && list.size() >= 20);
                if (this.callback != null) {
                    // Footer state 0 is reported while more pages exist and 2 at the end.
                    this.callback.setFooterState(hasMore ? 0 : 2);
                }
                if (this.callback != null) {
                    this.callback.onDataChanged();
                }
            } else {
                // A non-zero code shows the server message; the list and hasMore stay as they
                // were.
                Utils.showErrorMessage(message);
            }
        }
    }

    private void requestContributes() {
        if (!loading) {
            loading = true;
            if (this.callback != null) {
                // Footer state 0 is used for the first page and 1 for later pages.
                this.callback.setFooterState(startIndex == 0 ? 0 : 1);
            }
            RequestParams params = new RequestParams();
            // The offset and the fixed page size of 20 go in the query string; the request params
            // stay empty.
            String url = String.format("v2/ygames/pkgame/%d/%d/contribute?startIndex=%d&count=20",
                    pkId, anchorId, startIndex);
            url = BaseHttpRequest.resolveUrl(url, 1);
            LogUtil.debug("PkRegalsModel", "贡献榜URL---" + url);
            ContributeResponse response = new ContributeResponse();
            BaseHttpRequest request = new BaseHttpRequest(url, params, response, activity);
            request.postAsync(new ResponseCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    HashMap<Object, Object> data = (HashMap<Object, Object>) response;
                    onContributeResult(data);
                }
            });
        }
    }

    /**
     * Returns the same list instance the model clears and appends to, so an adapter holding it
     * sees updates.
     */
    public ArrayList<ContributeInfo> getContributions() {
        return contributions;
    }

    /**
     * Does nothing after a short page has set hasMore false or while a request is pending.
     */
    public void loadMore() {
        if (this.hasMore && !loading) {
            requestContributes();
        }
    }

    /**
     * Ignored while loading, so the offset is never reset under a pending page.
     */
    public void refresh() {
        if (!loading) {
            startIndex = 0;
            requestContributes();
        }
    }
}
