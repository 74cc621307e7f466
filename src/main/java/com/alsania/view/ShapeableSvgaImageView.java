/*
 * Shows SVGA content clipped to a Material shape. After the superclass draws, onDraw fills a path
 * covering the view outside the shape with a DST_OUT paint, which erases that area, and then
 * optionally strokes the shape outline. The shape, stroke color and stroke width come from
 * ShapeableImageView attributes in the constructor. The paths are recomputed in onSizeChanged and
 * setShapeAppearanceModel, and onDraw only reads them. While attached, the view uses a hardware
 * layer, which gives the erase its own offscreen layer to act on.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;
import com.google.android.material.shape.Shapeable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.opensource.svgaplayer.SVGAImageView;
import com.talritix.ui.R;

/**
 * 支持图片剪切的ImageView，非原生的ShapeableImageView
 * <p>
 * 如果需要改变图片中不透明部分形成的默认形状，可以使用 {@link ShapeableSvgaImageView#setShapeAppearanceModel(ShapeAppearanceModel)}
 *
 * <p>可以通过 {@link ShapeableSvgaImageView#setStrokeColor(ColorStateList)} 给形状描边
 *
 */
@SuppressLint({"NewApi","RestrictedApi"})
public  class ShapeableSvgaImageView extends SVGAImageView implements Shapeable {

  //路径裁剪提供者
  private final ShapeAppearancePathProvider pathProvider = new ShapeAppearancePathProvider();
  //画笔
  private final Paint clearPaint;
  //裁剪区域
  private final Path shapePath = new Path();
  // 绘制shadow的包裹区域
  private final RectF bounds;
  // 绘制裁剪描边Paint
  private final Paint strokePaint;
  //绘制边框Rect
  private final RectF borderRect;
  //绘制清除模式描边Path
  private Path outerPath;
  //形状外观模型
  private ShapeAppearanceModel shapeAppearance;
  //描边颜色
  private ColorStateList strokeColor;
  //描边宽度
  private float strokeWidth;

  public ShapeableSvgaImageView(Context context) {
    this(context, null);
  }

