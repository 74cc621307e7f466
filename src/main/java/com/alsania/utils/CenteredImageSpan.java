package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    /**
     * The drawable's bounds must be set beforehand, because they decide both the offset and the
     * size. Example: top 0, bottom 60 and a 40 px tall image give transY (60-40)/2+0 = 10, so
     * there are 10 px of space above and below.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 获取图片信息
        Drawable drawable = getDrawable();
        // 步骤1：保存当前画布状态
        canvas.save();

        // 步骤2：计算图片居中的Y坐标
        // 上边距 + 图片距离底边的距离
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;

        // 步骤3：平移画布
        canvas.translate(x, transY);

        // 步骤4：绘制图片
        drawable.draw(canvas);

        // 步骤5：恢复画布
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        // Example: an image 40 px tall gives halfImageHeight 20, and a font height of 48 gives
        // quarterFontHeight 12. That sets top and ascent to -32 and bottom and descent to 8, which raises the image
        // by a quarter of the font height.
        if (fm != null) {
            // 如果提供了字体度量信息，进行调整
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 计算文本高度
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 计算图片高度的一半
            int halfImageHeight = (rect.bottom - rect.top)/2;
            // 计算文本高度的1/4
            int quarterFontHeight = fontHeight/4;
            // 计算图片位置的Y坐标
            fm.top = fm.ascent = -(halfImageHeight + quarterFontHeight); // 从基线向上的高度
            fm.bottom =halfImageHeight - quarterFontHeight; // 从基线向下的距离
            fm.descent = fm.bottom; // 从基线向下的距离
        }

        // This equals the width only when the bounds start at left 0.
        return rect.right; // 返回图片水平方向的宽度
    }

}
