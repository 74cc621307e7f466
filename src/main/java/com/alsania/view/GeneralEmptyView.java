/*
 * Placeholder that shows an image and a text resource when there is nothing else to show, inflated
 * through data binding and hidden until asked for. setEmptyContent fills it, and the show and
 * visibility methods switch it between VISIBLE and GONE.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.GeneralEmptyViewLayoutBinding;
import com.talritix.ui.R;

public class GeneralEmptyView extends ConstraintLayout {


    GeneralEmptyViewLayoutBinding binding;

    public GeneralEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.general_empty_view_layout, this, true);
        // Starts GONE so it takes no layout space until a caller shows it.
        setEmptyVisible(false);
    }

    public void setEmptyContent(int imageRes, int textRes){
        binding.ivEmpty.setBackgroundResource(imageRes);
        binding.tvEmpty.setText(textRes);
    }

    public void setIconAndHint(int imageRes, int textRes) {
        setEmptyContent(imageRes, textRes);
    }

    public void showEmpty(boolean show) {
        setEmptyVisible(show);
    }

    public void setEmptyVisible(boolean isVisibility){
        setVisibility(isVisibility?VISIBLE:GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
