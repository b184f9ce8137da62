/*
 * Abstract image view that stretches its drawable to the view size and keeps only the parts where
 * a subclass-supplied mask bitmap is opaque. onDraw draws into an offscreen layer, paints the mask
 * over it with DST_IN so the mask's alpha multiplies the image's alpha, and then restores the
 * layer to composite the result. The mask is cached and rebuilt through createMask only when it is
 * missing or recycled.
 */
package com.sellavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView
{
	private Paint maskPaint;
	
	private static final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public MaskedImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public MaskedImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public abstract Bitmap createMask();
	
	private Bitmap maskBitmap;
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable image = getDrawable();
		if(image == null)
			return;
		if(maskPaint == null)
		{
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setXfermode(maskMode);
		}
		float width = getWidth();
		float height = getHeight();
		// The separate layer confines DST_IN to this image, so content already on the canvas is
		// not cut by the mask.
		int id = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// Because super.onDraw is never called, the scale type and padding are ignored.
		image.setBounds(0, 0, (int)width, (int)height);
		image.draw(canvas);
		if(maskBitmap == null || maskBitmap.isRecycled())
			maskBitmap = createMask();
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		canvas.restoreToCount(id);
	}
}
