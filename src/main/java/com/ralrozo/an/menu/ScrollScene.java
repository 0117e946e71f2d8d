/*
 * Shows a framed screen whose background can be dragged vertically, and inside it an image that
 * drifts upward through a clipped area and wraps around. loadConfig reads the layout from a text
 * file into the sprite rectangles and then calls init, which derives the scroll limits, the title
 * text, the zoom button and the start position. Each frame, drawLayers draws the background at the
 * drag offset plus two frame pieces cut from the same image, and drawScene draws the moving image
 * and the button. Touches move both the background offset and the drifting image, and handleInput
 * passes taps to the zoom button only in game state 7.
 */
package com.ralrozo.an.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.TextDrawer;

import java.io.BufferedReader;
import java.io.IOException;

public class ScrollScene {
	/**
	 * After loadConfig, left holds a drawable resource id, and top, right, bottom and spacing hold
	 * the four numbers that follow it on its config line.
	 */
	public static IntRect backSprite = new IntRect(); // background image
	IntRect zoomSprite = new IntRect();
	IntRect frameSprite = new IntRect();
	IntRect bottomSprite = new IntRect();
	IntRect frameArea = new IntRect();
	public static IntRect scrollSprite = new IntRect();
	RectF clipRect;
	float offsetX, offsetY;
	
	AnimatedButton zoomButton;  
	
	/**
	 * Vertical drag offset for the background, kept between minScroll and maxScroll by onTouch.
	 */
	int scrollOffset;
	int lastTouchY, touchDownY;
	
	/**
	 * minScroll is the negated excess of the background height over the scaled screen height; e.g.
	 * a background with spacing 1200 on an 800 screen gives -400. maxScroll is 0.
	 */
	int minScroll, maxScroll;
	
	/**
	 * Source-region coordinates for the top and bottom frame pieces, read as floats from the
	 * config.
	 */
	FloatRect topUv = new FloatRect();
	FloatRect bottomUv = new FloatRect();
	
	/**
	 * Vertical position of the drifting image; it starts in the middle of the frame area.
	 */
	float scrollY;
	RectF bounds;
	TextDrawer titleText;
	
	boolean touching;
	
	public void init(Context context)   {
		ItemInfo item = new ItemInfo();
		item.weight = 16;
		item.ratio = 1.5f;
		item.label = "Nunito-Bold.ttf";
		item.count = Color.RED;
		item.index = Color.BLACK;
		
		
		titleText = new TextDrawer(context, item.label, item.weight, item.count, item.ratio, item.index, 1);
		
		minScroll = (backSprite.spacing - (int) BitmapCache.scaleY(BitmapCache.getScreenHeight()))* -1;
		maxScroll = 0;
		
		zoomButton = new AnimatedButton(context,  zoomSprite.left, 0);
		zoomButton.setEnabled(true);	
		zoomButton.setBounds(zoomSprite.top, zoomSprite.right, zoomSprite.bottom, zoomSprite.spacing);
		zoomButton.setTransition(PageTransition.TransitionType.ZOOM_IN);
		zoomButton.setScale(50, 50);		
		zoomButton.setTapListener(new AnimatedButton.OnTapListener() {				
			@Override
			public void onTap(AnimatedButton button) {
				// A tap moves the game to state 6, which stops handleInput from forwarding further
				// touches. It also resets the drifting image to y 280 and calls
				// Ad_Handler.ad_ints_displayAd.
				GameScreen.setGameState(6);
				scrollY = 280;
				Ad_Handler.ad_ints_displayAd();
			}
		});
	
		
		NinePatchCache.preload(frameArea.left);
		
		bounds = new RectF();
		
		scrollY = frameArea.right + frameArea.spacing / 2.0f;
		touching = false;
		
		// Integer centre-to-centre offsets between the frame area and PackManager.footerBox, so
		// PackManager.footerBox must be set before init runs.
		offsetX = ((frameArea.right+frameArea.spacing) / 2) - ((PackManager.footerBox.right + PackManager.footerBox.spacing) / 2);
		offsetY = ((frameArea.top+frameArea.bottom) / 2) - ((PackManager.footerBox.bottom + PackManager.footerBox.top) / 2);
	}
	
