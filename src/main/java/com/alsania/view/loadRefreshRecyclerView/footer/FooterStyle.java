package com.alsania.view.loadRefreshRecyclerView.footer;

public class FooterStyle {
}
