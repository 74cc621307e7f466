/*
 * Animates bitmaps drifting across the view. A Handler invalidates the view about every 15 ms
 * while running is true, and each onDraw spawns, moves, draws and removes Sprite objects made from
 * bitmaps picked at random from the list given to setBitMaps. The loop starts on attach, and its
 * pending message is dropped on detach. Nothing is drawn until setBitMaps has been called.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WallpaperView extends View {

	/**
	 * Each sprite moves a fixed step per frame: 4 px vertically and speed * drift * 2 sideways,
	 * which is between 0 and 4 px.
	 */
	class Sprite {
		float x, y, speed = 2f, drift;
		int direction;
		boolean turned = false;
		public Bitmap bitmap;

		Sprite(float x, float y, Bitmap bitmap) {
			this.x = x;
			this.y = y;
			this.bitmap = bitmap;
			this.direction = random.nextInt(2);
			this.drift = random.nextFloat();
		}

		void move(float dt) {
			if (layoutMode == 104) {
				// In mode 104 sprites rise and move right until they pass a third of the width;
				// after that, those with direction 1 move left instead.
				if (x >= (canvas.getWidth() / 3) && !turned) {
					turned = true;
				}
				x = turned && direction != 0 ? x - speed * drift * 2 : x
						+ speed * drift * 2;
				y -= speed * 2;
			} else {
				// Otherwise sprites fall, moving right for direction 0 and left for direction 1.
				x = direction == 0 ? x + speed * drift * 2 : x - speed * drift
						* 2;
				y += speed * 2;
			}
		}
	}

	private Random random;
	private Set<Sprite> sprites;
	private Set<Sprite> expiredSprites;
	private Canvas canvas;
	public boolean running = true;

	private Handler handler;

	{
		// Stored so the redraw loop can be started once the view is attached
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
				if (running) {
					sendEmptyMessageDelayed(0, 15);
				}
			}
		};
	}

	int frameCounter;
	private List<Bitmap> bitmaps;
	private Bitmap currentBitmap;
	private int layoutMode;

	public WallpaperView(Context context) {
		super(context);
		random = new Random();
		sprites = new HashSet<Sprite>();
		expiredSprites = new HashSet<Sprite>();
	}

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		random = new Random();
		sprites = new HashSet<Sprite>();
		expiredSprites = new HashSet<Sprite>();
	}

	public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		random = new Random();
		sprites = new HashSet<Sprite>();
		expiredSprites = new HashSet<Sprite>();
	}

	public void setBitMaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	private void drawFrame(Canvas canvas) {
		// A new bitmap is chosen every frame and used for any sprite added in it. An empty list
		// makes nextInt throw.
		int tempIndex = random.nextInt(bitmaps.size());
		currentBitmap = bitmaps.get(tempIndex);
		if (currentBitmap == null) {
			throw new IllegalArgumentException(
					"Bitmap is null!pleast call setBitMaps method frist!");
		}
		// Seeding one sprite when the set is empty keeps the view from staying blank for the first
		// 30 frames.
		if (sprites.size() == 0) {
			if (layoutMode == 104) {
				sprites.add(new Sprite(0,
						this.canvas.getHeight() + currentBitmap.getHeight(),
						currentBitmap));
			} else {
				sprites.add(new Sprite(random.nextFloat() * canvas.getWidth(),
						-currentBitmap.getHeight(), currentBitmap));
			}

		}
		// 画布上的东西没那么多时，才开始增加，否则显得太满了
		if (sprites.size() < 16) {
			// 刷新次数超过30次时，增加一个新的
			frameCounter++;
			// The counter advances only while fewer than 16 sprites exist, so a new sprite appears
			// on every 31st such frame.
			if (frameCounter > 30) {
				frameCounter = 0;
				if (layoutMode == 104) {
					sprites.add(new Sprite(random.nextFloat()
							* canvas.getWidth() / 2, this.canvas.getHeight(),
							currentBitmap));
				} else {
					sprites.add(new Sprite(random.nextFloat()
							* canvas.getWidth(), -currentBitmap.getHeight(),
							currentBitmap));
				}
			}
		}

		for (Sprite sprite : sprites) {
			sprite.move(0);
			// 如果移到屏幕右侧以外、左侧以外或底部以外，说明他要从屏幕移除了。收集起来。最后使用 removeAll 方法删除。
			canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, null);
			if (sprite.x > canvas.getWidth()
					|| sprite.x < -sprite.bitmap.getWidth()
					|| sprite.y > canvas.getHeight()) {
				expiredSprites.add(sprite);
			}
		}

		// 从 sprites 中删除所有已移出屏幕的元素
		sprites.removeAll(expiredSprites);
		// 已经从画布中移除了，清空 expiredSprites
		expiredSprites.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stored before drawFrame because Sprite.move and the spawn code read this field for the
		// canvas size.
		this.canvas = canvas;
		super.onDraw(canvas);
		if (bitmaps != null) {
			drawFrame(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first stops repeated attaches from running two redraw chains at once.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

}
