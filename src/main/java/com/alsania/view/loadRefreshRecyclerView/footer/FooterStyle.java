package com.alsania.view.loadRefreshRecyclerView.footer;

/** How the load-more footer looks: the default style. */
public class FooterStyle {
}
