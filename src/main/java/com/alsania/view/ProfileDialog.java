/*
 * A themed Dialog whose context must be a ProfileActivity; any other context makes the
 * constructor's cast throw ClassCastException.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.ProfileActivity;

public class ProfileDialog extends Dialog {

	private ProfileActivity activity;

	public ProfileDialog(Context context, int theme) {
		super(context,theme);
		activity = (ProfileActivity) context;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
	}
}
