/*
 * Shoots bubbles from the game's pivot along a curved path to a random point on the left or right
 * side, then plays a four-frame blast and removes them. Each spawned bubble is either a star (70%)
 * or a scoring bubble whose 5000 points and bubblesLeft decrement are applied at spawn time.
 * Drawing moves each bubble along its path, leaves a trail through the game's bubbleField every
 * 200 ms, and after the blast removes it. When the list empties with no bubbles left, the game
 * starts the next level.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.PageTransition;

import java.util.ArrayList;
import java.util.Random;

public class PathBubbleLayer {
	private class PathBubble {
		float x, y;
		float radius;
		PathMeasure path;
		float distance;
		FloatRect spriteRect;
		int image;
		boolean arrived;
		float blastFrame;
		long lastTrailTime;

		@SuppressWarnings("static-access")
		PathBubble() {
			// Create a curved path
			Path path = new Path();
			path.moveTo(game.pivotX, game.pivotY);
			// The radius is 0.6 of a cell.
			radius = game.cellSize-0.4f*game.cellSize;

			float midX = BitmapCache.toScreenX(320);
			// The control point sits at scaled x 320 with y 300 to 327, which bends the path.
			float midY = BitmapCache.toScreenY(random.nextInt(20 + 8) + 300);

			float endX, endY;

			// See if the path ends up on the left or the right hand side
			game.aimAt(midX, BitmapCache.toScreenY(310));
			switch (random.nextInt(2)) {
			case 0:
				// Left
				endX = BitmapCache.toScreenXFloat(13 + random.nextInt(75));
				endY = BitmapCache.toScreenYFloat(150 + random.nextInt(150));
				break;
			case 1:
				// Right
				endX = BitmapCache.toScreenXFloat(137 + random.nextInt(67));
				endY  = BitmapCache.toScreenYFloat(168 + random.nextInt(52));
				break;
			default:
				endX = 0;
				endY = 0;
				break;
			}
			path.quadTo(midX, midY, endX, endY);
			this.path = new PathMeasure(path, false);
			distance = 0;
			spriteRect = new FloatRect();
			spriteRect.left = 0;
			spriteRect.top = 0;
			spriteRect.right = 1;
			spriteRect.bottom = 1;
			image = R.drawable.g_bubble;

			arrived = false;
			blastFrame = 0;
			lastTrailTime = System.currentTimeMillis();

			// 70% of bubbles become stars: smaller, and drawn from one of three columns in the top
			// half of the star sheet.
			if (random.nextInt(100) < 70) {
				radius = radius / 1.4f;
				// Change the bubble sprite
				image = R.drawable.star_auto_blast;
				spriteRect.left = random.nextInt(3) / 3f;
				spriteRect.top = 0f;
				spriteRect.right = spriteRect.left + 1f/3f;
				spriteRect.bottom = 0.5f;
			} else {
				// The score is added here at spawn, while the matching popup appears only when the
				// blast finishes.
				game.scoreView.addScore(5000);
				game.bubblesLeft--;
				
				//Update the star rating
				game.starRating.updateRating(game.scoreView.targetScore);
			}
		}
	}

	/**
	 * finished collects the bubbles whose blast ended during one draw, so they can be removed
	 * after the loop.
	 */
	ArrayList<PathBubble> paths = new ArrayList<PathBubble>();
	ArrayList<PathBubble> finished = new ArrayList<PathBubble>();
	ArrayList<Object> listeners = new ArrayList<Object>();
	ArrayList<Object> extraItems = new ArrayList<Object>();
	GameScreen game;
	Random random;
	Paint paint;

	PathBubbleLayer(GameScreen game) {
		this.game = game;
		random = new Random();
		finished.clear();
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAlpha(255);
	}
	
	public void draw(Canvas c) {
		float[] vector = new float[2];
		finished.clear();
		for(int t = 0; t < paths.size(); t++){
			PathBubble bubble = paths.get(t);
			if (!bubble.arrived) {
				// Advance the bubble along the path
				float path = (float)Math.sin(Math.toRadians(bubble.distance)) * bubble.path.getLength();
				bubble.path.getPosTan(path, vector, null);
				bubble.x = vector[0];
				bubble.y = vector[1];
				drawBubble(c, bubble);
				bubble.distance += 90f * PageTransition.getFrameTime()/2000f;
				// A trail bubble is added at most once every 200 ms.
				if (System.currentTimeMillis() - bubble.lastTrailTime > 200) {
					game.bubbleField.addBubble(bubble.x, bubble.y);
					bubble.lastTrailTime = System.currentTimeMillis();
				}
				if (bubble.distance >= 80) {
					bubble.arrived = true;
				}
			} else {
				drawBlast(bubble, c, finished);
			}
		}
		// Remove all of the arrived bubbles
		for (int i = 0; i < finished.size(); i++) {
			paths.remove(finished.get(i));
			// This is checked after each removal, so the next level starts as soon as the last
			// bubble leaves with none left to shoot.
			if(paths.size() == 0 && game.bubblesLeft <= 0){			
				game.startLevel();	
			}
		}
	}

	/**
	 * Each new bubble scores or picks its star sprite and aims the game as it is built.
	 */
	public void spawnBubbles(int count){
		for(int i=0; i< count;i++){
			paths.add(new PathBubble());
		}
	}
	
	private void drawBubble(Canvas c, PathBubble bubble) {
		BitmapCache.drawImageRegionFitted(c, bubble.image,  bubble.x - bubble.radius, bubble.y - bubble.radius, 2 * bubble.radius, 2 * bubble.radius, bubble.spriteRect.left, bubble.spriteRect.top, bubble.spriteRect.right, bubble.spriteRect.bottom, true);
	}

	private void drawBlast(PathBubble bubble, Canvas c, ArrayList<PathBubble> finished) {
		// Rounds the blast counter and caps it at frame 3, then converts it to a column edge; for
		// example 1.2 rounds to 1 and gives 0.25.
		float frame = Math.min(3, (int)(0.5f + bubble.blastFrame))/4f;
		final float size = bubble.radius * 1.0732f;
		BitmapCache.drawImageRegion(c, R.drawable.g_bubbleblast,
				BitmapCache.scaleX(bubble.x - size), BitmapCache.scaleY(bubble.y - size),
				BitmapCache.scaleX(2 * size), BitmapCache.scaleY(2 * size),
				frame, 0, frame + 0.25f, 1, false);

		// Advancing 0.3 per draw means the blast lasts 14 draw calls, whatever the frame time.
		bubble.blastFrame += 0.3f;
		if(bubble.blastFrame >= 4){
			bubble.blastFrame = 0;
			bubble.arrived = false;
			finished.add(bubble);
			// Only scoring bubbles show the +5000 popup; stars blast silently.
			if(bubble.image == R.drawable.g_bubble){
				game.scoreView.addPopup("+5000", bubble.x, bubble.y);
			}
			if(game.bubblesLeft <=0){
			}
		}		
	}

	public void showStarBlast(){
		// Loads the star sheet into the bitmap cache at 75 by 50.
		BitmapCache.load(R.drawable.star_auto_blast, 75, 50, false);
	}
}
