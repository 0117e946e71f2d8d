/*
 * Scrolls four cloud images leftward across the background and wraps each back to the right edge
 * once it is fully off screen. The constructor preloads both images, and draw must run once per
 * frame because it both paints and advances every cloud.
 */
package com.ralrozo.bubblewords;

import android.graphics.Canvas;

import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;

import java.util.ArrayList;

public class CloudBackground {
	ArrayList<Cloud> clouds = new ArrayList<Cloud>();
	
	public CloudBackground()
	{
		preloadImages();
		clouds.add(new Cloud(R.drawable.cloud1, 0.0f));
		clouds.add(new Cloud(R.drawable.cloud1, 320.0f));
		clouds.add(new Cloud(R.drawable.cloud2, 210.0f));
		clouds.add(new Cloud(R.drawable.cloud2, 530.0f));
	}
	
	public void draw(Canvas canvas)
	{
		for(Cloud cloud : clouds)
		{
			// Clouds at 320 or beyond are skipped until they drift in, so the one added at 530
			// stays hidden for its first 210 units of travel.
			if(cloud.xPosition < 320.0f)
				BitmapCache.drawImage(canvas, cloud.data.left, cloud.xPosition, cloud.data.right,
						cloud.data.bottom, cloud.data.spacing, false);
			// The cloud moves after it is drawn; with a frame time of 40, a speed of 0.5 moves it
			// 0.5*40/200 = 0.1 units left.
			cloud.xPosition -= cloud.speed*PageTransition.getFrameTime()/200.0f;
			if(cloud.xPosition+cloud.data.bottom*2 < 0.0f)
				cloud.xPosition = 320.0f;
		}
	}
	
	class Cloud
	{
		float xPosition;
		float speed;
		IntRect data = new IntRect();
		
		Cloud(int cloudID, float xPosition)
		{
			// Only the two known ids set sizes and speed; any other id leaves them 0, so that
			// cloud starts at x 0 and never moves.
			data.left = cloudID;
			switch(cloudID)
			{
		       	case R.drawable.cloud1:
		        	data.top = (int) xPosition;
		        	data.right = 130;
		        	data.bottom = 120;
		        	data.spacing = 56;
		        	speed = 0.5f;
		        	break;
		        case R.drawable.cloud2:
		        	data.top = (int) xPosition;
		        	data.right = 190;
		        	data.bottom = 70;
		        	data.spacing = 32;
		        	speed = 0.5f;
		        	break;
			}
			this.xPosition = data.top;
		}
	}

	public void preloadImages() {
    	BitmapCache.load(R.drawable.cloud1, 120.0f, 56.0f, false);
		BitmapCache.load(R.drawable.cloud2, 70.0f, 32.0f, false);
	}
}
