/*
 * Fills a task reward row from a TaskAwardBean. Status 0 shows progress icons and makes the whole
 * row open the bean's jump URL. Status 1 shows a claim button that hands the caller's listener the
 * user task id. A null bean hides the row.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

public class TaskAwardItem extends RelativeLayout {
	protected TaskAwardItem() {
		super(null);
	}

	private View rowView;
	private TextView statusIcon;
	private TextView descriptionText;
	private TextView rewardText;
	private TextView actionView;
	private Activity activity;

	public void bind(final TaskAwardBean bean, View.OnClickListener clickListener) {
		if (bean != null) {
			rowView.setVisibility(View.VISIBLE);
			// Any other status sets no icons or listeners, but the description and reward texts
			// below are still filled.
			switch (bean.getTaskStatus()) {
			case 0: // in progress
				statusIcon.setBackgroundResource(R.drawable.task_process);
				actionView.setBackgroundResource(R.drawable.right_arrow);
				rowView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Returns without navigating whenever Utils.isFastClick is true.
						if (Utils.isFastClick())
							return;
						String url = bean.getAppJumpUrl();
						// A URL that IntentRouter cannot turn into an intent only prints the stack
						// trace and leaves intent null, so nothing is dispatched.
						Intent intent = null;
						try {
							intent = IntentRouter.createIntent(url, activity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (intent != null)
							IntentRouter.dispatchIntent(activity, intent);
					}
				});
				break;
			case 1: // mayget
				statusIcon.setBackgroundResource(R.drawable.task_mayget);
				actionView.setBackgroundResource(R.drawable.get_award);
				// The user task id is stored as an Integer tag on the button, which is the view
				// the shared clickListener receives.
				actionView.setTag(Integer.valueOf(bean.getUserTaskId()));
				actionView.setOnClickListener(clickListener);
				break;
			}
			descriptionText.setText(bean.getTaskDesc());
			rewardText.setText(bean.getRewardDesc());
		} else {
			rowView.setVisibility(View.GONE);
		}
	}
}
