/*
 * Orders items by sort key: equal keys tie, "@" sorts before every other key, "#" after every
 * other key, and all remaining keys use String.compareTo.
 */
package com.alsania.view;

import com.alsania.domain.SortItem;

import java.util.Comparator;

public class SortKeyComparator implements Comparator<SortItem> {

	@Override
	public int compare(SortItem lhs, SortItem rhs) {
		if (lhs.getSortKey().equals(rhs.getSortKey())) {
            return 0;
        } else if (lhs.getSortKey().equals("@") || rhs.getSortKey().equals("#")) {
            return -1;
        } else if (lhs.getSortKey().equals("#") || rhs.getSortKey().equals("@")) {
            return 1;
        } else {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }
	}
	
}
