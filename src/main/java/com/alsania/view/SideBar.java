/*
 * A vertical index strip of A–Z plus "#". onDraw divides the height into 27 equal rows and draws
 * one letter per row, highlighting selectedIndex. Touches map the finger's y position to a row;
 * when the row changes, the letter goes to the listener and to the optional hint TextView. Lifting
 * the finger clears the selection and hides the hint.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯里字母索引
 */
public class SideBar extends View {

    //字母索引数据
    public static final String[] letters = new String[]{"A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z","#"};

    //改变字母颜色的画笔
    private Paint paint = new Paint();

    //选中的字母下标
    private int selectedIndex = -1;

    //字母状态变化监听
    private OnTouchingLetterChangedListener listener;

    //显示选中状态对话框
    private TextView hintView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 触摸事件 执行onTouchingLetterChanged()方法 选中字母颜色变色
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;

        final OnTouchingLetterChangedListener listener = this.listener;

        //当前选中下标
        final int newSelectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            // Only ACTION_UP resets the state. Every other action falls to the default case.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;

            default:
                // Staying within the same row sends no repeat callback.
                if (oldSelectedIndex != newSelectedIndex) {
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[newSelectedIndex]);
                        }
                        if (hintView != null) {
                            hintView.setText(letters[newSelectedIndex]);
                            hintView.setVisibility(VISIBLE);
                        }

                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so the strip keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: for a height of 540, each row is 20 px, and any leftover pixels remain
        // unused at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#1b6ab6"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text size is in pixels here, not scaled units.
            paint.setTextSize(20);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, so letter 0 is drawn at y = singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears color, typeface, size and anti-aliasing, which is why each is set again
            // at the top of the loop.
            paint.reset();// 重置画笔
        }

    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 设置监听
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示选中字母的TextView
     */
    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

}
