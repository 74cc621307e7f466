package com.alsania.domain;

/** An item ordered by its index letter (SortKeyComparator: "@" first, "#" last). */
public interface SortItem {

    String getSortKey();
}
