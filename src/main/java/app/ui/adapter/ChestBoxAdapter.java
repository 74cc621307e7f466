/*
 * Binds treasure-box entries to rows through BaseQuickAdapter. convert picks the appearance that
 * matches the item's displayState and shows its text and an icon, decoded from a local file or
 * loaded through ImageRequest into an IconTarget. While an item is downloading, applyProgressMask
 * overlays the icon with a mask image and a dark pie for the part still to go, and the label is
 * replaced. A per-row tag on the ImageView lets late network loads see that the row has been
 * rebound. Clicks pass the bound item to the listener.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.net.glide.ImageRequest;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.TreasureBoxManager;
import com.alsania.utils.LoginPrefs;
import com.talritix.ui.R;

import java.util.List;

public class ChestBoxAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {

	 /**
	  * Receives the BoxItemBean of every clicked row.
	  */
	 TreasureBoxManager.OnItemClickListener clickListener;
	 /**
	  * Decoded lazily on the first downloading icon and reused for every later row; its size is
	  * cached alongside.
	  */
	 private Bitmap maskBitmap;
	 private int maskWidth;
	 private int maskHeight;

	 public ChestBoxAdapter(int layoutResId, List<BoxItemBean> data,
			TreasureBoxManager.OnItemClickListener listener) {
		super(layoutResId, data);
		this.clickListener = listener;
	}

	/**
	 * 下载中的游戏图标叠加遮罩和进度圈
	 * @param original 原始图标
	 * @param downloading 是否下载中
	 * @param progress 进度 0-100
	 * @return 处理后的图标
	 */
	private Bitmap applyProgressMask(Bitmap original, boolean downloading, int progress) {
		// Non-downloading items and null icons pass through unchanged, so a null decode result
		// stays null.
		if (!downloading || original == null) {
			return original;
		}

		// 加载遮罩图片（只加载一次）
		if (maskBitmap == null) {
			maskBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.chest_box_game_downloading_mask);
			if (maskBitmap != null) {
				maskWidth = maskBitmap.getWidth();
				maskHeight = maskBitmap.getHeight();
			}
		}

		// If the mask resource cannot be decoded the plain icon is shown, and decoding is tried
		// again on the next call.
		if (maskBitmap == null) {
			return original;
		}

		int width = original.getWidth();
		int height = original.getHeight();

		// Draws into a new bitmap so the source icon, which may be a loader's cached bitmap, is
		// left untouched.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 1. 绘制原始图标
		Rect srcRect = new Rect(0, 0, width, height);
		canvas.drawBitmap(original, srcRect, srcRect, paint);

		// 2. 绘制遮罩图片
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP));
		Rect maskSrcRect = new Rect(0, 0, maskWidth, maskHeight);
		canvas.drawBitmap(maskBitmap, maskSrcRect, srcRect, paint);

		// 3. 绘制进度圈（35/65 占比的扇形）
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OVER));
		// Semi-transparent black, alpha 0x99, so the icon stays visible under the pie.
		paint.setColor(Color.parseColor("#99000000"));

		// 计算扇形区域
		int size = Math.min(width, height);
		// Example: a 130x130 icon gives size 130 and progressSize 130*35/65 = 70, so left = top =
		// 30 and the arc rect spans 30..100, centred.
		int progressSize = size * 35 / 65;
		int left = (width - progressSize) / 2;
		int top = (height - progressSize) / 2;
		int right = left + progressSize;
		int bottom = top + progressSize;

		RectF arcRect = new RectF(left, top, right, bottom);

		// 起始角度 -90 度（从 12 点方向开始），扫过角度为未下载部分
		int startAngle = progress * 360 / 100 - 90;
		int sweepAngle = (100 - progress) * 360 / 100;
		canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint);

		return result;
	}

	private void loadIcon(String imageUrl, ImageView imageView, boolean downloading, int progress) {
		 ImageRequest request = new ImageRequest(mContext);
		 request.load(imageUrl);
		 IconTarget target = new IconTarget(imageView, downloading, progress);
		 // The tag records the newest target for this ImageView, so a load finishing for an older
		 // bind is ignored.
		 imageView.setTag(R.id.iv_chest_item, target);
		 request.into(target);
		 request.start();
	 }
	 
	 public class IconTarget extends SimpleTarget<Drawable> {

	 	private  ImageView iconView;
		 private boolean downloading;
		 private int progress;

		 public IconTarget(ImageView imageView, boolean downloading, int progress) {
			 iconView = imageView;
			 this.downloading = downloading;
			 this.progress = progress;
		 }

		 @Override
		 public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

			 // Drops results meant for an earlier bind of this recycled view, or one cleared by
			 // convert.
			 if (iconView.getTag(R.id.iv_chest_item) != this) {
				 return;
			 }
			 Bitmap bitmap;
			 if (resource == null) {
				 // A null resource falls back to the default image resource.
				 bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defalt_big_image);
			 } else {
				 // Assumes the loaded drawable is a BitmapDrawable; any other drawable type throws
				 // ClassCastException here.
				 bitmap = ((BitmapDrawable) resource).getBitmap();
			 }

			 // 应用进度遮罩
			 bitmap = applyProgressMask(bitmap, downloading, progress);
			 iconView.setImageBitmap(bitmap);
		 }
	}

	 @Override
	protected void convert(BaseViewHolder helper, BoxItemBean item) {
		TextView tv_chest_item = helper.getView(R.id.tv_chest_item);
		ImageView iv_chest_item = helper.getView(R.id.iv_chest_item);
		View dot = helper.getView(R.id.dot_chest_box);
		// Clearing the tag first makes any pending IconTarget from the row's previous item stale
		// before new content is bound.
		iv_chest_item.setTag(R.id.iv_chest_item, null);
		tv_chest_item.setText("");
		iv_chest_item.setImageDrawable(null);
		// displayState 1 uses appearance 0 only when its state is 1, and displayState 2 uses
		// appearance 1 only when its state is 2; any other case leaves text and icon empty.
		if (item.displayState == 1) {
			if(item.appearances.size()>0) {
				if (item.appearances.get(0).state == 1) {
					tv_chest_item.setText(item.appearances.get(0).text);
					if (TextUtils.isEmpty(item.appearances.get(0).iconPath)) {
						loadIcon(item.appearances.get(0).icon, iv_chest_item, isDownloading(item), item.progress);
					} else {
						// decodeFile yields null for an unreadable path, and the null passes
						// through, leaving the icon cleared.
						Bitmap bitmap = BitmapFactory
								.decodeFile(item.appearances.get(0).iconPath);
						bitmap = applyProgressMask(bitmap, isDownloading(item), item.progress);
						iv_chest_item.setImageBitmap(bitmap);
					}
				}
			}
		} else if (item.displayState == 2) {
			if(item.appearances.size()>1) {
				if (item.appearances.get(1).state == 2) {
					{
						tv_chest_item.setText(item.appearances.get(1).text);
						if (TextUtils.isEmpty(item.appearances.get(1).iconPath)) {
							loadIcon(item.appearances.get(1).icon, iv_chest_item, isDownloading(item), item.progress);
						} else {
							Bitmap bitmap = BitmapFactory
									.decodeFile(item.appearances.get(1).iconPath);
							bitmap = applyProgressMask(bitmap, isDownloading(item), item.progress);
							iv_chest_item.setImageBitmap(bitmap);
						}
					}
				}
			}
		}

		// The dot is shown only for gameCode 58 while the login preference flag is set; every
		// other row hides it, which also resets recycled rows.
		if (item.gameCode == 58 && LoginPrefs.getInstance().isChestDot()) {
			dot.setVisibility(View.VISIBLE);
		} else {
			dot.setVisibility(View.GONE);
		}

		// 下载中状态显示"下载中..."
		if (isDownloading(item)) {
			tv_chest_item.setText("下载中...");
		}

		// A fresh listener on each bind captures the item now shown, so recycled rows report the
		// right item.
		helper.itemView.setOnClickListener(new ItemClickListener(item));
	}
	 
	 class ItemClickListener implements View.OnClickListener{
		 private BoxItemBean item;
		 public ItemClickListener(BoxItemBean item){
			 this.item = item;
		 }

		@Override
		public void onClick(View v) {
			clickListener.onItemClick(item);
		}
	 }

	/**
	 * 判断是否为下载中状态
	 */
	private boolean isDownloading(BoxItemBean item) {
		// Downloading means downloadState 1 and type "Interaction"; either alone does not count.
		return item.downloadState == 1 && "Interaction".equals(item.type);
	}

 }
