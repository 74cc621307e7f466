/*
 * Renders small Android bitmaps that are later shown as badges or tags: a level badge, an image
 * with a caption, a coloured tag with a glyph, and a dot. Each static method builds a fresh
 * Bitmap, wraps it in a Canvas, draws scaled images, fills or text onto it, and returns it. They
 * share no state, so they can be called in any order. The text-drawing methods use the same
 * approach: reduce a Paint's text size until its ascent-to-descent height fits, then centre the
 * baseline vertically using the font metrics.
 */
package com.dalvatia.bitmap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.sjbase.util.DensityUtils;
import com.dalvatia.R;

import java.util.HashMap;
import java.util.Map;

public class BadgeBitmaps {

  public static Bitmap createLevelBadge(Context context, String level, String key,
      String value, int level_num, int heightSp) {
    Bitmap bitmapLevel;
    // Layout example: a 40px target height gives a 30px border, a 32px text band, a 68px
    // background, and a 98x40 badge.
    int target_h = DensityUtils.spToPx(context, heightSp);
    int target_w = target_h * 15 / 20;
    int text_h = target_h * 16 / 20;
    int background_w = text_h * 34 / 16;
    Bitmap badge = Bitmap.createBitmap(
        background_w + target_w, target_h, Bitmap.Config.ARGB_4444
    );
    Paint textPaint = new Paint();
    textPaint.setTextSize(text_h);
    Paint.FontMetricsInt fontinfo =
        textPaint.getFontMetricsInt();
    int text_pixel_h = fontinfo.descent - fontinfo.ascent;
    // shrink the text size until the text fits into the badge height
    for (int i = text_h - 1; i >= 0 &&
        text_pixel_h >= text_h - DensityUtils.dpToPx(2); i--) {
      textPaint.setTextSize(i);
      fontinfo =
          textPaint.getFontMetricsInt();
      text_pixel_h = fontinfo.descent - fontinfo.ascent;
    }
    int background;
    int border;
    ApplicationInfo appInfo = context.getApplicationInfo();
    // A lookup result of 0 means no drawable has that name, so each lookup below falls back to a
    // built-in default.
    int resid = context.getResources().getIdentifier(key, "drawable",
        appInfo.packageName);
    if (resid != 0) {
      background = resid;
    } else {
      background = R.drawable.armybackground0_19;
    }
    resid = context.getResources().getIdentifier(value, "drawable",
        appInfo.packageName);
    if (resid != 0) {
      border = resid;
    } else {
      border = R.drawable.armyshen;
    }
    Bitmap bitmapBackground =
        BitmapFactory.decodeResource(context.getResources(), background);
    bitmapBackground =
        Bitmap.createScaledBitmap(bitmapBackground, background_w, text_h, true);
    Canvas canvas_result = new Canvas(badge);
    // Drawing order matters: the background goes at the left, the border to its right at
    // x=background_w, then the digits and text on top of the background.
    canvas_result.drawBitmap(bitmapBackground, 0, 0, textPaint);
    Bitmap bitmapBorder =
        BitmapFactory.decodeResource(context.getResources(), border);
    bitmapBorder =
        Bitmap.createScaledBitmap(bitmapBorder, target_w, target_h, true);
    canvas_result.drawBitmap(bitmapBorder, background_w, 0, textPaint);
    int[] levels =
        {R.drawable.showself_team_teamlevel_num_0, R.drawable.showself_team_teamlevel_num_1,
            R.drawable.showself_team_teamlevel_num_2, R.drawable.showself_team_teamlevel_num_3,
            R.drawable.showself_team_teamlevel_num_4, R.drawable.showself_team_teamlevel_num_5,
            R.drawable.showself_team_teamlevel_num_6, R.drawable.showself_team_teamlevel_num_7,
            R.drawable.showself_team_teamlevel_num_8, R.drawable.showself_team_teamlevel_num_9};
    int level_num_h = target_h * 7 / 20;
    int level_num_w = level_num_h * 5 / 7;
    // Two-digit levels are split into digit images, for example 37 becomes 3 and 7. The second
    // digit is drawn one digit width to the right, starting 26/34 of the way across the background
    // and halfway down.
    if (level_num < 10) {
      bitmapLevel =
          Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
              levels[level_num]),
              level_num_w, level_num_h, true);
      canvas_result.drawBitmap(bitmapLevel, background_w * 26 / 34, target_h / 2, textPaint);
    } else {
      int level_first = level_num / 10;
      int level_last = level_num % 10;
      bitmapLevel =
          Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
              levels[level_first]),
              level_num_w, level_num_h, true);
      canvas_result.drawBitmap(bitmapLevel, background_w * 26 / 34, target_h / 2, textPaint);
      bitmapLevel =
          Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
              levels[level_last]),
              level_num_w, level_num_h, true);
      canvas_result.drawBitmap(bitmapLevel, background_w * 26 / 34 + level_num_w, target_h / 2,
          textPaint);
    }
    textPaint.setColor(Color.WHITE);
    // This centres the font box in the text band. For example, text_h 32, pixel height 28 and
    // descent 6 give a baseline of 32-2-6=24.
    int y = text_h - (text_h - text_pixel_h) / 2 - fontinfo.descent;
    canvas_result.drawText(
        level, (background_w - textPaint.measureText(level)) / 2, y, textPaint);
    return badge;
  }

  public static Bitmap createLabeledImage(String localPath, String text, int maxWidth, int textSizeMin, String textColor) {
    Bitmap bitmapBackground = BitmapFactory.decodeFile(localPath);
    // Returns null when the file cannot be decoded as an image.
    if(bitmapBackground == null){
      return null;
    }
    try {
      int margin = DensityUtils.dpToPx(3);
      int tag_text_h = DensityUtils.dpToPx(textSizeMin);
      int target_w = DensityUtils.dpToPx(maxWidth);
      Paint textPaint = new Paint();
      textPaint.setTextSize(tag_text_h);
      Paint.FontMetricsInt fontinfo =
              textPaint.getFontMetricsInt();
      int text_pixel_h = fontinfo.descent - fontinfo.ascent;
      for (int i = tag_text_h - 1; i >= 0 && text_pixel_h >= tag_text_h; i--) {
        textPaint.setTextSize(i);
        fontinfo =
                textPaint.getFontMetricsInt();
        text_pixel_h = fontinfo.descent - fontinfo.ascent;
      }
      // The required width is the measured caption plus a 3dp margin on each side.
      float target_w2 = textPaint.measureText(text) + margin * 2;
      int target_h;
      // widen the image to fit the text, keeping the background's aspect ratio
      if (target_w2 > target_w) {
        // Example: with a 200x50 background, a 120px limit and 150.4px of text, the width becomes
        // 151 and the height becomes 50*151/200=37. When the text fits, the width stays at
        // maxWidth and the height becomes the text size, whatever the background's proportions.
        target_w = (int) target_w2 + 1;
        target_h = bitmapBackground.getHeight() * target_w / bitmapBackground.getWidth();
      } else {
        target_h = tag_text_h;
      }

      bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, target_w, target_h, true);

      Bitmap badge = Bitmap.createBitmap(
              target_w, target_h, Bitmap.Config.ARGB_4444
      );

      Canvas canvas_result = new Canvas(badge);
      canvas_result.drawBitmap(bitmapBackground, 0, 0, textPaint);
      textPaint.setColor(Color.WHITE);
      int y = target_h - (target_h - text_pixel_h) / 2 - fontinfo.descent;
      // Color.parseColor throws on an unparsable colour string. The catch turns that, or any other
      // exception, into a null return.
      textPaint.setColor(Color.parseColor(textColor));
      canvas_result.drawText(text, margin, y, textPaint);
      return badge;
    }catch (Exception e){

    }
    return null;
  }

  public static Bitmap createTagBitmap(String text, int tag_text_min, String bg_color) {
    int tag_text_h = DensityUtils.dpToPx(tag_text_min);
    Paint textPaint = new Paint();
    textPaint.setTextSize(DensityUtils.dpToPx(tag_text_min));
    Paint.FontMetricsInt fontinfo =
        textPaint.getFontMetricsInt();
    int text_pixel_h = fontinfo.descent - fontinfo.ascent;
    for (int i = DensityUtils.dpToPx(tag_text_min) - 1; i >= 0 && text_pixel_h >= tag_text_h; i--) {
      textPaint.setTextSize(i);
      fontinfo =
          textPaint.getFontMetricsInt();
      text_pixel_h = fontinfo.descent - fontinfo.ascent;
    }
    float groupWidth = textPaint.measureText(text);
    float starWidth = textPaint.measureText("\u9753");
    int margin = DensityUtils.dpToPx(3);
    // The tag width is four margins plus the glyph and the text. The height is the unshrunk text
    // size, so the shrunk text leaves vertical room.
    Bitmap badge = Bitmap.createBitmap(
        (int) (margin * 4 + starWidth + groupWidth), tag_text_h, Bitmap.Config.ARGB_8888
    );
    int color = Color.parseColor("#ff4433");
    // An empty or null bg_color keeps the default colour. An unparsable colour throws, because
    // nothing here catches it.
    if (!TextUtils.isEmpty(bg_color)) color = Color.parseColor(bg_color);
    badge.eraseColor(color);
    Canvas canvas_result = new Canvas(badge);
    int borderWidth = DensityUtils.dpToPx(1);
    // The white inset leaves a frame of the tag colour around the text area: borderWidth at top
    // and bottom and about borderWidth on the right. The coloured strip on the left holds the
    // glyph.
    Bitmap white =
        Bitmap.createBitmap(
            (int) (groupWidth + margin * 2) - borderWidth, tag_text_h - borderWidth * 2,
            Bitmap.Config.ARGB_8888
        );
    white.eraseColor(Color.WHITE);

    canvas_result.drawBitmap(white, margin * 2 + starWidth, borderWidth, null);
    int y = tag_text_h - (tag_text_h - text_pixel_h) / 2 - fontinfo.descent;
    textPaint.setColor(Color.WHITE);
    canvas_result.drawText("\u9753", margin * 1, y, textPaint);
    textPaint.setColor(color);
    // The text uses the tag colour on the white inset, while the glyph is drawn in white on the
    // coloured strip.
    canvas_result.drawText(text, margin * 3 + starWidth, y, textPaint);
    return badge;
  }

  public static Bitmap createDotBitmap() {
    int dotSize = DensityUtils.dpToPx(6);
    Bitmap bitmapResult = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_4444);
    Paint paint = new Paint();
    paint.setColor(Color.parseColor("#feabbf"));
    Canvas canvas = new Canvas(bitmapResult);
    // Draws a filled circle of diameter dotSize on a transparent bitmap, centred in it.
    canvas.drawCircle(dotSize / 2, dotSize / 2, dotSize / 2, paint);
    return bitmapResult;
  }

  private static Map<String, Bitmap> bitmaps = new HashMap<>();
}
