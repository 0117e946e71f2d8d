/*
 * Draws short-lived bubbles that rise and fade, spawned by a held touch or by addBubble. Each draw
 * call both renders and advances every bubble, collects fully faded ones in expired and removes
 * them after the loop. Then, while a touch is held, it adds at most one bubble every 80 ms near
 * the last point that onTouch recorded. Bubble is an inner class so its constructor can share the
 * field's Random.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.menu.GameScreen;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.an.widget.FloatRect;

import java.util.ArrayList;
import java.util.Random;

public class BubbleField {

    Random random;
	Paint paint;
	
	ArrayList<Bubble> bubbles;
	ArrayList<Bubble> expired;
	
	float touchX;
	float touchY;
	
	long lastSpawnTime;
	RectF bounds;
	boolean touching;
	
	BubbleField()
	{
		random = new Random();
		
		bubbles  = new ArrayList<Bubble>();
		expired = new ArrayList<Bubble>();
		
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAlpha(255);
		
		// Each bubble shows one of eight equal columns of this 176 by 44 sheet, chosen in the
		// Bubble constructor.
		BitmapCache.load(R.drawable.g_empty_bubble_anim,176, 44,false);
				
		touching = false;
		lastSpawnTime = System.currentTimeMillis();
		
		// Built with toScreenX/toScreenY so it lies in the same space as the touch coordinates it
		// is tested against.
		bounds = new RectF(BitmapCache.toScreenX(0.0f),
				BitmapCache.toScreenY(81.0f),
				BitmapCache.toScreenX(320.0f),
				BitmapCache.toScreenY( 382.0f));
	}
	
	
	
	public void draw(Canvas canvas)
	{
		expired.clear();
		
		for(int i=0;i<bubbles.size();i++)
		{
			Bubble bubble = bubbles.get(i);
			drawBubble(canvas,bubble);
			
			
			
			// Fades by frameTime*3/18 per frame: a frame time of 16 gives 180 - 2.67, rounded to
			// 177.
			bubble.alpha = Math.round(bubble.alpha - PageTransition.getFrameTime()*3.0f / 18);
			if(bubble.alpha<=0)
				expired.add(bubble);
			
			// Screen y grows downward, so subtracting moves the bubble up.
			bubble.y -= bubble.speed * PageTransition.getFrameTime()/60.0f;
		}
		
		// Removing after the first loop keeps that loop's indices valid while it runs.
		for(int i=0;i<expired.size();i++)
			bubbles.remove(expired.get(i));
		
		if(touching)
		{
			if(GameScreen.getGameState()==3 && bounds.contains(touchX, touchY))
			{
				//no bubbles are spawned inside these bounds while the game state is 3
			}
			else if(System.currentTimeMillis() - lastSpawnTime > 80)
			{
				// Jitter of -4..4 design units in x and -2..6 in y around the finger.
				bubbles.add(new Bubble(touchX 
						+ BitmapCache.toScreenXFloat(random.nextInt(9) - 4),
						touchY + BitmapCache.toScreenYFloat(random.nextInt(9)-2)));
				lastSpawnTime = System.currentTimeMillis();
			}
		}
		
	}
	
	private void drawBubble(Canvas canvas, Bubble bubble)
	{
		// One Paint is shared, so its alpha must be set before every bubble.
		paint.setAlpha(bubble.alpha);
		
		
		
		// Draws a square of side 2*radius centred on x, y.
		BitmapCache.drawImageRegionFittedPaint(canvas, R.drawable.g_empty_bubble_anim, bubble.x - bubble.radius, bubble.y - bubble.radius, 2*bubble.radius, 2*bubble.radius
				, bubble.uv.left, bubble.uv.top, bubble.uv.right, bubble.uv.bottom, paint);
		
		
	}
	
	public void onTouch(MotionEvent e) {
		
		touchX = e.getX();
		touchY = e.getY();
		
		
		
		// Only DOWN, UP and CANCEL change the touching state; other actions just move the spawn point, so
		// it follows the finger.
		switch(e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		
		}
	}
	
	public void addBubble(float x, float y)
	{
		bubbles.add(new Bubble( x + BitmapCache.toScreenXFloat(random.nextInt(9) - 4),
				y + BitmapCache.toScreenYFloat(random.nextInt(9)-2)));
	}
    
	
	private class Bubble
	{
		float x, y;
		int alpha;
		float speed;
		float radius;
		FloatRect uv = new FloatRect();
		
		public Bubble(float x, float y)
		{
			this.x = x;
			this.y = y;
			
			alpha = 180;
			// Speed is 0.5 to 3.5 design units and radius 0.5 to 7.5.
			speed = BitmapCache.toScreenYFloat(random.nextInt(4) + 0.5f);
			radius = BitmapCache.toScreenXFloat(random.nextInt(8) + 0.5f);
			
			// Six times in eight the last column (left 0.875) is used, otherwise one of columns 0
			// to 6.
			if(random.nextInt(8)<6)
				uv.left = 7.0f/8;
			else
				uv.left = random.nextInt(7)/8.0f;
			uv.top = 0;
			uv.right = uv.left + 0.125f;
			uv.bottom = 1;
		}
	}
}
