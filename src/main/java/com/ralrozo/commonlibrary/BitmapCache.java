/*
 * Caches decoded Android drawable bitmaps keyed by resource id and draws them, or parts of them,
 * on a Canvas, mapping a fixed 320×480 design space onto the real screen size. init must run
 * first: it stores the screen size, builds the shared maps and paints, works out a memory budget
 * and a scratch pixel buffer from the heap size, and decodes the placeholder image. The load
 * methods size each image with fitSize, decode it with decodeBitmap and record its byte cost in
 * usedBytes and usedPixelBytes; unload recycles the image and subtracts that cost again. The draw
 * methods look the id up, fall back to drawMissing when it is absent, and reuse the shared srcRect
 * and dstRect, which is why most of them are synchronized on the class.
 */
package com.ralrozo.commonlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.HashMap;

public class BitmapCache {
	/**
	 * Decoded bitmaps by resource id; an id with no entry makes every draw method fall back to the
	 * placeholder.
	 */
	private static HashMap<Integer,Bitmap> bitmaps;
	/**
	 * Set to true for each id that loadBitmap stores; drawImage and drawImagePaint read it before
	 * trying the unscaled one-to-one draw.
	 */
	protected static HashMap<Integer,Boolean> flags;
	protected static Resources resources;
	/**
	 * Scratch source rectangle, overwritten on each draw call, so it carries no state from one
	 * call to the next.
	 */
	private static Rect srcRect; 
	/**
	 * Scratch destination rectangle in screen pixels, overwritten on each call like srcRect.
	 */
	private static RectF dstRect;
	protected static Paint filterPaint;
	protected static Paint noFilterPaint;
	public static int screenWidth, screenHeight;
	/**
	 * Divisor passed to init; a larger value gives a smaller maxPixelsPerBitmap and so smaller
	 * bitmaps from fitSize.
	 */
	private static float cacheRatio;
	private static boolean bufferEnabled;
	protected static boolean initialized;
	private static Paint scalePaint;
	static Context context;
	/**
	 * Scratch ARGB ints for the buffered decode path; its length also limits calcSampleSize and
	 * the config choice in decodeBitmap.
	 */
	static int[] pixelBuffer;
	private static Bitmap missingBitmap;
	/**
	 * For each id, two byte counts: [0] from the requested design size and [1] from the decoded
	 * bitmap; unload subtracts both.
	 */
	protected static HashMap<Integer,long[]> sizes;
	/**
	 * Cache budget in megabytes, set by initMemory.
	 */
	private static float cacheMemory;
	public static void init(Context context,int width,int height,int idMissingImageBitmap,float r,boolean bufferEnabled){
		BitmapCache.context = context;
		BitmapCache.bufferEnabled = bufferEnabled;
		screenWidth = width;
		screenHeight = height;
		bitmaps = new HashMap<Integer,Bitmap>();
		flags = new HashMap<Integer,Boolean>();
		resources = context.getResources();
		srcRect = new Rect();
		dstRect = new RectF();
		filterPaint = new Paint();
		filterPaint.setFilterBitmap(true);
		noFilterPaint = new Paint();
		noFilterPaint.setFilterBitmap(false);
		initialized = false;
		sizes = new HashMap<Integer,long[]>();
		// initMemory reads screenWidth, screenHeight and bufferEnabled, so it has to come after
		// those assignments.
		initMemory(r);
		scalePaint = new Paint();
		scalePaint.setFilterBitmap(true);
		scalePaint.setAntiAlias(true);
		scalePaint.setDither(true);
		// Needs resources, which is set above; the result is what drawMissing draws for every
		// absent id.
		loadMissingBitmap(idMissingImageBitmap);
		MessageBanner.init(context);
	}
	
