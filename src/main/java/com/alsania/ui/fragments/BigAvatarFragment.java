/*
 * Shows one photo in a dialog: the small image is loaded as a placeholder and the big image loads
 * into a zoomable view. The photo travels from newInstance to onCreate through the "photo"
 * argument, and onCreate must run before onCreateView starts both loads. When the big image
 * arrives, the listener swaps it in, plays a scale animation, and hides the small image and the
 * tip. A single tap on the big image closes the dialog.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;
import com.talritix.ui.R;

public class BigAvatarFragment extends DialogFragment implements ImageViewTouch.OnImageViewTouchSingleTapListener {

	private PhotoInfo photo;

	private ImageViewTouch bigImageView;

	private NetworkImageView smallImageView;

	private TextView tipView;

	private ImageLoader imageLoader;
	/**
	 * Listener for the big image only. On failure the tip shows the load-failed text and the small
	 * image stays visible; on success both are hidden.
	 */
	private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			tipView.setText(R.string.big_img_load_fail);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			bigImageView.setImageBitmap(response.getBitmap());

			// The animation is loaded with the application context, not the fragment's activity.
			Animation scale = AnimationUtils.loadAnimation(ShowSelfApp.getContext(), R.anim.scale);
			bigImageView.startAnimation(scale);

			tipView.setVisibility(View.GONE);
			smallImageView.setVisibility(View.GONE);
			// The display type is set after the bitmap is in place, so the image is fitted to the
			// screen.
			bigImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	};

	public static BigAvatarFragment newInstance(PhotoInfo photo) {
		BigAvatarFragment fragment = new BigAvatarFragment();

		Bundle args = new Bundle();
		// Stored under the same "photo" key that onCreate reads back.
		args.putSerializable("photo", photo);
		fragment.setArguments(args);

		return fragment;
	}

	private void loadBigImage() {
		// Without a photo or a big URL nothing loads, and the small image and tip stay as they
		// are.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = ImageLoader.getInstance(this.getActivity());

		Bundle args = getArguments();
		// Arguments are dereferenced without a check, so the fragment must be built through
		// newInstance.
		photo = (PhotoInfo) args.getSerializable("photo");
		
		// DialogFragment applies the style when it creates its dialog, so this has to happen in
		// onCreate, before that point.
		setStyle(R.style.dialog1, android.R.style.Theme_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bigphoto, null, false);

		bigImageView = (ImageViewTouch) view.findViewById(R.id.iv_big_photo);
		smallImageView = (NetworkImageView) view.findViewById(R.id.iv_small_photo);
		tipView = (TextView) view.findViewById(R.id.tv_big_photo);

		bigImageView.setSingleTapListener(this);

		// The small image is requested first so it can show while the big one is still loading.
		loadSmallImage();
		loadBigImage();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears both bitmaps, using the views kept from onCreateView.
		bigImageView.setImageBitmap(null);
		smallImageView.setImageBitmap(null);
	}

	@Override
	public void onSingleTapConfirmed() {
		this.dismiss();
	};

}
