/*
 * Draws one game tile of the left slide panel from a BoxItemBean: name, icon and an optional
 * badge. The tile's tag is set to the bean so the click listener handed in by the owner can read
 * it. The icon comes either from a local file decoded at once or from a remote URL through
 * ImageRequest, whose IconTarget receives the drawable later. For Interaction items in download
 * state 1, both paths pass the bitmap through applyProgressMask, which copies it, tints it with a
 * cached mask and darkens the part of a centred pie not yet downloaded. bind can be called again
 * on the same tile to refresh progress.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.teltezo.ui.binding.RoomLeftSlideGameItemBinding;
import com.alsania.net.glide.ImageRequest;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.utils.LoginPrefs;
import com.talritix.ui.R;

public class RoomLeftSlideGameItemView extends ConstraintLayout {

    private Context context;
    private OnClickListener clickListener;
    private final RoomLeftSlideGameItemBinding binding;
    /**
     * Decoded once by loadMask and reused for every later overlay on this tile; maskWidth and
     * maskHeight are its source bounds.
     */
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;

    public RoomLeftSlideGameItemView(Context context, OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_game_item, this, true);
        // A generated id lets the parent's ConstraintSet refer to this tile.
        setId(generateViewId());
    }

    /**
     * Returns source unchanged unless enabled is true, source is non-null and the mask decodes;
     * otherwise returns a new ARGB_8888 bitmap of the same size and leaves source untouched.
     */
    private Bitmap applyProgressMask(Bitmap source, boolean enabled, int progress) {
        if (enabled && source != null) {
            loadMask();
            if (maskBitmap != null) {
                Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // 先绘制原始图像
                Rect dest = new Rect(0, 0, source.getWidth(), source.getHeight());
                canvas.drawBitmap(source, dest, dest, paint);
                // 根据mask确定要覆盖的图像区域
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
                // The mask is stretched from its own bounds to the whole icon, and with SRC_ATOP
                // it only shows where the icon already has pixels.
                canvas.drawBitmap(maskBitmap, maskRect, dest, paint);
                // 扇形覆盖区
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                // Alpha 0x99 makes the pie a translucent black over the icon.
                paint.setColor(Color.parseColor("#99000000"));
                int sectorWidth = 35;
                // The pie's diameter is 35/65 of the shorter side, in integer math: a 130 x 130
                // icon gives 70, centred at (30, 30, 100, 100).
                int sectorSize = Math.min(source.getWidth(), source.getHeight()) * sectorWidth / 65;
                RectF rect = new RectF(
                        (source.getWidth() - sectorSize) / 2,
                        (source.getHeight() - sectorSize) / 2,
                        (source.getWidth() + sectorSize) / 2,
                        (source.getHeight() + sectorSize) / 2
                );
                // The filled wedge starts at the angle reached by progress, measured clockwise
                // from 12 o'clock (-90 degrees), and sweeps over the remaining share. For progress
                // 25 it starts at 0 and sweeps 270 degrees, leaving the first quarter clear.
                // Progress 0 covers the full circle and 100 sweeps nothing.
                canvas.drawArc(rect, 360 * progress / 100 - 90, 360 * (100 - progress) / 100, true, paint);
                return bmp;
            }
        }
        return source;
    }

    private void loadMask() {
        // A failed decode leaves maskBitmap null, so the next call tries again and
        // applyProgressMask returns the plain icon meanwhile.
        if (maskBitmap == null) {
            Resources resources = context.getResources();
            maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.chest_box_game_downloading_mask);
            if (maskBitmap != null) {
                maskWidth = maskBitmap.getWidth();
                maskHeight = maskBitmap.getHeight();
            }
        }
    }

    private void loadIcon(String url, ImageView iconView, boolean enabled, int progress) {
        ImageRequest imageRequest = new ImageRequest(context);
        imageRequest.load(url);
        // enabled and progress are captured in the target now, so the overlay reflects the state
        // at the time of this request even if the bean changes before the image arrives.
        imageRequest.into(new IconTarget(iconView, enabled, progress));
        imageRequest.start();
    }

    private boolean isDownloading(BoxItemBean bean) {
        // Only Interaction items in state 1 get the overlay and the downloading label.
        return bean.downloadState == 1 && "Interaction".equals(bean.type);
    }

    public void bind(BoxItemBean bean) {
        // Name and icon are set only when a first appearance exists with state 1; otherwise they
        // keep whatever an earlier bind left.
        if (bean.appearances.size() > 0 && bean.appearances.get(0).state == 1) {
            binding.nameText.setText(bean.appearances.get(0).text);
            if (!TextUtils.isEmpty(bean.appearances.get(0).iconPath)) {
                // A local icon path is decoded synchronously; a failed decode passes null, which
                // applyProgressMask returns as is.
                Bitmap bitmap = BitmapFactory.decodeFile(bean.appearances.get(0).iconPath);
                binding.iconView.setImageBitmap(applyProgressMask(bitmap, isDownloading(bean), bean.progress));
            } else {
                loadIcon(bean.appearances.get(0).icon, binding.iconView, isDownloading(bean), bean.progress);
            }
        }
        if (bean.gameCode == 58 && LoginPrefs.getInstance().isChestDot()) {
            binding.badgeView.setVisibility(VISIBLE);
        } else {
            binding.badgeView.setVisibility(GONE);
        }
        // Runs after the name is set, so while downloading this label replaces the appearance
        // text.
        if (isDownloading(bean)) {
            binding.nameText.setText("下载中...");
        }
        setOnClickListener(clickListener);
        // The parent's click handler reads the bean back from this tag.
        setTag(bean);
    }

    public class IconTarget extends SimpleTarget<Drawable> {

        private ImageView imageView;
        private boolean applyMask;
        private int progress;

        public IconTarget(ImageView imageView, boolean applyMask, int progress) {
            this.imageView = imageView;
            this.applyMask = applyMask;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
            Bitmap bitmap = null;
            if (drawable == null) {
                Resources resources = context.getResources();
                // A null drawable falls back to the bundled default image, so the mask still has a
                // bitmap to work on.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.defalt_big_image);
            } else {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            imageView.setImageBitmap(applyProgressMask(bitmap, applyMask, progress));
        }
    }
}