	/**
	 * Requests a design size covering a grid of frames, e.g. 32×48 frames in 4 columns and 2 rows
	 * give 128×96.
	 */
	public static synchronized void loadScaled(int id,int frameWidth,int frameHeight,int scaledX,int scaledY,boolean allowBuffer){
		load(id,frameWidth*scaledX,frameHeight*scaledY,allowBuffer);
	}
	/**
	 * Passes force as false, so the stored bitmap is never larger than the source image.
	 */
	public static synchronized void load(int id,float width,float height,boolean allowBuffer){
		loadBitmap(id, width, height, allowBuffer,false);
	}
	/**
	 * Decodes one resource at a size fitted to the screen and the budget, then records it; force
	 * allows a result larger than the source.
	 */
	public static synchronized void loadBitmap(int id,float width,float height,boolean allowBuffer,boolean force){
		// An id that is already cached is left alone; calling unload first is the only way to
		// decode it again.
		if(bitmaps.get(id)==null){						    
			// The global setting from init overrides the caller, so the buffered path runs only
			// when both allow it.
			if(allowBuffer && !bufferEnabled)
				allowBuffer = false;		
		    BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = 1;
	        options.inJustDecodeBounds = true;
	        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
	        BitmapFactory.decodeResource(resources,id, options);				        				        
	        final int[] widths = fitSize((int)width, (int)height);
	        
			// If either fitted side is larger than the source, both sides become the source size,
			// e.g. fitted 400×200 from a 300×300 source gives 300×300.
			if(force == false)
				if((widths[0]>options.outWidth) || (widths[1]>options.outHeight)){
					widths[0] = options.outWidth;
			        widths[1] = options.outHeight;					
				}
			final int oldWidth = widths[0];
			final int oldHeight = widths[1];
			Bitmap b = null;
			if(allowBuffer){				
				b = decodeBitmap(id,oldWidth,oldHeight,true);
			}else{				
				b = decodeBitmap(id,oldWidth,oldHeight,false);
			}			
			if(b!=null){								
					// Any config other than ARGB_8888 is counted at 2 bytes per pixel.
					int pixelSize = 2; 
					if(b.getConfig() == Config.ARGB_8888){pixelSize = 4;}					
					
					final long[] sizeRecords = new long[2];
					// Uses the requested design width and height rather than the fitted size, e.g.
					// 100×50 at 4 bytes records 20000.
					sizeRecords[0] = (long)(width * height * pixelSize);		
					sizeRecords[1] = b.getWidth() * b.getHeight() * pixelSize;
					sizes.put(id, sizeRecords);										
					// These totals only grow here and only shrink in unload.
					usedBytes += sizeRecords[0];
					usedPixelBytes += sizeRecords[1];
					bitmaps.put(id, b);
					flags.put(id, true);											
			}
		}
	}
	
	/**
	 * The design size is the screen size divided by the fractional span, e.g. 320/(0.75-0.25)
	 * gives a width of 640.
	 */
	public static synchronized void loadFitted(int id, float screenWidth,float screenHeight,float left,float top,float right,float bottom,boolean allowBuffer){
		load(id,Math.round(screenWidth/(right - left)),Math.round(screenHeight/(bottom - top)),allowBuffer);
	}	
	
