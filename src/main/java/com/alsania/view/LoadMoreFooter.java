/*
 * Builds a list footer from the loadingmore layout and switches which of its parts show by an
 * integer state. createView inflates the view, caches four child views and hides the spinner, the
 * text and the no-more layout. setState then only toggles visibility and text on those cached
 * views, so it must not run before createView.
 */
package com.alsania.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritix.ui.R;

public class LoadMoreFooter {
	private View rootView;
	
	private ProgressBar progressBar;
	private TextView loadingText;
	private LinearLayout loadingLayout;
	private LinearLayout noMoreLayout;

    private Activity activity;

    public LoadMoreFooter(Activity activity) {
        this.activity = activity;
    }

    public View createView(){
    	// Inflated without a parent; the caller must attach the returned view itself.
    	rootView = activity.getLayoutInflater().inflate(R.layout.loadingmore, null);
    	progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_more);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading_more);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
		noMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_no_more);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		noMoreLayout.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Values 0 to 4 each pick a layout; any other value leaves every view as it was. States 1 to 3
     * differ only in spinner visibility and text: 1 shows the spinner with now_upload, 2 shows
     * load_no_more and 3 shows a fixed literal. State 4 hides loadingLayout and shows noMoreLayout
     * without touching the spinner or text.
     */
    public void setState(int state) {
        switch(state) {
            // normal state
        case 0:
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			break;
            // loading more data
        case 1:
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			loadingText.setText(R.string.now_upload);
            break;
            // no data to load
        case 2:
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			loadingText.setText(R.string.load_no_more);
            break;
        case 3: 
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
			loadingText.setText("更多主播正在补妆中....");
        	break;
        case 4:
			loadingLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.VISIBLE);
			break;
        }
    }
   
}
