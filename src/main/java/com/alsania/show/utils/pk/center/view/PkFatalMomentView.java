/*
 * Shows a gift image over a background that flashes between two red shades every 200 ms while the
 * view is visible. show resets any earlier state, loads the image and posts the first flash task
 * on its Handler. Each task then posts the other, so the flashing runs until reset, hide,
 * stopFlashing or detaching from the window clears both tasks, removes pending callbacks and hides
 * the view.
 */
package com.alsania.show.utils.pk.center.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.RoomPkFatalMomentLayoutBinding;
import com.talritix.ui.R;

public class PkFatalMomentView extends ConstraintLayout {
    private Handler handler;
    private Runnable flashOnTask,flashOffTask;
    private RoomPkFatalMomentLayoutBinding binding;
    private ImageLoader imageLoader;

    public PkFatalMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler=new Handler();
        initBinding(context);

    }

    /**
     * The on-task paints the lighter colour and posts the off-task; the off-task paints the darker
     * colour and posts the on-task. After reset sets both fields to null, a task that is already
     * running finds next is null and the loop stops.
     */
    private Runnable createFlashTask(boolean flashOn){
      return   ()->{
            String blackColor=flashOn?"#FF7D7D":"#FF1616";
            binding.viewFlash.setBackgroundColor(Color.parseColor(blackColor));
            if (handler!=null) {
                // 亮暗交替
                Runnable next = flashOn && flashOffTask!=null ? flashOffTask : flashOnTask;
                if (next == null) {
                    return;
                }
                handler.postDelayed(next, 200);
            }

        };

    }

    private void initBinding(Context context) {
        imageLoader=ImageLoader.getInstance(context);
        binding= DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_fatal_moment_layout,this,true);
    }

    public void hide(){
        reset();
    }

    public void stopFlashing(){
        reset();
    }

    public void show(String imgUrl){
        // Resetting first removes any earlier flash loop, so repeated show calls never leave two
        // loops running.
        reset();
        setVisibility(VISIBLE);
        imageLoader.displayImage(imgUrl,binding.ivGift);
        flashOnTask=createFlashTask(true);
        flashOffTask=createFlashTask(false);
        if (handler!=null) {
            handler.postDelayed(flashOnTask, 200);
        }
    }

    public void reset(){
        this.flashOnTask=null;
        this.flashOffTask=null;
        if (handler!=null){
           // Removes every pending callback on this handler, including the next flash task that
           // was already posted.
           handler.removeCallbacksAndMessages(null);
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlashing();
    }


}
