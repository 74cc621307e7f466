/*
 * Gives an X5WebView rounded corners by drawing into an offscreen bitmap, cutting out the four
 * corners there, and then drawing the bitmap onto the real canvas. onMeasure records the size that
 * draw uses to allocate the bitmap. draw therefore needs a measured, non-zero size, because
 * Bitmap.createBitmap rejects a zero width or height.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleWebView extends X5WebView {
    /**
     * Radius in pixels. Changing it takes effect on the next draw.
     */
    private float cornerRadius = 5;//圆角大小

    private Paint cornerPaint;
    private Paint bitmapPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * The scroll offsets for the current frame, which the corner paths add so that they land on
     * the visible area.
     */
    private int scrollX;
    private int scrollY;


    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 绘制左下角圆角
     *
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + viewHeight - cornerRadius);
        path.lineTo(scrollX, scrollY + viewHeight);
        path.lineTo(scrollX + cornerRadius, scrollY + viewHeight);
        // The arc's bounding box is the square of side twice the radius in this corner; sweeping
        // from 90 to 180 degrees traces the quarter circle from the bottom edge to the left edge.
        // With radius 5, height 100 and no scroll, the box is (0,90)-(10,100).
        path.arcTo(new RectF(scrollX, scrollY + viewHeight - cornerRadius * 2, scrollX + cornerRadius * 2, scrollY + viewHeight),
                90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制左上角圆角
     *
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, cornerRadius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(cornerRadius, scrollY);
        path.arcTo(new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2),
                -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制右下角圆角
     *
     * @param canvas
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + viewWidth - cornerRadius, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight - cornerRadius);
        // The sweep from 0 to 90 degrees joins the right edge to the bottom edge around the
        // bottom-right corner.
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2, scrollY + viewHeight - cornerRadius * 2,
                        scrollX + viewWidth, scrollY + viewHeight),
                0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制右上角圆角
     *
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + viewWidth, scrollY + cornerRadius);
        path.lineTo(scrollX + viewWidth, scrollY);
        path.lineTo(scrollX + viewWidth - cornerRadius, scrollY);
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2, scrollY, scrollX + viewWidth, scrollY + cornerRadius * 2),
                -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void initPaints(Context context) {
        cornerPaint = new Paint();
        // DST_OUT uses only the source alpha, so any opaque colour removes the covered pixels
        // fully.
        cornerPaint.setColor(Color.WHITE);//使用WHITE镂空图层
        cornerPaint.setStrokeWidth(2);
        cornerPaint.setAntiAlias(true);
        //DST_OUT：绘制区域从目标图层中挖空
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // With no transfer mode, the finished bitmap blends normally onto the window canvas.
        bitmapPaint.setXfermode(null);//设置为null
    }

    @Override
    public void draw(Canvas canvas) {
        // Read on every frame so the corner paths follow the current scroll position.
        scrollX = getScrollX();
        scrollY = getScrollY();
        //新建一个图层
        Bitmap workingBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(workingBitmap);
        // Shifts content coordinates so that the visible area, which starts at the scroll offset,
        // lands at the bitmap's origin.
        mCanvas.translate(-scrollX, -scrollY);
        //在新建的图层上画图,super调用dispatchDraw
        super.draw(mCanvas);
        //绘制圆角镂空图层
        drawTopLeftCorner(mCanvas);
        drawTopRightCorner(mCanvas);
        drawBottomLeftCorner(mCanvas);
        drawBottomRightCorner(mCanvas);

        // Drawn back at the scroll offset, because the real canvas is already in scrolled content
        // coordinates.
        canvas.drawBitmap(workingBitmap, scrollX, scrollY, bitmapPaint);
        // A new bitmap is allocated on every draw, so each one is freed at once.
        workingBitmap.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for draw, which sizes its bitmap from these values.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    public void setRadius(float radius) {
        this.cornerRadius = radius;
    }

}
