/*
 * Inflates the loadingmore layout when first needed and keeps references to its progress bar,
 * loading text, loading row and no-more row. setState always stores the state but updates views
 * only once they exist. createView applies the stored state, so a state set before the view is
 * built still appears. apply maps each state to visibilities and a text; any value it does not
 * list falls to the default.
 */
package com.alsania.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritix.ui.R;

/**
 * The footer row of a list that loads more pages. States: 0 more can be loaded, 1 loading,
 * 2 nothing more to load, 3 nothing more for now (anchors still getting ready), 4 the no-more row
 * in place of the loading row. The view is built on first use.
 */
public class LoadMoreFooter2 {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_NO_MORE_ROW = 4;

    private final Context context;
    private View rootView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private LinearLayout loadingLayout;
    private LinearLayout noMoreLayout;
    private int state = STATE_NORMAL;

    public LoadMoreFooter2(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new view and replaces the references, so the footer then controls only
     * the latest view. getView calls it only while no view exists.
     */
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.loadingmore, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_more);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading_more);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
        noMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_no_more);
        apply();
        return rootView;
    }

    public View getView() {
        if (rootView == null) {
            createView();
        }
        return rootView;
    }

    public View getFooterView() {
        return getView();
    }

    public int getState() {
        return state;
    }

    public void setFooterState(int state) {
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        // Before the view exists only the field changes; createView applies it later.
        if (rootView != null) {
            apply();
        }
    }

    private void apply() {
        switch (state) {
            case STATE_LOADING:
                show(true, true, false);
                loadingText.setText(R.string.now_upload);
                break;
            case STATE_NO_MORE:
                show(false, true, false);
                loadingText.setText(R.string.load_no_more);
                break;
            case STATE_PREPARING:
                show(false, true, false);
                loadingText.setText(R.string.load_anchor_preparing);
                break;
            case STATE_NO_MORE_ROW:
                // This case does not call show: only the two rows switch, and the progress bar and
                // text keep the visibility the previous state left.
                loadingLayout.setVisibility(View.GONE);
                noMoreLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // State 0, and any value not listed, hides both progress and text while the
                // loading row stays visible.
                show(false, false, false);
                break;
        }
    }

    /**
     * Every call leaves the loading row visible. Every caller here passes false for noMore, so the
     * no-more row is hidden in states 0 to 3.
     */
    private void show(boolean progress, boolean text, boolean noMore) {
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(text ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreLayout.setVisibility(noMore ? View.VISIBLE : View.GONE);
    }
}