  public ShapeableSvgaImageView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShapeableSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    // The context is wrapped in the Material theme overlay before it reaches the superclass.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, R.style.Widget_MaterialComponents_ShapeableImageView),
        attrs, defStyleAttr);
    // The local context is reassigned to the wrapped one, so the styled attributes and the shape
    // model resolve with the overlay applied.
    context = getContext();

    //裁剪清除模式画笔
    clearPaint = new Paint();
    clearPaint.setAntiAlias(true);
    clearPaint.setColor(Color.WHITE);
    // With DST_OUT, pixels under this paint lose alpha in proportion to the paint's alpha. An
    // opaque paint erases them completely, whatever its color.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    bounds = new RectF();
    borderRect = new RectF();
    outerPath = new Path();

    //获取传递过来的属性集
    TypedArray attributes =
        context.obtainStyledAttributes(
            attrs, com.google.android.material.R.styleable.ShapeableImageView, defStyleAttr, R.style.Widget_MaterialComponents_ShapeableImageView);
    //获取描边颜色
    strokeColor =
        MaterialResources.getColorStateList(
            context,
            attributes,com.google.android.material.R.styleable.ShapeableImageView_strokeColor);
    //获取描边宽度
    strokeWidth = attributes.getDimensionPixelSize(com.google.android.material.R.styleable.ShapeableImageView_strokeWidth,0);
    attributes.recycle();

    //初始化描边画笔
    strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setAntiAlias(true);


    // The shape is built from the same attributes and default style as the stroke, so both follow
    // one XML declaration.
    shapeAppearance = ShapeAppearanceModel.builder(context, attrs, defStyleAttr,
                    R.style.Widget_MaterialComponents_ShapeableImageView).build();
    //21及以上设置outline
    if (Build.VERSION.SDK_INT >= 21) {
      // The outline provider lets elevation shadows and outline clipping follow the shape when it
      // is a rounded rectangle.
      setOutlineProvider(new ShapeOutlineProvider());
    }
  }
  //绘制裁剪的时候更新路径
  private void updatePath(int width, int height) {
    // The shape is placed inside the padding, and the bounds are also used by the outline
    // provider.
    bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
    pathProvider.calculatePath(shapeAppearance, 1.0f, bounds, shapePath);
    // rewind empties outerPath but keeps its memory for reuse. Together, the shape and the full
    // view rectangle, added counter-clockwise, give the region the fill erases; the rectangle's
    // direction works with the path's fill rule to select the area outside the shape.
    outerPath.rewind();
    outerPath.addPath(shapePath);
    borderRect.set(0,0,width,height);
    outerPath.addRect(borderRect, Path.Direction.CCW);
  }


  private void drawStroke(Canvas canvas) {
    // With no stroke color nothing is drawn. A zero or negative width, or a transparent color for
    // the current state, is also skipped below.
    if (strokeColor == null) {
      return;
    }
    strokePaint.setStrokeWidth(strokeWidth);
    int strokeColorForState = strokeColor.getColorForState(
            getDrawableState(),
        strokeColor.getDefaultColor());
    if (strokeWidth <= 0 || strokeColorForState == Color.TRANSPARENT) {
      return;
    }
    strokePaint.setColor(strokeColorForState);
    //绘制描边
    canvas.drawPath(shapePath, strokePaint);
  }

  @Override
  public ShapeAppearanceModel getShapeAppearanceModel() {
    return shapeAppearance;
  }

  public ColorStateList getStrokeColor() {
    return strokeColor;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An offscreen hardware layer lets the DST_OUT erase clear pixels of this view only. It is
    // released on detach.
    setLayerType(LAYER_TYPE_HARDWARE,null);
  }

  @Override
  protected void onDetachedFromWindow(){
    setLayerType(View.LAYER_TYPE_NONE, null);
    super.onDetachedFromWindow();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    // The content must be drawn first so the following erase can cut away the part outside the
    // shape.
    super.onDraw(canvas);
    //绘制裁剪
    canvas.drawPath(outerPath, clearPaint);
    //绘制描边
    drawStroke(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updatePath(w, h);
  }


  @Override
  public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    // Before layout, the width and height are 0. The path is computed again with real sizes in
    // onSizeChanged.
    updatePath(getWidth(), getHeight());
    invalidate();
  }


  public void setStrokeColor(ColorStateList strokeColor) {
    this.strokeColor = strokeColor;
    invalidate();
  }


  public void setStrokeColorResource(@ColorRes int strokeColorResourceId) {
    setStrokeColor(AppCompatResources.getColorStateList(getContext(), strokeColorResourceId));
  }


  public void setStrokeWidth(float strokeWidth) {
    // Redraws only when the width actually changes.
    if (this.strokeWidth != strokeWidth) {
      this.strokeWidth = strokeWidth;
      invalidate();
    }
  }


  public void setStrokeWidthResource(@DimenRes int strokeWidthResourceId) {
    // The dimension is converted to whole pixels before being applied.
    setStrokeWidth(getResources().getDimensionPixelSize(strokeWidthResourceId));
  }

  @TargetApi(21)
  class ShapeOutlineProvider extends ViewOutlineProvider {
    private Rect tempRect;

    {
      tempRect = new Rect();
    }


    @Override
    public void getOutline(View view, Outline outline) {
      // The outline is set only for round-rect shapes, using the bounds from the last updatePath.
      // The bottom-left corner size is used as the radius for all corners.
      if (shapeAppearance != null && shapeAppearance.isRoundRect(bounds)) {
        bounds.round(tempRect );
        float cornerSize = shapeAppearance.getBottomLeftCornerSize().getCornerSize( bounds);
        outline.setRoundRect(tempRect, cornerSize);
      }
    }
  }
}
