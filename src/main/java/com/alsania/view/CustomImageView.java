/*
 * An ImageView whose onDraw catches any Exception thrown while drawing, logs it, and skips that
 * frame instead of letting it propagate.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsania.utils.LogUtil;

public class CustomImageView extends ImageView {
	
	public CustomImageView(Context context) {
		super(context);
	}
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		try {
			// This marker is logged on every draw, and the second marker only when drawing throws.
			LogUtil.logMessage("22222222222222");
			super.onDraw(canvas);
		} catch (Exception e) {
			LogUtil.logMessage("11111111111111");
			// This message is printed whatever the exception was.
			System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
		
	}

}