	/**
	 * Draws a whole bitmap that need not be cached, stretched into a box given in design units.
	 */
	public static synchronized void drawBitmap2(Canvas canvas,Bitmap bmp,float left,float top,float width,float height,boolean scale){				
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();
		srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
		setDestRect(left,top,width,height);						
		if(scale)
			canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);
		else
			canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);				
	}
	/**
	 * Source edges are ratios of the bitmap rounded half up, e.g. a 256-wide bitmap with ratios
	 * 0.25 and 0.5 uses columns 64 to 128; the destination takes left, top, width and height as
	 * given, with no design-to-screen mapping.
	 */
	public static synchronized void drawBitmapRegion(Canvas canvas,Bitmap bmp,float left,float top,float width,float height,float srcLeftRatio,float srcTopRatio,float srcRightRatio,float srcBottomRatio,boolean scale){
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();				
		srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); 
		srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
		RectF rectF = new RectF(left,top,left+width,top+height);		
				
		if(scale)
			canvas.drawBitmap(bmp, srcRect, rectF,filterPaint);			
		else
			canvas.drawBitmap(bmp, srcRect, rectF,noFilterPaint);			
	}
	
	/**
	 * Draws a cached bitmap into a box given in design units.
	 */
	public static synchronized void drawImage(Canvas canvas,int id,float left,float top,float width,float height,boolean scale){		
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			
			drawMissing(id, canvas, left,top);
			
		}
		else{
			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();		
		// When the bitmap already matches the box's screen size within one pixel, it is drawn one
		// to one at the rounded position without filtering, e.g. design width 100 on a 640-wide
		// screen is 200 px, so widths from 199 to 201 qualify.
		if(flags.get(id))
			if(isInCell(oldWidth,oldHeight,width,height))				
				canvas.drawBitmap(bmp, toScreenX(left),toScreenY(top),noFilterPaint);			
			else{
				// Otherwise the whole bitmap is stretched into the mapped box.
				srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
				setDestRect(left,top,width,height);
				if(scale)
					canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
				else
					canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);					
			}			
		else{
			srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
			setDestRect(left,top,width,height);			
			if(scale)
				canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
			else				
				canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);			
		}		
		
		}
	}		
	/**
	 * Draws the part of a cached bitmap picked by ratios in 0..1 into a box in design units.
	 */
	public static synchronized void drawImageRegion(Canvas canvas,int id,float left,float top,float width,float height,float srcLeftRatio,float srcTopRatio,float srcRightRatio,float srcBottomRatio,boolean scale){
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			
			drawMissing(id,canvas,left,top);
			
		}else{
			
			int oldWidth = bmp.getWidth();
			int oldHeight = bmp.getHeight();			
			srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); 
			srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
			setDestRect(left,top,width,height);
				if(scale)
					canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);			
				else
					canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);			

		}
	}
	/**
	 * Same as drawImageRegion, but the caller's paint sets filtering and any other effects.
	 */
	public static synchronized void drawImageRegionPaint(Canvas canvas,int id,float left,float top,float width,float height,float srcLeftRatio,float srcTopRatio,float srcRightRatio,float srcBottomRatio,Paint paint){
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			drawMissing(id,canvas,left,top);
		}else{
			int oldWidth = bmp.getWidth();
			int oldHeight = bmp.getHeight();			
			srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); 
			srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
			setDestRect(left,top,width,height);
			canvas.drawBitmap(bmp, srcRect, dstRect,paint);
		}
	}

	/**
	 * Here left, top, designWidth and designHeight are used as screen pixels, both for the
	 * comparison and for the drawing.
	 */
	public static synchronized void drawImageFitted(Canvas canvas,int id,float left,float top,float designWidth,float designHeight,boolean scale){		
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			// scaleX and scaleY turn screen pixels into design units, and drawMissing maps them
			// back, so the placeholder lands near left and top.
			drawMissing(id,canvas, scaleX(left), scaleY(top));			
		}else{
		final int oldWidth = bmp.getWidth();
		final int oldHeight = bmp.getHeight();
		// A bitmap within one pixel of the box is drawn as is, without resampling.
		if(isWithinOne(oldWidth,oldHeight,designWidth,designHeight))
			canvas.drawBitmap(bmp, left, top, noFilterPaint);
		else{
			srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
			// Edges are rounded to whole pixels.
			dstRect.set(Math.round(left),Math.round(top),Math.round(left + designWidth),Math.round(top + designHeight));
			if(scale)
				canvas.drawBitmap(bmp, srcRect, dstRect, filterPaint);
			else
				canvas.drawBitmap(bmp, srcRect, dstRect, noFilterPaint);
		}			
	}	
}

	/**
	 * Same as drawImageFitted, using the caller's paint in both branches.
	 */
	public static synchronized void drawImageFittedPaint(Canvas canvas,int id,float left,float top,float designWidth,float designHeight,Paint paint){		
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			drawMissing(id,canvas, scaleX(left), scaleY(top));			
		}else{
		final int oldWidth = bmp.getWidth();
		final int oldHeight = bmp.getHeight();
		if(isWithinOne(oldWidth,oldHeight,designWidth,designHeight))
			canvas.drawBitmap(bmp, left, top, paint);
		else{
			srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
			dstRect.set(Math.round(left),Math.round(top),Math.round(left + designWidth),Math.round(top + designHeight));
			canvas.drawBitmap(bmp, srcRect, dstRect, paint);
		}			
	}	
}
	
	
	/**
	 * Maps the design box to rounded screen pixels and accepts a bitmap whose two sides are each
	 * within one pixel of it.
	 */
	private static boolean isInCell(float width,float height,float designWidth,float designHeight) {
		final int screenHeight = toScreenY(designHeight);
		final int screenWidth = toScreenX(designWidth);
		if((width <= screenWidth + 1 && height <= screenHeight + 1) && (width >= screenWidth - 1 && height >= screenHeight - 1))
			return true;
		else
			return false;
	}
	/**
	 * Same one-pixel tolerance as isInCell, but compares the sizes as given, with no mapping.
	 */
	private static boolean isWithinOne(float width,float height,float designWidth,float designHeight) {
		if((width <= designWidth + 1 && height <= designHeight + 1) && (width >= designWidth - 1 && height >= designHeight - 1))
			return true;
		else
			return false;
	}
	/**
	 * Maps the box without rounding, and computes right and bottom from the mapped sum so boxes
	 * that touch share an edge, e.g. on a 640-wide screen left 10 and width 20 give 20 to 60.
	 */
	private static void setDestRect(float left,float top,float width,float height){
		final float x = toScreenXFloat(left);
		final float y = toScreenYFloat(top);
		final float right = toScreenXFloat(left + width);
		final float bottom = toScreenYFloat(top + height);
		dstRect.left = x; dstRect.right = right; dstRect.top = y; dstRect.bottom = bottom;
	}
	
	public static synchronized void unload(int id){
		if(bitmaps.get(id)!=null){
			// Recycling frees the pixels; later draws of this id show the placeholder and
			// isRecycled reports true.
			bitmaps.get(id).recycle();
		
			bitmaps.remove(id);
			// The totals are reduced only for ids that loadBitmap recorded.
			if(sizes.containsKey(id)){
				usedBytes -= sizes.get(id)[0];	
				usedPixelBytes -= sizes.get(id)[1];
			}
		
		}
	}		
	/**
	 * Inverse of toScreenXFloat: screen pixels to design units, e.g. 200 on a 640-wide screen
	 * gives 100.
	 */
	public static float scaleX(float width){
		return 320f * width / screenWidth;
	}
	public static float scaleY(float value){		
			return 480f * value / screenHeight;
	}
	public static int getDesignWidth(){
		return 320;
	}
	public static int getDesignHeight(){
		return 480;
	}
	/**
	 * An id with no cached bitmap counts as recycled.
	 */
	public static boolean isRecycled(int id){
		final Bitmap bitmap = bitmaps.get(id);
		if(bitmap == null)
			return true;
		else
			return bitmap.isRecycled();
	}
	/**
	 * Adds 0.5 then truncates, e.g. 100 design units on a 480-wide screen give 150; because the
	 * cast truncates toward zero, negative results are not rounded half up.
	 */
	public static int toScreenX(float designLength) {
		return (int)((designLength/320) * screenWidth + 0.5f);
	}
	public static int toScreenY(float designHeight) {
		return (int)((designHeight/480) * screenHeight + 0.5f);		
	}
	public static float toScreenXFloat(float designLength) {
		return (designLength/320) * screenWidth;
	}
	public static float toScreenYFloat(float designHeight) {
		return (designHeight/480) * screenHeight;		
	}		
	public static Context getContext() {
		return context;
	}
	/**
	 * Heap limit in megabytes from Runtime.maxMemory; decodeBitmap also compares it with 100.
	 */
	static float maxMemoryMb;
	/**
	 * Worked case: a 64 MB heap and a 480×800 screen reserve about 4.39 MB plus 3, leaving about
	 * 56.6; 60% of that is about 34 MB, above the 25.6 MB floor.
	 */
	private static void initMemory(float ratio){		
		maxMemoryMb = Runtime.getRuntime().maxMemory() / 1024f / 1024f;
		cacheRatio = ratio;		
		// Reserves 12 bytes for each screen pixel, in megabytes.
		float screenBitmapDoubleBuffer = (screenWidth * screenHeight * 12f) / 1024f / 1024f;
		float otherCommon = 3;
		float remainingMemory = maxMemoryMb - (screenBitmapDoubleBuffer + otherCommon);
		cacheMemory = remainingMemory * 0.6f;		
		// The budget is never below 40% of the heap, even when the reserve leaves little or
		// nothing.
		if(cacheMemory<(maxMemoryMb * 0.4f)) cacheMemory = (maxMemoryMb * 0.4f);
				
		// fitSize compares this with the area scale from design to screen, e.g. a budget of 34 and
		// a ratio of 10 give 3.4.
		maxPixelsPerBitmap = cacheMemory / cacheRatio;
		
		// Buffer size in megabytes by heap tier, e.g. a 64 MB heap falls below 72 and gets 3 MB,
		// which is 786,432 ints.
		int size = 1;				
		if(maxMemoryMb<20)
			size = 1;
		else if(maxMemoryMb<48)
			size = 2;
		else if(maxMemoryMb<72)
			size = 3;
		else if(maxMemoryMb<128)
			size = 4;				
		else
			size = 6;		
		if(bufferEnabled)
			pixelBuffer = new int[(size * 1024 * 1024) / 4];//assuming 4 bytes per pixel
		else
			pixelBuffer = new int[0];
		// The totals start again from zero on each init.
		usedBytes = 0;		
		usedPixelBytes = 0;
	}
	
	private static float maxPixelsPerBitmap; 
	/*
	 * Converts a design size to screen pixels, shrinking it when it would exceed the
	 * per-bitmap budget; both sides are rounded down to even numbers.
	 */
	public static synchronized int[] fitSize(int width,int height){		
		final int[] data = new int[2];
		data[0] = width;
		data[1] = height;
		// Example on a 640×960 screen: 100×50 maps to 200×100, both side ratios are 2 and
		// pixelRatio is 4.
		if(width !=0 && height !=0){
			float sw = toScreenX(data[0]);
			float sh = toScreenY(data[1]);
			float xR = sw/data[0]; 
			float yR = sh/data[1];	
			float pixelRatio = xR * yR;						
			
			// Each design side is multiplied by the square root of the budget, so the area scale
			// equals the budget, e.g. 2.25 gives a factor of 1.5 and 150×75, which becomes 150×74
			// below.
			if(pixelRatio > maxPixelsPerBitmap){				
				data[0] = (int)(Math.round(data[0] * Math.sqrt(maxPixelsPerBitmap)));
				data[1] = (int)(Math.round(data[1] * Math.sqrt(maxPixelsPerBitmap)));
			}
			else{				
				data[0] = (int)sw;
				data[1] = (int)sh;
			}				
			// Odd sides are reduced by one, so both results are even.
			if(data[0]%2!=0)
				data[0]--;
			if(data[1]%2!=0)
				data[1]--;
		}
		else{
			// A zero side in the request gives a 4×4 result.
			data[0] = 4;
			data[1] = 4;
		}
		return data;
	}
	/**
	 * Decodes a resource to exactly width×height; the plain path resamples a normal image, and the
	 * buffered path rebuilds alpha from a mask held in the image itself.
	 */
	private static synchronized Bitmap decodeBitmap(int id, int width, int height, boolean allowBuffer) {		
		
		Bitmap b = null;
		if(!allowBuffer){
			int maxProbableWidth = width;
			int maxProbableHeight = height;
			final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = 1;
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(resources,id, options);
	        
	        // decode full image pre-resized      
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inJustDecodeBounds = false;   
            decodeOptions.inScaled = false;
            decodeOptions.inDensity = 0;
            
            	// JPEG sources are decoded as RGB_565 when the heap is under 100 MB or the source
            	// already has exactly the target size.
            	if(maxMemoryMb<100 || (options.outWidth == maxProbableWidth && options.outHeight == maxProbableHeight)){            		
            		if(options.outMimeType != null){
		            	final String mimeType = options.outMimeType;            		
		            	if(mimeType.equalsIgnoreCase("image/jpeg")){
		            		 decodeOptions.inPreferredConfig = Config.RGB_565;		            		              		 
		            	}
            		}
	        }	       		
            // The sample size is measured against twice the target, so the decode stays at least
            // as large as the target before the final resample.
            final int sampleSize = calcSampleSize(options,maxProbableWidth * 2,maxProbableHeight * 2,allowBuffer);
            decodeOptions.inSampleSize = sampleSize;                        
            b = BitmapFactory.decodeResource(resources,id, decodeOptions);
            if(b!=null){
            	// The final config is ARGB_8888 only if the decoded bitmap has alpha.
            	Bitmap.Config config = Config.RGB_565;
        		if(b.hasAlpha())
        			config = Config.ARGB_8888;
        		       		
        		final int w = b.getWidth();
        		final int h = b.getHeight();
        		// When the size or config differs, the image is redrawn into a new bitmap of the
        		// exact target size with the filtering and dithering paint, e.g. a 500×400 decode
        		// into 250×200.
        		if(w!=width || h!=height || !b.getConfig().equals(config)){
        			final Bitmap temp = Bitmap.createBitmap(width,height,config);
        			
        			temp.setDensity(Bitmap.DENSITY_NONE);
        			final Canvas canvas = new Canvas(temp);
        			final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
        			canvas.drawBitmap(b, rect, new RectF(0, 0, width, height), scalePaint);        			
        			b = temp; 
        		}
            }
		}
		else{
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = 1;
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(resources,id, options);			        	        
					
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();			
			decodeOptions.inPurgeable = true; //Allocate the memory for Bitmap in Ashmem            
			decodeOptions.inJustDecodeBounds = false;     		           		        	                        
			
			decodeOptions.inScaled = false;
        	decodeOptions.inDensity = 0;

        	final int sampleSize = calcSampleSize(options, width * 2, height * 2, allowBuffer); 
        	decodeOptions.inSampleSize = sampleSize;	        	        				
        	// RGB_565 is the default here because alpha comes from the mask, not from the decoded
        	// pixels.
        	decodeOptions.inPreferredConfig = Config.RGB_565;        	
        	        	        	        	        	
        	// On heaps over 100 MB, ARGB_8888 is used when the sampled pixel count is below the
        	// buffer length.
        	if(maxMemoryMb>100){
        		if(options.outWidth * options.outHeight / (decodeOptions.inSampleSize * decodeOptions.inSampleSize)< pixelBuffer.length)        		        	            		
		            decodeOptions.inPreferredConfig = Config.ARGB_8888;
        	}

            b = BitmapFactory.decodeResource(resources,id, decodeOptions);//load the original Bitmap Ashmem            
            
            if(b!=null){

        		final int w = b.getWidth();
        		final int h = b.getHeight();
        		// A zero target size takes the decoded width and half the decoded height, the
        		// colour half only.
        		if(width == 0 || height == 0){
        			width = w;
        			height = h/2;
        		}
        		// the upper half holds the colors, the lower half the alpha mask
        		final int size = w * (h/2);        		
            	
            	// Copies every decoded row into pixelBuffer; calcSampleSize in buffer mode keeps
            	// the sampled pixel count within the buffer's length.
            	b.getPixels(pixelBuffer, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            	// The decoded bitmap is freed right away; only pixelBuffer is read from here on.
            	b.recycle();
            	for(int i = 0; i < size; i++){
            		int red = 127;
            		int green = 127;
            		int blue = 127;
            		// Alpha is the low byte of the mask pixel in the same position, size entries
            		// further on.
            		int alpha = (pixelBuffer[(size + i)] & 0xFF);            		
            		// Colour is divided by alpha/255, e.g. red 64 with alpha 128 gives 127, capped
            		// at 255; fully transparent pixels become mid grey with alpha 0.
            		if(alpha!=0){            			
            			red = ((pixelBuffer[i] >> 16) & 0xFF) * 255/alpha;
                		green = ((pixelBuffer[i] >> 8) & 0xFF) * 255/alpha;
                		blue = (pixelBuffer[i] & 0xFF) * 255/alpha;                		                			
                		if(red>255) red = 255;
                		if(green>255) green = 255;
                		if(blue>255) blue = 255;
            		}            		
            		// Writes over the colour half in place; entry i is written only after its mask
            		// at size+i has been read.
            		pixelBuffer[i] = (alpha<<24) | (red<<16) | (green<<8) | blue; 
            	}
            	b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            	b.setDensity(Bitmap.DENSITY_NONE);
            	final Canvas c = new Canvas(b);            			            	
            	// Scales the w×(h/2) colour block onto the target, e.g. a 512×1024 decode drawn at
            	// 256×256 uses a scale of 0.5.
            	c.scale(width/(float)w, height/(float)(h/2));
            	c.drawBitmap(pixelBuffer, 0, w, 0, 0, w, h/2, true, scalePaint);            		            	
            	
            }
            
		}		
		return b;
	}
	/**
	 * Returns a power-of-two sample size; in buffer mode it also keeps the sampled area within
	 * pixelBuffer.
	 */
	public static int calcSampleSize(BitmapFactory.Options options,int maxProbableWidth,int maxProbableHeight,boolean allowBuffer) {
		// Raw height and width of image	         
			int pixels = pixelBuffer.length;
			final int height = options.outHeight;
	        final int width = options.outWidth;
	        int inSampleSize = 1;
	        // images smaller than half the buffer are decoded at full size
	        final int minPixels = (int) (pixels * 0.5f);
	                
	        // Images of at least half the buffer are sampled only if a side is over the limit or
	        // the area is over the buffer.
	        if(allowBuffer){                	
	        	if(minPixels <= height * width){
	        		if(height>maxProbableHeight || width>maxProbableWidth || (height * width>pixels)){
	        		
	        		final int halfHeight = height / 2;
	                final int halfWidth = width / 2;
	                             
	                // Doubles while half of each side, after sampling, is still above its limit.
	                while ((halfHeight / inSampleSize) > maxProbableHeight
	                        && (halfWidth / inSampleSize) > maxProbableWidth) {
	                    inSampleSize *= 2;
	                }
	                // Keeps doubling until the area fits, e.g. with 786,432 pixels a 1024×1024
	                // image gets 2, which gives 262,144 pixels.
	                while((width / inSampleSize) * (height / inSampleSize) > pixels){
	                	inSampleSize *= 2;
	                }
	        	}
	            
	        	}
	        }
	        else{
	        	// Example: a 1000×800 source with limits 400×300 gets 2 after one doubling, since
	        	// 400/2 is not above 300.
	        	if(height>maxProbableHeight || width>maxProbableWidth){
	                
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > maxProbableHeight
                        && (halfWidth / inSampleSize) > maxProbableWidth) {
                    inSampleSize *= 2;
                }
            }
	        }	        	
	            
	        return inSampleSize;
	    } 

	public static int getScreenWidth(){
		return screenWidth;
	}
	public static int getScreenHeight(){
		return screenHeight;
	}
	/**
	 * Running byte totals of the requested sizes and of the decoded bitmaps, kept from sizes by
	 * loadBitmap and unload.
	 */
	public static long usedBytes = 0,usedPixelBytes;
	


	/**
	 * The parameter shadows the field of the same name, so every draw here uses the caller's
	 * paint.
	 */
	public static void drawImagePaint(Canvas canvas, int id, float left, float top,
			float width, float height, Paint noFilterPaint) {
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			
			drawMissing(id,canvas,left,top);
			
		}
		else{
			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();		
		if(flags.get(id))
			if(isInCell(oldWidth,oldHeight,width,height))				
				canvas.drawBitmap(bmp, toScreenX(left),toScreenY(top),noFilterPaint);			
			else{
				srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
				setDestRect(left,top,width,height);				
				canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);							
			}			
		else{
			srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
			setDestRect(left,top,width,height);			
			canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);			
		}		
		
		}
	}
	
	/**
	 * Decodes the placeholder at full size with no density scaling.
	 */
	private static void loadMissingBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true; //Allocate the memory for Bitmap in Ashmem            
		options.inJustDecodeBounds = false;     		           		        	                        
		
		options.inScaled = false;
    	options.inDensity = 0;
    	
    	options.inSampleSize = 1; 
        
        missingBitmap = BitmapFactory.decodeResource(resources,id, options);
    	
	}
	static int counter = 0;
	/**
	 * left and top are the centre in design units; the height follows the width's screen scale, so
	 * 100×50 on a 640-wide screen is 200×100 whatever the screen height.
	 */
	public static synchronized void drawImageCentered(Canvas canvas, int id, float left, float top,
			float width, float height, boolean scale) {
		
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			
			drawMissing(id,canvas,width,height);
			
		}
		else{
			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();		
					srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
					float cwidth = toScreenXFloat(width);
					float cheight = height / width * cwidth;
					dstRect.left = toScreenXFloat(left) - (cwidth/2); 
					dstRect.top = toScreenYFloat(top) - (cheight / 2);
					dstRect.right = dstRect.left + cwidth; 
					dstRect.bottom = dstRect.top + cheight;
					
				if(scale)
					canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
				else				
					canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);
				}				
			}
		
	/**
	 * Same centring for a bitmap that need not be cached; a null bitmap draws the placeholder and
	 * logs id 0.
	 */
	public static synchronized void drawBitmapCentered(Canvas canvas, Bitmap bmp, float left, float top,
			float width, float height, boolean scale) {
		
		
		if(bmp == null){
			
			drawMissing(0,canvas,width,height);
			
		}
		else{
			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();		
		
		srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
		float cwidth = toScreenXFloat(width);
		float cheight = height / width * cwidth;
		dstRect.left = toScreenXFloat(left) - (cwidth/2); 
		dstRect.top = toScreenYFloat(top) - (cheight / 2);
		dstRect.right = dstRect.left + cwidth; 
		dstRect.bottom = dstRect.top + cheight;
					
				if(scale)
					canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
				else				
					canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);
				}				
	}	
		
	/**
	 * Centred like drawImageCentered, but draws only the part picked by ratios, rounded half up.
	 */
	public static synchronized void drawImageRegionCentered(Canvas canvas,int id, float left, float top, float width,
			float height, float srcLeftRatio, float srcTopRatio,
			float srcRightRatio, float srcBottomRatio, boolean scale) {
		
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			drawMissing(id,canvas,left,top);			
		}
		else{
			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();		
					srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f);
					srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
					
					float cwidth = toScreenXFloat(width);
					float cheight = height / width * cwidth;
					dstRect.left = toScreenXFloat(left) - (cwidth/2); 
					dstRect.top = toScreenYFloat(top) - (cheight / 2);
					dstRect.right = dstRect.left + cwidth; 
					dstRect.bottom = dstRect.top + cheight;
											
				if(scale)
					canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
				else
					canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);
				}				
	}
	/**
	 * Same as drawImageCentered, with the caller's paint.
	 */
	public static synchronized void drawImageCenteredPaint(Canvas canvas, int id,
			float left, float top, float width, float height, Paint paint) {
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){			
			drawMissing(id,canvas,left,top);			
		}else{			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();				
			srcRect.left = 0; srcRect.right = oldWidth; srcRect.top = 0; srcRect.bottom = oldHeight;
			float cwidth = toScreenXFloat(width);
			float cheight = height / width * cwidth;
			dstRect.left = toScreenXFloat(left) - (cwidth/2); 
			dstRect.top = toScreenYFloat(top) - (cheight / 2);
			dstRect.right = dstRect.left + cwidth; 
			dstRect.bottom = dstRect.top + cheight;			
			canvas.drawBitmap(bmp, srcRect, dstRect,paint);			
		}				
	}
	/**
	 * Same as drawImageRegionCentered, with the caller's paint.
	 */
	public static synchronized void drawImageRegionCenteredPaint(Canvas canvas, int id,float left, float top, float width,
			float height, float srcLeftRatio, float srcTopRatio,
			float srcRightRatio, float srcBottomRatio, Paint paint) {
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){			
			drawMissing(id,canvas,left,top);			
		}else{			
		int oldWidth = bmp.getWidth();
		int oldHeight = bmp.getHeight();				
			srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f);
			srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
			
			float cwidth = toScreenXFloat(width);
			float cheight = height / width * cwidth;
			dstRect.left = toScreenXFloat(left) - (cwidth/2); 
			dstRect.top = toScreenYFloat(top) - (cheight / 2);
			dstRect.right = dstRect.left + cwidth; 
			dstRect.bottom = dstRect.top + cheight;							
			canvas.drawBitmap(bmp, srcRect, dstRect,paint);			
		}				
	}

	

	/**
	 * Logs the id and draws the placeholder unscaled at the mapped design position; it needs init
	 * to have decoded missingBitmap.
	 */
	private static void drawMissing(int id, Canvas canvas, float left, float top) {
		Log.d("imagecache", "The given image id "+id+" is not found...");
		canvas.drawBitmap(missingBitmap, toScreenX(left),toScreenY(top),noFilterPaint);
	}

	/**
	 * The destination is in screen pixels, rounded to whole pixels; the missing case maps it back
	 * to design units for drawMissing.
	 */
	public static synchronized void drawImageRegionFitted(Canvas canvas,
			int id, float left, float top, float designWidth,
			float designHeight, float srcLeftRatio, float srcTopRatio,
			float srcRightRatio, float srcBottomRatio, boolean scale) {
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			drawMissing(id,canvas, scaleX(left), scaleY(top));			
		}
		else{
			float screenLeft = left;
			float screenTop = top;
			float screenDesignWidth = designWidth;
			float screenDesignHeight = designHeight;
			int oldWidth = bmp.getWidth();
			int oldHeight = bmp.getHeight();		
						srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); 
						srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
						dstRect.set(Math.round(screenLeft),Math.round(screenTop),Math.round(screenLeft + screenDesignWidth),Math.round(screenTop + screenDesignHeight));						
					if(scale)
						canvas.drawBitmap(bmp, srcRect, dstRect,filterPaint);				
					else
						canvas.drawBitmap(bmp, srcRect, dstRect,noFilterPaint);			
		}
	}
	/**
	 * Same as drawImageRegionFitted, with the caller's paint.
	 */
	public static synchronized void drawImageRegionFittedPaint(Canvas canvas,
			int id, float left, float top, float designWidth,
			float designHeight, float srcLeftRatio, float srcTopRatio,
			float srcRightRatio, float srcBottomRatio, Paint paint) {
		final Bitmap bmp = bitmaps.get(id);
		if(bmp == null){
			drawMissing(id,canvas, scaleX(left), scaleY(top));			
		}
		else{
			float screenLeft = left;
			float screenTop = top;
			float screenDesignWidth = designWidth;
			float screenDesignHeight = designHeight;
			int oldWidth = bmp.getWidth();
			int oldHeight = bmp.getHeight();		
						srcRect.left = (int)((oldWidth * srcLeftRatio) + 0.5f); srcRect.right = (int)((oldWidth * srcRightRatio) + 0.5f); 
						srcRect.top = (int)((oldHeight * srcTopRatio) + 0.5f); srcRect.bottom = (int)((oldHeight * srcBottomRatio) + 0.5f);
						dstRect.set(Math.round(screenLeft),Math.round(screenTop),Math.round(screenLeft + screenDesignWidth),Math.round(screenTop + screenDesignHeight));						
					canvas.drawBitmap(bmp, srcRect, dstRect,paint);							
		}
	}
}
