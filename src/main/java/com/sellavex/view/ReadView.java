/*
 * Draws a reading page, either lines of text over a tiled background or one image scaled to fit,
 * into off-screen bitmaps, and copies them onto a SurfaceView. Two screen-sized RGB_565 buffers
 * take turns: useBufferA picks the shown one, drawFrame repaints it, and drawPageToBuffer paints
 * the incoming one. startTurnForward and startTurnBackward post this Runnable to a Handler, and
 * run reposts itself for eight ticks, sliding the two buffers across, then swaps them. Callers set
 * the next page with setLines before starting a turn, because the incoming buffer is painted at
 * that moment. Either buffer, or the background, may be freed by releaseBitmaps and is rebuilt the
 * next time it is drawn.
 */
package com.sellavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellavex.stats.StoragePaths;
import com.pachong.R;

import java.util.List;

/**
 * @function:  read view to display page content
 */
public class ReadView extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	private DisplayMetrics displayMetrics ;//get handset parameters 
	private List<String> lines  ;//paragraph lines
	private Bitmap  bufferA ,bufferB ; // buffer for animation
	private Bitmap background ; //background image
	private Bitmap image = null ;//image
	SurfaceHolder surfaceHolder = null ; //for surface view control
	/**
	 * True slides the incoming page in from the left; false slides the shown page off to the left.
	 */
	private boolean flipForward = false ;    // flipforward or backforward
	/**
	 * True means bufferA is on screen and bufferB receives the next page; false means the reverse.
	 */
	private boolean useBufferA = true; // flag that indicates which buffer is used for the moment
	private Paint paint;//paint to display
	/**
	 * Set false while a turn animation runs; run stops reposting once it sees true.
	 */
	private boolean idle = true ;// idle flag for surfaceview
	private int animStep;  // anim tick
	private Handler handler = null ; // handler 	
	/**
	 * Counts animation frames from 1 to 8; reset to 1 when a turn ends or is cut short.
	 */
	int tick = 1  ; // anim tick 	
	private Context context ; 
    private boolean showImage = false ;
    
	
	public ReadView(Context context )
	{
		super(context); 
		this.context = context ; 
		init();
	}

	public ReadView( Context context, AttributeSet attrs)
	{
		super(context, attrs); 
		this.context = context ; 		
		init();
	}
	
	public ReadView( Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle); 	
		this.context = context ; 
		init();
	}
	
    /**
     * Tiles the background from the top-left corner until it covers the screen size. For example,
     * a 200x200 tile on a 1080x1920 screen is drawn at 6 x positions (0 to 1000) and 10 y
     * positions (0 to 1800), and the last tiles run past the edges.
     */
    private void drawBackground(Canvas canvas)
    {
    	int widthStep  = background.getWidth()  ;
    	int heightStep = background.getHeight() ;
 
    	for( int i = 0 ; i < displayMetrics.widthPixels ; i += widthStep){
    		for( int j = 0; j < displayMetrics.heightPixels ; j += heightStep )
    		{
        		canvas.drawBitmap( background, i, j, paint  );
    		}
    	}
    	
    }
    
	
	/**
	 * Sets up paint, padding, the background and both buffers, then registers for surface
	 * callbacks so that surfaceCreated draws the first frame.
	 */
	private void init()
	{
		// initialize paint
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setColor( Color.WHITE );
		paint.setDither(true);

		// Padding scales with density; at density 3 it is 75 px left and right and 90 px top and
		// bottom.
		displayMetrics = this.context.getResources().getDisplayMetrics() ;//初始化显示参数
		setPadding( (int)(displayMetrics.density * 25),(int)(displayMetrics.density * 30),
				(int)(displayMetrics.density * 25),(int)(displayMetrics.density * 30));
		
		// decode bitmap
		try{
			// On any Throwable, everything is freed, the collector is requested, and the decode
			// and both allocations are tried again, up to three attempts in all; a failure on the
			// last attempt is not caught.
			background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_kraft );
			// set up animationbuffer 
			bufferA = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
						Config.RGB_565 );
			bufferB = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
					Config.RGB_565 );
		}
		catch(Throwable exception)
		{
			exception.printStackTrace();
			releaseBitmaps();
			System.gc();
			System.gc();
			try{ 
				background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_kraft );
				bufferA = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
							Config.RGB_565 );
				bufferB = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
						Config.RGB_565 );
				}
			catch(Throwable except1)
			{
				exception.printStackTrace();
				releaseBitmaps();
				System.gc();
				System.gc();
				background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_kraft );
				bufferA = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
							Config.RGB_565 );
				bufferB = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
						Config.RGB_565 );				
			}
		}
		
		surfaceHolder = this.getHolder();		
		handler = new Handler() ;
		surfaceHolder.addCallback( this );
		setFocusable(true);
	}

	
	/**
	 * Paints the next page into the buffer that is not on screen, so that run can slide it in; it
	 * never touches the surface.
	 */
	private void drawPageToBuffer()
	{
		Canvas canvas = new Canvas( getIncomingBuffer() );

		if( showImage )
		{
			canvas.drawColor(Color.WHITE);
			// Fits the image inside the padded area, keeping its aspect ratio, and centres it. For
			// example, a 930x1740 content area and a 465x300 image give scale min(2, 5.8) = 2, a
			// 930x600 result, leftOffset 0 and topOffset 570.
			float scale =  Math.min( 
					(float) (displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight()) / (float)image.getWidth(),  
					(float) (displayMetrics.heightPixels - getPaddingTop() - getPaddingBottom()) / (float)image.getHeight() );
			
			float leftOffset = (displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight() - scale * image.getWidth() ) / 2.0f ; 
			float topOffset = (displayMetrics.heightPixels - getPaddingTop() - getPaddingBottom() - scale * image.getHeight() ) / 2.0f ; 
			canvas.drawBitmap(image, new Rect( 0,0,image.getWidth(),image.getHeight()),new Rect( 
					(int)( getPaddingLeft() + leftOffset ), 
					(int)(getPaddingTop() + topOffset ),
					(int)( scale * image.getWidth() + getPaddingLeft() + leftOffset ), 
					(int)( scale * image.getHeight() + getPaddingTop() + topOffset ) ), paint );
		}
		else
		{
			paint.setTextSize( StoragePaths.fontSize * displayMetrics.scaledDensity);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics() ;
			// The line step is the text height plus half the text size, and the first baseline
			// sits one text height below the top padding. For example, fontSize 18 at
			// scaledDensity 2 gives a 36 px text size and an 18 px gap.
			float  lineSpacing = (fontMetrics.descent - fontMetrics.ascent) + StoragePaths.fontSize * 	0.5f * displayMetrics.scaledDensity ;
			float yOffset = fontMetrics.descent - fontMetrics.ascent; 
			yOffset += getPaddingTop();
						
			// Reloads a background freed by releaseBitmaps, chosen by StoragePaths.readMode.
			if( background == null || background.isRecycled() )
			{
				if( StoragePaths.readMode == 0 )
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_kraft );			
				else if( StoragePaths.readMode == 1||StoragePaths.readMode == 4)
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_night );
				else if( StoragePaths.readMode == 2 )
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_clean );
				else
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_ondine );
			}

			drawBackground( canvas );
			if( lines != null ){
				for( int i = 0  ; i < lines.size() ; i++ )
				{
					canvas .drawText( lines.get(i), getPaddingLeft(), yOffset + i * lineSpacing ,paint);
				}
			}			
		}
	}

	/**
	 * Returns the on-screen buffer, recreating it at screen size if it was never made or has been
	 * recycled.
	 */
	private Bitmap  getShownBuffer()
	{
		Bitmap  buffer ;
		if( useBufferA )
		{
			if(  bufferA == null || bufferA.isRecycled()  ){
				bufferA = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
							Config.RGB_565 );
			}
			
			buffer = bufferA ; 
		}
		else
		{
			if( bufferB == null || bufferB.isRecycled() ){
				bufferB = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
						Config.RGB_565 );				
			}
			buffer = bufferB ;
		}
		return buffer ;  
	}
	
	
	/**
	 * Mirror of getShownBuffer for the off-screen buffer, so a turn can start even after
	 * releaseBitmaps.
	 */
	private Bitmap  getIncomingBuffer()
	{
		Bitmap  buffer ;
		if( useBufferA )
		{

			if(   bufferB == null || bufferB.isRecycled()  ){
			bufferB = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
					Config.RGB_565 );
			}
			buffer = bufferB ; 
		}
		else
		{
			if( bufferA == null || bufferA.isRecycled() ){
				bufferA = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
						Config.RGB_565 );				
			}
			buffer = bufferA ;
		}
		return buffer ;  
	}
	
	/**
	 * Repaints the shown buffer with the same layout as drawPageToBuffer, then copies it to the
	 * surface; it is used for redraws that need no animation.
	 */
	public final void drawFrame()
	{
		// draw content to shown buffer
		Canvas canvas = new Canvas( getShownBuffer() );
		
		if( showImage )
		{
			canvas.drawColor(Color.WHITE);
			float scale =  Math.min( 
					(float) (displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight()) / (float)image.getWidth(),  
					(float) (displayMetrics.heightPixels - getPaddingTop() - getPaddingBottom()) / (float)image.getHeight() );
			
			float leftOffset = (displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight() - scale * image.getWidth() ) / 2.0f ; 
			float topOffset = (displayMetrics.heightPixels - getPaddingTop() - getPaddingBottom() - scale * image.getHeight() ) / 2.0f ; 
			canvas.drawBitmap(image, new Rect( 0,0,image.getWidth(),image.getHeight()),new Rect( 
					(int)( getPaddingLeft() + leftOffset ), 
					(int)(getPaddingTop() + topOffset ),
					(int)( scale * image.getWidth() + getPaddingLeft() + leftOffset ), 
					(int)( scale * image.getHeight() + getPaddingTop() + topOffset ) ), paint );
		}
		else
		{
			paint.setTextSize( StoragePaths.fontSize * displayMetrics.scaledDensity);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics() ;
			float  lineSpacing = (fontMetrics.descent - fontMetrics.ascent) + StoragePaths.fontSize * 	0.5f * displayMetrics.scaledDensity ;
			float yOffset = fontMetrics.descent - fontMetrics.ascent; 
			yOffset += getPaddingTop();
						
			if( background == null || background.isRecycled() )
			{
				if( StoragePaths.readMode == 0 )
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_kraft );			
				else if( StoragePaths.readMode == 1||StoragePaths.readMode == 4)
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_night );
				else if( StoragePaths.readMode == 2 )
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_clean );
				else
					background = BitmapFactory.decodeResource(  getResources(), R.drawable.bg_reader_ondine );
			}

			drawBackground( canvas );
			if( lines != null ){
				for( int i = 0  ; i < lines.size() ; i++ )
				{
					canvas .drawText( lines.get(i), getPaddingLeft(), yOffset + i * lineSpacing ,paint);
				}
			}			
		}

		// Locks on the holder, like run, so that a full redraw and an animation frame never write
		// to the surface at the same time.
		synchronized( surfaceHolder )
		{
			Canvas canvas_front = surfaceHolder.lockCanvas() ;

			// lockCanvas gives null while the surface is not ready, and in that case the frame is
			// skipped.
			if( surfaceHolder != null && canvas_front != null )
			{
				// draw content to canvas 
				canvas_front.drawBitmap( getShownBuffer(), new Rect( 0, 0, 
						getShownBuffer().getWidth(), getShownBuffer().getHeight() ),
						new Rect( 0 ,0 ,displayMetrics.widthPixels, displayMetrics.heightPixels ),
						paint );
				surfaceHolder.unlockCanvasAndPost( canvas_front );
			}	
		}
	}

	public final void setTextColor( int color )
	{
		// The text colour is applied right away by redrawing the current page.
		paint.setColor( color );
		drawFrame() ; 
	}
	
	public final void setLines( List<String> lines )
	{
		// Only stores the list; nothing is drawn until drawFrame or a turn starts.
		this.lines = lines ; 
	}
	
	public final void startTurnBackward( )
	{
		flipForward = false ; 
		idle = false ;
		drawPageToBuffer();				
		if( handler == null ) handler = new Handler() ;
		// A zero delay runs the first frame on the handler's next message loop pass; run then
		// reposts itself for each later frame.
		handler.postDelayed(this, 0 );
	}
		
	/**
	 * The new bitmap is decoded before the old one is recycled, and the identity check keeps it
	 * from recycling a bitmap it still holds.
	 */
	public final void setBackgroundRes( int res )
	{
		Bitmap  temp = background ; 
		background =  BitmapFactory.decodeResource(  getResources(),res);
		if( temp != null && temp != background ){
			temp.recycle();
		}
		drawFrame();
	}
		
	public final void startTurnForward(   )
	{
		flipForward = true ; 
		idle = false ;
		drawPageToBuffer();		
		if( handler == null ) handler = new Handler() ;
		handler.postDelayed(this, 0 );
	}	

	/**
	 * Only clears the flag; the change shows on the next draw.
	 */
	public final void clearImageMode()
	{
		showImage = false ;
	}
		
	/**
	 * Recycles each bitmap and nulls its field; the getters and the draw methods rebuild the
	 * buffers and background the next time they are needed.
	 */
	public final void releaseBitmaps()
	{
		if( image != null && !image.isRecycled() ){
			image.recycle();
			image = null;
		}

		if( bufferA != null && !bufferA.isRecycled() ){
			bufferA.recycle();
			bufferA = null ;
		}

		if( bufferB != null && !bufferB.isRecycled() ){
			bufferB.recycle();
			bufferB = null ;
		}		

		if( background != null && !background.isRecycled() ){
			background.recycle();
			background = null ;
		}
		
		System.gc();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The first frame is drawn as soon as the surface exists, since lockCanvas fails before then.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Marks the view idle, so a pending animation frame resets tick and stops without swapping
		// the buffers.
		idle = true ; 
	}
	
	@Override
	public void run() {
		// Reached when a turn was cut short or has already ended; no frame is drawn and nothing is
		// reposted.
		if( idle )
		{
			tick = 1 ;
		}
		else
		{
			animStep = tick ; 
			synchronized( surfaceHolder )
			{
				if( surfaceHolder != null )
				{
				Canvas canvas_front = surfaceHolder.lockCanvas() ;
				if( surfaceHolder != null && canvas_front != null )
				{
					// Forward example on a 1080 px screen at animStep 3: the shown page's pixels
					// from 405 stay in place at 405 to 1080, and the incoming page's last 405 px
					// (from 675) fill 0 to 405. At step 8 the incoming page covers the whole
					// width.
					if( flipForward )
					{
					canvas_front.drawBitmap( getShownBuffer(), 
							new Rect( (int)(getShownBuffer().getWidth() / 8.0f * animStep), 0 ,getShownBuffer().getWidth(),getShownBuffer().getHeight()),
							new Rect( (int)(displayMetrics.widthPixels / 8.0f * animStep ),0,displayMetrics.widthPixels ,displayMetrics.heightPixels),
							paint  );
					canvas_front.drawBitmap( getIncomingBuffer(),
							new Rect( (int)(getIncomingBuffer().getWidth() *( 8.0f - animStep )/ 8.0f), 0, 
								getIncomingBuffer().getWidth(),getIncomingBuffer().getHeight()),
							new Rect( 0, 0, (int)(displayMetrics.widthPixels / 8.0f * animStep), displayMetrics.heightPixels ),
							paint );
					}
					else
					{	
						// Backward example at animStep 3 and width 1080: the incoming page's
						// pixels from 675 stay in place at 675 to 1080, and the shown page's
						// pixels from 405 are moved left into 0 to 675.
						canvas_front.drawBitmap( getIncomingBuffer(),
							new Rect( (int)(getIncomingBuffer().getWidth() / 8.0f * (8.0f - animStep)),0,getIncomingBuffer().getWidth(),getIncomingBuffer().getHeight() ),
							new Rect( (int)(displayMetrics.widthPixels / 8.0f * ( 8.0f - animStep)), 0 ,displayMetrics.widthPixels,displayMetrics.heightPixels) , 
							paint  );
						canvas_front.drawBitmap( getShownBuffer(),
							new Rect( (int)(getShownBuffer().getWidth() * animStep / 8.f ), 0, getShownBuffer().getWidth(), getShownBuffer().getHeight() ),
							new Rect( 0,0, (int)(displayMetrics.widthPixels / 8.0f * ( 8.0f - animStep )), displayMetrics.heightPixels),
							paint );
					}
					surfaceHolder.unlockCanvasAndPost( canvas_front );					
				}
				}
			}
				
			tick = tick + 1  ; 
			// After frame 8, tick becomes 9; the turn ends, and flipping useBufferA makes the
			// incoming page the shown one, so the next drawFrame or turn starts from it.
			if( tick == 8+1  )
			{	
				idle = true ;
				tick = 1 ;
				useBufferA = !useBufferA ;
			}
			else
			{
				if( handler == null ) handler = new Handler() ;
				handler.postDelayed(this, 0 );
			}
		}	
	}
}
