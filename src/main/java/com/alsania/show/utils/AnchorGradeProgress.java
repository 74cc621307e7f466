/*
 * Shows how far the anchor's brick count has come within its current grade band, as a "remaining"
 * text and a bar width. The constructor loads the grade bands from resource config and sorts them
 * by ascending score. createView must run before setCurrentBrick or addBrick, because both reach
 * showProgress, which writes to the two TextViews that bindViews finds in the inflated layout.
 * Each change of the count rescans the bands for the one that contains it.
 */
package com.alsania.show.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.AnchorGradeBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取、显示主播的等级分数进度
 */
public class AnchorGradeProgress {

    private AudioShowActivity activity;

    private View rankView;
    private TextView brickText;
    private TextView numberText;
    /**
     * Grade bands in ascending score order; stays empty when the config returns null, and then no
     * count update changes the view.
     */
    private List<AnchorGradeBean> grades = new ArrayList<>();
    private int barMinWidth;
    private int barMaxWidth;
    private long currentBrick;

    public AnchorGradeProgress(AudioShowActivity audioShowActivity) {
        activity = audioShowActivity;
        loadDimens();
        List<AnchorGradeBean> list = ResourceConfig.getResourceListJson(AnchorGradeBean.class,
                "shallUserGrades");
        if (list != null) {
            grades.addAll(list);
            if (this.grades.size() > 0) {
                // Ascending order means the first band found by the scan in updateProgress is the
                // lowest-starting one that contains the count.
                Collections.sort(this.grades, new Comparator<AnchorGradeBean>() {
                    public int compare(AnchorGradeBean first, AnchorGradeBean second) {
                        return first.score > second.score ? 1 : -1;
                    }
                });
            }
        }
    }

    private View findView(int id) {
        return rankView.findViewById(id);
    }

    private void bindViews() {
        brickText = (TextView) findView(R.id.tv_show_anchor_present_brick);
        numberText = (TextView) findView(R.id.tv_show_anchor_number);
    }

    private void updateProgress() {
        for (int i = 0; i < this.grades.size(); i++) {
            AnchorGradeBean grade = this.grades.get(i);
            // Bands are half-open [score, scoreUp): with bands 0–1000 and 1000–2000, a count of
            // 1000 falls in the second band with progress 0. A count matching no band leaves the
            // view as it was.
            if (currentBrick >= grade.score && currentBrick < grade.scoreUp) {
                showProgress(currentBrick - grade.score, grade.scoreUp - grade.score);
                return;
            }
        }
    }

    private void loadDimens() {
        // Bar bounds in pixels for this activity's density; barMaxWidth stands for a full band and
        // barMinWidth is the floor for any nonzero progress.
        barMinWidth = DensityUtils.dp2px(this.activity, 18.0f);
        barMaxWidth = DensityUtils.dp2px(this.activity, 110.0f);
    }

    /**
     * progress is the way into the band and bandSize its size. For example, band 1000–2000 at 1500
     * gives progress 500 and bandSize 1000: the text reads 500 remaining and the bar width is half of
     * barMaxWidth. At progress 0 the bar is hidden; otherwise its width is at least barMinWidth.
     */
    private void showProgress(long progress, long bandSize) {
        this.numberText.setText("还需" + (bandSize - progress) + "乐钻");
        if (progress == 0) {
            this.brickText.setVisibility(View.GONE);
            return;
        }
        this.brickText.setVisibility(View.VISIBLE);
        // Float division keeps small fractions from truncating to zero: progress 100 of a 1000
        // band with barMaxWidth 330 px gives 33 px, which the floor then raises to barMinWidth (54
        // px at 3x density).
        int width = (int) ((float) progress / bandSize * this.barMaxWidth);
        if (width < this.barMinWidth) {
            width = this.barMinWidth;
        }
        this.brickText.setWidth(width);
    }

    public void addBrick(long add) {
        // Adds onto the stored count, so calls made before setCurrentBrick add onto zero.
        currentBrick += add;
        updateProgress();
    }

    public View createView(ViewGroup viewGroup) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent itself,
        // so rankView and the lookups in bindViews search that whole group.
        rankView = View.inflate(activity, R.layout.room_anchor_rank_layout, viewGroup);
        bindViews();
        return rankView;
    }

    public void setCurrentBrick(long brick) {
        this.currentBrick = brick;
        updateProgress();
    }
}
