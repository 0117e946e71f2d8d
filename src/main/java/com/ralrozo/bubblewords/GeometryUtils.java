/*
 * Static 2D math helpers: the angle, dot product and length of vectors read from their first two
 * array entries, the distance between points, and circle tests against an Android rectangle or
 * another circle.
 */
package com.ralrozo.bubblewords;

import android.graphics.RectF;

public class GeometryUtils {
	/**
	 * Gives the unsigned angle in degrees, from 0 to 180, as the acos of the normalized dot
	 * product; (1,0) and (0,1) give 90.
	 */
	public static double angleBetween(float[] vec1, float[] vec2) {
		float dp = dotProduct(vec1, vec2);
		float lv1 = vectorLength(vec1);
		float lv2 = vectorLength(vec2);
		// A tiny floor stops division by zero; a zero vector then gives cosine 0, so 90 degrees.
		if (lv1 <= 0) lv1 = 0.0000011f;
		if (lv2 <= 0) lv2 = 0.0000011f;
		float v = dp/(lv1 * lv2);
		// Clamping stops rounding error from making acos return NaN.
		if (v > 1) v = 1;
		if (v < -1) v = -1;
		return Math.acos(v) *180f/Math.PI;
	}

   public static float dotProduct(float[] vec1, float[] vec2) {
       return (vec1[0]*vec2[0])+(vec1[1]*vec2[1]);
   }

   public static float vectorLength(float[] vec) {
       return (float)Math.sqrt((vec[0]*vec[0])+(vec[1]*vec[1]));
   }

   public static double distance(float x1, float y1, float x2, float y2) {
       float dx = x2 - x1;
       float dy = y2 - y1;
       return Math.sqrt((dx*dx)+(dy*dy));
   }

   public static boolean circleIntersectsRect(float cx,
           float cy, float radius, RectF rect) {
       boolean intersects = true;
       float circleDistance_x = Math.abs(cx - (rect.left + rect.width() / 2));
       float circleDistance_y = Math.abs(cy - (rect.top + rect.height() / 2));
       if (circleDistance_x > (rect.width() / 2 + radius)) {
          intersects = false;
       } else if (circleDistance_y > (rect.height() / 2 + radius)) { 
    	   intersects = false;
       } else if ((circleDistance_x <= (rect.width() / 2))) {
          intersects = true; 
       } else if ((circleDistance_y <= (rect.height() / 2))) { 
          intersects = true;
       } else {
	       // The centre lies diagonally past a corner, so only the distance to that corner
	       // decides.
	       double cornerDistance_sq = (Math.pow(circleDistance_x - rect.width() / 2, 2) + (Math.pow(circleDistance_y - rect.height() / 2, 2)));
	       if (cornerDistance_sq <= (Math.pow(radius, 2))) {
	    	   intersects = true;
	       } else {
	    	   intersects = false;
	       }
       }
       return intersects;
   }
   public static boolean circlesOverlap(float x1, float y1, float r1, float x2, float y2, float r2) {
	   float dx = x2 - x1, dy = y2- y1, totalRadius = r1+r2;
	   // Comparing squared distances avoids a square root; touching circles count as overlapping.
	   if ((dx * dx) + (dy * dy) <= (totalRadius * totalRadius))
		   return true;
	   return false;
   }
}