	public void drawLayers(Canvas canvas) {
		// Drawn at scrollOffset rather than backSprite.right, so dragging moves it.
		BitmapCache.drawImage(canvas, backSprite.left, backSprite.top, scrollOffset, backSprite.bottom, backSprite.spacing, true);
		
		// Both frame pieces are regions of the background image, backSprite.left, chosen by topUv
		// and bottomUv.
		BitmapCache.drawImageRegion(canvas, backSprite.left, frameSprite.top , frameSprite.right , frameSprite.bottom, frameSprite.spacing, topUv.left,topUv.top, topUv.right, topUv.bottom, true);
		
		BitmapCache.drawImageRegion(canvas, backSprite.left, bottomSprite.top , bottomSprite.right , bottomSprite.bottom, bottomSprite.spacing, bottomUv.left,bottomUv.top, bottomUv.right, bottomUv.bottom, true);
	}
	
	public void drawScene(Canvas canvas) {
		NinePatchCache.drawNinePatch(canvas, frameArea.left, frameArea.top, frameArea.right, frameArea.bottom, frameArea.spacing);
		canvas.save();
		
		// The clip limits the drifting image to the text area read from the config. The save and
		// restore pair keeps the clip from affecting the frame button drawn afterward.
		canvas.clipRect(clipRect);		
		BitmapCache.drawImage(canvas,scrollSprite.left , 160 - scrollSprite.bottom / 2.0f , scrollY, scrollSprite.bottom, scrollSprite.spacing,true);
		canvas.restore();
		
		// Speed scales with frame time; e.g. a 16 ms frame moves the image up 0.16 units.
		scrollY -= 0.01 * PageTransition.getFrameTime();

		// wrap the scrolling image back to the bottom of the frame
		if (scrollY + scrollSprite.spacing  <=  frameArea.right) {
			scrollY = frameArea.right + frameArea.spacing  - 5;
		} 

		// A drag can push the image below the frame's lower edge; this pulls it back to 4 units
		// inside.
		if (scrollY > frameArea.right + frameArea.spacing ) {
			scrollY = frameArea.right + frameArea.spacing  - 4;
		}
	
		zoomButton.draw(canvas);
	}
	
	/**
	 * Touch y is converted with BitmapCache.scaleY before any comparison, so all deltas are in the
	 * same units as the sprite positions.
	 */
	public void onTouch(MotionEvent event) {
		int y  = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int ) BitmapCache.scaleY(y);
			touchDownY = (int ) BitmapCache.scaleY(y);
			touching = true;
			break;

		case MotionEvent.ACTION_MOVE:

			// Since lastTouchY is updated on every move, each move adds only the distance since
			// the previous event.
			scrollOffset += (int )BitmapCache.scaleY(y) - lastTouchY;
			lastTouchY = (int ) BitmapCache.scaleY(y);
			
