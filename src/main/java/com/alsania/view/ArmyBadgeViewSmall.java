/*
 * Adds only setArmyInfo, which passes the same arguments to setBadge; the layout and picture
 * loading are inherited.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/** The army badge in its small size (user cards). */
public class ArmyBadgeViewSmall extends ArmyBadgeView {

    public ArmyBadgeViewSmall(Context context) {
        super(context);
    }

    public ArmyBadgeViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArmyInfo(int level, String armyName, String badgeUrl) {
        setBadge(level, armyName, badgeUrl);
    }
}
