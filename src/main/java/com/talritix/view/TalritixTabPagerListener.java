/*
 * Package-private implementation of MyViewPager.PageChangeListener that declares no members of its
 * own.
 */
package com.talritix.view;

import com.alsania.view.MyViewPager;

class TalritixTabPagerListener implements MyViewPager.PageChangeListener {
}
