package com.alsania.view.rankingList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RankingListTab extends HorizontalScrollView {
    public RankingListTab(Context context) {
        super(context);
    }

    public RankingListTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
