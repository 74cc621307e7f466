/*
 * Fills a row's empty menu with buttons each time the row is bound.
 */
package com.alsania.view.swipeview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
