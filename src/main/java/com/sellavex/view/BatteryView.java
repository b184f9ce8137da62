/*
 * Draws a battery fill bar over the view's own image. At construction it scans the image bitmap
 * along its middle row and middle column for the first and last pixels whose value is 0 (fully
 * transparent), which marks the hollow interior. onDraw then fills a rectangle that starts at the
 * left edge of that interior and covers the fraction level of its width. The fill color follows
 * StoragePaths.readMode, and setLevel stores the fraction and invalidates the view to trigger a
 * redraw.
 */
package com.sellavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sellavex.stats.StoragePaths;
import com.pachong.R;

public class BatteryView extends ImageView {

	int width = 0;
	int height = 0;

	private float right;
	private float bottom;
	private int left;
	private int top;
	/**
	 * 电池电量值，0-1范围
	 */
	private float level;

	public BatteryView(Context context) {
		super(context);
		initBounds();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBounds();
	}

	Paint paint;
	Bitmap bitmap;

	// Finds the transparent inner area of the battery image along its center lines
	private void initBounds() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The image must already be set when this runs, for example from a layout src attribute,
		// and the cast needs a BitmapDrawable.
		bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// If a scan finds no transparent pixel, that bound keeps its initial value of 0.
		for (int i = 0; i < width; i++) {
			if (bitmap.getPixel(i, height / 2) == 0) {
				left = i;
				break;
			}
		}
		for (int i = width - 1; i >= 0; i--) {
			if (bitmap.getPixel(i, height / 2) == 0) {
				right = i;
				break;
			}
		}
		for (int j = 0; j < height; j++) {
			if (bitmap.getPixel(width / 2, j) == 0) {
				top = j;
				break;
			}
		}
		for (int j = height - 1; j >= 0; j--) {
			if (bitmap.getPixel(width / 2, j) == 0) {
				bottom = j;
				break;
			}
		}
	}

	public final void setLevel(float level) {
		this.level = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A readMode outside 0 to 4 leaves the paint's previous color in place.
		if (StoragePaths.readMode == 0) {
			paint.setColor(getResources().getColor(R.color.novel_battery_kraft));
		} else if (StoragePaths.readMode == 1) {
			paint.setColor(getResources().getColor(R.color.novel_battery_night));
		} else if (StoragePaths.readMode == 2) {
			paint.setColor(getResources().getColor(R.color.novel_battery_clean));
		} else if (StoragePaths.readMode == 3) {
			paint.setColor(getResources().getColor(R.color.novel_battery_ondine));
		} else if (StoragePaths.readMode == 4) {
			paint.setColor(getResources().getColor(R.color.novel_battery_electricity));
		}
		// Example: left=10, right=90, level=0.5 gives batteryRight = 11 + 79*0.5 = 50.5. Vertical
		// bounds add the top padding, but horizontal bounds add no padding.
		float batteryLeft = left + 1;
		float batteryTop = getPaddingTop() + top + 1;
		float batteryRight = left + 1 + (right - (left + 1)) * level;
		float batteryBottom = getPaddingTop() + bottom;
		canvas.drawRect(batteryLeft, batteryTop, batteryRight, batteryBottom, paint);
	}
}
