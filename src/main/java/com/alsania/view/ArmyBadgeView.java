/*
 * Builds its children in code as one horizontal row, centred vertically: a title image that stays
 * hidden until a title URL is set, a square badge image, the level text and then the name text.
 * setBadge and setArmyTitle fill these children. Both pass picture URLs through load, which clears
 * the image when the URL is empty and otherwise hands it to Glide. Subclasses can override load.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * An army's badge: the optional title picture, the badge picture and, over the badge's width,
 * the army's name with its level.
 */
public class ArmyBadgeView extends LinearLayout {
    protected final ImageView titleImage;
    protected final ImageView badgeImage;
    protected final TextView nameText;
    protected final TextView levelText;

    public ArmyBadgeView(Context context) {
        this(context, null);
    }

    public ArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp is the base unit: the badge is 16x16 dp and the title 32x16 dp, which is 48x48 px
        // and 96x48 px at density 3.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        titleImage = new ImageView(context);
        titleImage.setVisibility(GONE);
        addView(titleImage, new LayoutParams(size * 2, size));
        badgeImage = new ImageView(context);
        addView(badgeImage, new LayoutParams(size, size));
        levelText = new TextView(context);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        addView(levelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // A single line keeps a long army name from making the row taller.
        nameText.setSingleLine();
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBadge(int level, String armyName, String badgeUrl) {
        levelText.setText(String.valueOf(level));
        nameText.setText(armyName);
        load(badgeUrl, badgeImage);
    }

    /** The title picture left of the badge; null or empty hides it. */
    public void setArmyTitle(String titleUrl) {
        if (TextUtils.isEmpty(titleUrl)) {
            titleImage.setVisibility(GONE);
            // Clearing the drawable as well as hiding the view keeps an old title from showing if
            // the view is later made visible without a new URL.
            titleImage.setImageDrawable(null);
        } else {
            titleImage.setVisibility(VISIBLE);
            load(titleUrl, titleImage);
        }
    }

    protected void load(String url, ImageView target) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL clears the target instead of leaving the previous picture in place.
            target.setImageDrawable(null);
            return;
        }
        // The application context ties the Glide request to the app's lifetime rather than to the
        // screen that holds this view.
        Glide.with(getContext().getApplicationContext()).load(url).into(target);
    }
}
