/*
 * Shows a user's medal pages from data passed in the intent, without any network request. onCreate
 * reads the level URLs, medal counts, medal lists and "mType" extras. init then builds a
 * CardMedalMoreFragment for user medals and, only when isAnchor is true, a second one for anchor
 * medals, and feeds them to a FragmentStatePagerAdapter shown under a SmartTabLayout. With a
 * single page the tab strip collapses to zero height and the title names that page.
 */
package com.alsania.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.card.CardMedalMoreFragment;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.smarttablayout.SmartTabLayout;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CardMedalMoreActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	private TextView titleText;
	private SmartTabLayout tabLayout;
	private ViewPager viewPager;
	private MedalPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private List<String> titles;
	private int userId; // 个人主页用户Id
	private boolean isAnchor; // 是否是主播

	private String userLevelUrl;
	private String anchorLevelUrl;
	private int userMedalNum;
	private int anchorMedalNum;
	private ArrayList<MedalListBean> userMedals;
	private ArrayList<MedalListBean> anchorMedals;
	/**
	 * From "mType", 0 by default, and passed to every fragment.
	 */
	private int medalType;
	@Override
	public void refresh(Object... params) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_medal_more);
		StatusBarUtils.setImmersive(this, null);

		StatusBarUtils.setStatusBar(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);

		Intent intent = getIntent();

		userId = intent.getIntExtra("id", 0);
		isAnchor = intent.getBooleanExtra("isAnchor", false);

		userLevelUrl = intent.getStringExtra("user_level_url");
		userMedalNum = intent.getIntExtra("user_medal_num", 0);
		medalType = intent.getIntExtra("mType", 0);
		anchorLevelUrl = intent.getStringExtra("anchor_level_url");
		anchorMedalNum = intent.getIntExtra("anchor_medal_num", 0);
		// Both lists come from serialized extras and are null when the caller omits them; they are
		// passed to the fragments unchanged.
		userMedals = (ArrayList<MedalListBean>) intent
				.getSerializableExtra("user_list");
		anchorMedals = (ArrayList<MedalListBean>) intent
				.getSerializableExtra("anchor_list");

		init();
	}

	@Override
	public void init() {
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		tabLayout = (SmartTabLayout) findViewById(R.id.card_medal_more_tab);
		viewPager = (ViewPager) findViewById(R.id.card_medal_more_viewpager);
		titleText.setText("勋章");
		backButton.setOnClickListener(this);
		fragments = new ArrayList<>();
		titles = new ArrayList<>();
		titles.add("用户勋章");
		// The second argument is 0 for the user page and 1 for the anchor page.
		fragments.add(CardMedalMoreFragment.newInstance(userId, 0,
				userLevelUrl, userMedalNum, userMedals, medalType));
		if (isAnchor) {
			titles.add("主播勋章");
			fragments.add(CardMedalMoreFragment.newInstance(userId, 1,
					anchorLevelUrl, anchorMedalNum, anchorMedals, medalType));
		} else {
			titleText.setText("用户勋章");
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout
					.getLayoutParams();
			// Zero height hides the tab strip, while the pager stays linked to it in setViewPager.
			layoutParams.height = 0;
			tabLayout.setLayoutParams(layoutParams);
		}
		pagerAdapter = new MedalPagerAdapter(getSupportFragmentManager(),
				fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// Every path that calls finish, the back button included, returns RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * fragments and titles are parallel lists: position i takes fragment i and title i, so both
	 * need the same length. The page count comes from fragments.
	 */
	private class MedalPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments;
		private List<String> titles;

		public MedalPagerAdapter(FragmentManager fm, List<Fragment> fragments,
				List<String> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

}