			if (scrollOffset < minScroll) {
				scrollOffset = minScroll;
			}
			// Setting 0 here is the same as setting maxScroll, because init fixes maxScroll at 0.
			if (scrollOffset > maxScroll) {
				scrollOffset = 0;
			}
			
			
			// clipRect.bottom is already a screen coordinate from loadConfig, and here it is
			// scaled back for comparison with scrollY.
			float clipBottom = BitmapCache.scaleY((int) clipRect.bottom);
			// The drifting image follows the finger only while it is above the clip bottom, and it
			// is then capped at that bottom.
			if(scrollY < clipBottom) {
				scrollY = scrollY + (int ) BitmapCache.scaleY(y) - touchDownY;
				touchDownY = (int ) BitmapCache.scaleY(y);
			}
			if(scrollY > clipBottom) {
				scrollY = clipBottom;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			touching = false;					
			break;

		default:
			break;
		}
	}
	
	/**
	 * The zoom button gets touches only in game state 7.
	 */
	public void handleInput(int x, int y, int action) {
		if (GameScreen.getGameState() == 7){
			zoomButton.handleTouch(x, y, action);
		}
	}
	
	/**
	 * Expects seven data lines in a fixed order: background, top frame, bottom frame, frame area,
	 * drifting image, text area, zoom button. Blank lines and lines starting with "//" are
	 * skipped. Fields are separated by "~".
	 */
	public void loadConfig( BufferedReader br, Context context ){	
		try {
			//BACKBUTTON  
			String line = br.readLine();  
			while (line != null) {  
				// The empty branch is how skipped lines fall through to the next readLine.
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}
			
			String delims = new String("~");
			String[] tokens = line.split(new String(delims));
			// The file extension is cut off before the drawable lookup; e.g. "bg.png~0~0~320~480"
			// looks up drawable "bg" and stores 0, 0, 320, 480. A name without a '.' makes
			// substring throw.
			backSprite.left = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",context.getPackageName());
			backSprite.top = Integer.parseInt(tokens[1]);
			backSprite.right = Integer.parseInt(tokens[2]);
			backSprite.bottom = Integer.parseInt(tokens[3]);
			backSprite.spacing = Integer.parseInt(tokens[4]);
			
			
			//Top frame
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}	
			
			// Frame-piece lines carry no image name: four integers, then four float region
			// coordinates.
			tokens = line.split(new String(delims));
			frameSprite.top = Integer.parseInt(tokens[0]);
			frameSprite.right= Integer.parseInt(tokens[1]);
			frameSprite.bottom = Integer.parseInt(tokens[2]);
			frameSprite.spacing = Integer.parseInt(tokens[3]);
			topUv.left =Float.parseFloat(tokens[4]);
			topUv.top =Float.parseFloat(tokens[5]);
			topUv.right =Float.parseFloat(tokens[6]);
			topUv.bottom =Float.parseFloat(tokens[7]);
			
			//Bottom frame
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}	
			
			tokens = line.split(new String(delims));
			bottomSprite.top = Integer.parseInt(tokens[0]);
			bottomSprite.right= Integer.parseInt(tokens[1]);
			bottomSprite.bottom = Integer.parseInt(tokens[2]);
			bottomSprite.spacing = Integer.parseInt(tokens[3]);
			bottomUv.left =Float.parseFloat(tokens[4]);
			bottomUv.top =Float.parseFloat(tokens[5]);
			bottomUv.right =Float.parseFloat(tokens[6]);
			bottomUv.bottom =Float.parseFloat(tokens[7]);
			
			
			
			
			// Frame area 
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}
			
			tokens = line.split(new String(delims));
			frameArea.left = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",context.getPackageName());
			frameArea.top = Integer.parseInt(tokens[1]);
			frameArea.right = Integer.parseInt(tokens[2]);
			frameArea.bottom = Integer.parseInt(tokens[3]);
			frameArea.spacing = Integer.parseInt(tokens[4]);
		
			//Scroller image
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}	
			
			tokens = line.split(new String(delims));
			scrollSprite.left = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",context.getPackageName());
			scrollSprite.top = Integer.parseInt(tokens[1]);
			scrollSprite.right = Integer.parseInt(tokens[2]);
			scrollSprite.bottom = Integer.parseInt(tokens[3]);
			scrollSprite.spacing = Integer.parseInt(tokens[4]);
			
			
			//Text area
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}	
			
			// The text-area numbers are turned into screen coordinates here. They become the clip
			// for the drifting image and the bound on dragging it.
			tokens = line.split(new String(delims));
			clipRect = new RectF();
			clipRect.left = BitmapCache.toScreenX( Integer.parseInt(tokens[0]));
			clipRect.top = BitmapCache.toScreenY(Integer.parseInt(tokens[1]));
			clipRect.right= BitmapCache.toScreenX(Integer.parseInt(tokens[2]));
			clipRect.bottom = BitmapCache.toScreenY(Integer.parseInt(tokens[3]));
			
			
			// Back button
			line = br.readLine();  
			while (line != null) {  
				if (line.trim().length() == 0 || line.startsWith("//")) {					
				} else {
					break;
				}				 
				line = br.readLine();  
			}
						
			tokens = line.split(new String(delims));
			zoomSprite.left = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",context.getPackageName());
			zoomSprite.top = Integer.parseInt(tokens[1]);
			zoomSprite.right = Integer.parseInt(tokens[2]);
			zoomSprite.bottom = Integer.parseInt(tokens[3]);
			zoomSprite.spacing = Integer.parseInt(tokens[4]);
			
			
			// init runs last because it reads backSprite, zoomSprite and frameArea, all filled
			// above. On an IOException, init is skipped and only the stack trace is printed.
			init(context);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * Only the background and zoom button images are passed to BitmapCache.load here; the frame
	 * pieces are drawn from the background image.
	 */
	public void release() {
		BitmapCache.load(backSprite.left, backSprite.bottom, backSprite.spacing, false);	
		BitmapCache.load(zoomSprite.left, zoomSprite.bottom, zoomSprite.spacing, false);		
	}
}
