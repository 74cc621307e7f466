/*
 * Shows one photo as a page of the ViewPager inside PhotoScrollActivity, reading the photo,
 * photoType and index from its arguments. Like the dialog version, it loads a small placeholder
 * and a zoomable big image. When the big image loads, it may report status "2" through
 * DataInitializer for the page that was current at creation with photoType other than 1 or 4.
 * While its view exists, the page listens to the pager. On selection it publishes its zoom view to
 * activity.photoImage if its photo is at that position, and updates the activity's static
 * currentIndex and views. A single tap toggles the activity's bars.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserInfo;
import com.alsania.provider.DataInitializer;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;
import com.talritix.ui.R;

public class ImageDetailFragment extends Fragment implements ViewPager.OnPageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener {
	private PhotoInfo photo;
	private UserInfo currentUser;

	private ImageViewTouch bigImageView;

	private NetworkImageView smallImageView;

	private TextView tipView;

	private PhotoScrollActivity activity;
	private DataInitializer dataProvider;

	/**
	 * Position of this page, compared with the pager's current item when the view is built.
	 */
	private int index;
	private int photoType;
	/**
	 * Both fields are set by loadBigImage and read later by the image listener.
	 */
	private boolean shouldReport;
	private int reportUid;

	private ViewPager pager;

	private ImageLoader imageLoader;
	private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			tipView.setText(R.string.big_img_load_fail);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			bigImageView.setImageBitmap(response.getBitmap());

			Animation scale = AnimationUtils.loadAnimation(ShowSelfApp.getContext(), R.anim.scale);
			bigImageView.startAnimation(scale);

			tipView.setVisibility(View.GONE);
			smallImageView.setVisibility(View.GONE);
			bigImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

			// Status "2" is sent only when loadBigImage was given true. It uses the id stored in
			// reportUid together with the photo's own id.
			if (shouldReport) {
				dataProvider.updatePhotoStatus(reportUid, photo.getPhotoId(), "2");
			}
		}
	};

	/**
	 * Creates a fragment whose arguments are a copy of the given bundle.
	 */
	public static ImageDetailFragment newInstance(Bundle args) {
		// The arguments are copied, so changes the caller makes to its bundle afterwards do not
		// reach this fragment.
		Bundle argsCopy = new Bundle(args);
		
		ImageDetailFragment fragment = new ImageDetailFragment();
		fragment.setArguments(argsCopy);

		return fragment;
	}

	/**
	 * reportUid holds the fuid passed in, which callers here set to the current user's id.
	 */
	private void loadBigImage(int fuid, boolean report) {
		reportUid = fuid;
		// Both values are stored before the null check, so the listener sees this call's values.
		shouldReport = report;
		if (photo == null || photo.getBigUrl() == null) {
			return;
		}
		bigImageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
	}

	private void loadSmallImage() {
		if (photo == null || photo.getSmallUrl() == null) {
			return;
		}
		smallImageView.setImageUrl(photo.getSmallUrl(), imageLoader);
	}

	/**
	 * Reads the photo and its display options from the arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, photo stays null and index stays 0, so neither image is loaded.
		if (args != null) {
			photo = (PhotoInfo) args.getSerializable("photo");
			photoType = args.getInt("photoType");
			index = args.getInt("index");
		}

		activity = (PhotoScrollActivity) this.getActivity();

		imageLoader = ImageLoader.getInstance(activity);
		dataProvider = DataInitializer.getInstance();
		// currentUser only supplies the id passed to loadBigImage.
		currentUser = AppPreferences.getLoginInfo(this.getActivity());
		LoginPrefs.getInstance();

	}

	/**
	 * Inflates the photo view and starts loading the small and big images.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bigphoto, null);

		bigImageView = (ImageViewTouch) view.findViewById(R.id.iv_big_photo);
		smallImageView = (NetworkImageView) view.findViewById(R.id.iv_small_photo);
		tipView = (TextView) view.findViewById(R.id.tv_big_photo);

		bigImageView.setSingleTapListener(this);
		// The container must be the ViewPager itself. Each page adds itself as a listener of the
		// pager while its view exists, so every created page receives page changes.
		pager = (ViewPager) container;
		pager.addOnPageChangeListener(this);
		// Example: index 3, current item 3, photoType 2 gives a report. Neighbour pages built off
		// screen never report, and becoming current later through onPageSelected does not reload
		// them.
		if (index == pager.getCurrentItem()) {
			boolean isOwner = photoType == 1 || photoType == 4;
			if (!isOwner) {
				loadSmallImage();
				loadBigImage(currentUser.getUserId(), true);
			} else {
				loadSmallImage();
				loadBigImage(currentUser.getUserId(), false);
			}
		} else {
			loadSmallImage();
			loadBigImage(currentUser.getUserId(), false);
		}

		// indexOf is -1 when the photo is not in the activity list, so such a page never publishes
		// its view.
		if (activity.photoList.indexOf(photo) == PhotoScrollActivity.currentIndex) {
			activity.photoImage = bigImageView;
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// The listener is removed so a page without a view stops receiving page changes, and pager
		// is cleared so this happens once.
		if (pager != null) {
			pager.removeOnPageChangeListener(this);
			pager = null;
		}
		super.onDestroyView();
	}

	/**
	 * Releases the bitmaps of both image views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("Fragment", "onDestroy");
		// Relies on the views from onCreateView still being referenced.
		bigImageView.setImageBitmap(null);
		smallImageView.setImageBitmap(null);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.debug("Fragment", "onLowMemory");
		System.gc();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every live page runs this method. Only the page whose photo is at the new position hands
		// over its zoom view, but each live page repeats the updates below, once per attached
		// page.
		if (activity.photoList.indexOf(photo) == position) {
			activity.photoImage = bigImageView;
		}

		// currentIndex is static and shared by all pages. onCreateView compares it for pages built
		// later.
		PhotoScrollActivity.currentIndex = position;
		activity.updatePlayerView();
		
		activity.refreshAll();
		activity.updateCounts();
	}

	@Override
	public void onSingleTapConfirmed() {
		// The tap is handled by the activity rather than closing anything here.
		activity.toggleBars();
	}
}
