/*
 * Simulates a bubble-shooting board one shot at a time: aimShot turns a touch point into a unit
 * direction, and advanceShot moves the shot each frame and passes it to a per-layer step method
 * that reflects it off the ceiling, side walls and rectangular slots, or attaches it to the placed
 * bubbles. Placed bubbles are kept in a synchronized list and an id map, while a grid of cells
 * records which ids overlap each cell for neighbour and collision lookups. rebuildGrid rewrites
 * that grid under the updating flag, and readers call awaitUpdate first. When a shot ends, the
 * listener is told and ready is set again; stepFallingBubble animates the wobbles that landings
 * start. dropUnanchored removes bubbles with no chain to the ceiling or a slot and queues their
 * ids in removedIds for the caller.
 */
package com.ralrozo.an.cache;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.bubblewords.GeometryUtils;
import com.ralrozo.bubblewords.R;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Board logic for the placed bubbles, the bubble in flight and the fixed slots.
 * A coarse grid of cells indexes the placed bubbles for collision lookups.
 */
public class BubbleBoard {

	/**
	 * Callback fired when the shot in flight ends, either by attaching to the board or, for layer
	 * 1, by passing below the screen y of 500.
	 */
	public interface BoardListener {
		void onBubbleSettled(MotionState bubble);
	}
	
	/**
	 * Used only by aimShot, which refuses a new aim while computeScrollOffset reports a running
	 * animation.
	 */
	Scroller scroller;
    /**
     * Ids queued for removal by dropUnanchored and markRemoved, without duplicates; the caller
     * reads them through getPendingRemovals.
     */
    ArrayList<Long> removedIds = new ArrayList<Long>();
    private List<MotionState> placed;
    /**
     * The id lookup for placed bubbles. removePlaced leaves entries here, so an id can stay
     * resolvable after it leaves placed until removeFromIndex or unmarkRemoved drops it.
     */
    private HashMap<Long, MotionState> placedById;
	private MotionState shooting;
	private BoardListener listener;		
	/**
	 * Signs of travel on each axis, set from dx / |dx|. A zero dx gives NaN, which the int cast
	 * turns into 0.
	 */
	int directionX, directionY;
	/**
	 * Magnitudes of the unit direction vector; the direction fields supply the signs.
	 */
	float velocityX, velocityY;	

	private boolean snapToGrid;	
	public float cellWidth, cellHeight;
	public boolean ready, moving;
	public float ceiling;
	public Rect bounds;
	
	public ArrayList<Slot> slots;
	/**
	 * Set here and by aimShot for layers 1 and 3; nothing in this class reads it.
	 */
	public long lastTime;
	/**
	 * Raised while rebuildGrid rewrites the cells; awaitUpdate spins on it.
	 */
	boolean updating;

	/**
	 * Indexed [row][column] from bounds.top and bounds.left. The two extra rows reach below
	 * bounds.bottom, so a bubble there still gets cells.
	 */
	private SyncLongList[][] cells;

	public BubbleBoard(Context context, int rows, int columns, Rect bounds, BoardListener listener) {		
		// For example, a 320-pixel-wide bounds with 8 columns gives cells 40 pixels wide.
		this.cellWidth = (bounds.width() * 1.0f / columns);
		this.cellHeight = (bounds.height() * 1.0f / rows);
		this.placed = Collections.synchronizedList(new ArrayList<MotionState>());		
		this.placedById = new HashMap<Long, MotionState>();
		this.cells = new SyncLongList[rows + 2][columns];
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < cells[row].length; col++) {
				cells[row][col] = new SyncLongList();
			}
		}
		scroller = new Scroller(context);
		this.bounds = bounds;
		moving = false;
		ready = true;
		this.listener = listener;
		ceiling = bounds.top;
		slots = new ArrayList<Slot>();
		updating = false;
		lastTime =  System.currentTimeMillis();
	}

	public void setCeiling (float ceiling) {
		this.ceiling = ceiling;
	}
	
	public float getCeiling () {
		return this.ceiling;
	}
	
	public List<MotionState> getPlaced() {
		return placed;
	}

	/**
	 * Advances a wobble started by reverseVelocity or detachFloaters. wobblePhase runs from 0 to
	 * 360 degrees; the first half moves at 180 degrees per 250 ms and the second at 180 per 700
	 * ms, so the push-out is quick and the return is slow. Example: a 16 ms frame at phase 0 adds
	 * 11.52 degrees.
	 */
	public void stepFallingBubble (MotionState bubble) {
		
		long currentTime = PageTransition.getFrameTime();
		// A long frame would otherwise skip most of the wobble in one step.
		if (currentTime > 50) currentTime = 50; //cap the time step
		if (bubble.wobblePhase <= 180f) {
			bubble.wobblePhase += currentTime * 180f / 250f;
		}
		else {
			bubble.wobblePhase += currentTime * 180f / 700f;
			
		}
		// The curve is 0 at phase 0, since sin 270 is -1, peaks at 2 at phase 180 and returns to 0
		// at 360.
		float xOffset = (float) (1 + Math.sin(Math.toRadians(bubble.wobblePhase + 270)));
		float xAdjust = 0;		
		
		// Amplitude falls with distance from the impact, measured in radii: under 2.2 radii gives
		// -5, under 4.2 gives -3, under 6.2 gives -2, under 8.2 gives -1, and anything farther
		// does not move.
		if (bubble.wobbleDistance < 2.2 * bubble.friction) {
			xAdjust = xOffset * -5;
		}
		else if (bubble.wobbleDistance < 4.2 * bubble.friction) {
			xAdjust = xOffset * -3;
		}
		else if (bubble.wobbleDistance < 6.2 * bubble.friction) {
			xAdjust = xOffset * -2;
		}
		else if (bubble.wobbleDistance < 8.2 * bubble.friction) {
			xAdjust = xOffset * -1;
		}
    	xAdjust = BitmapCache.toScreenXFloat(xAdjust);
		// A finished wobble clears the offsets and phase so the bubble rests at its real position.
		if (bubble.wobblePhase >= 360) {
			bubble.wobbleX = 0f;
			bubble.wobbleY = 0;
			bubble.wobbling = false;
			bubble.wobblePhase = 0;
		}
		else {
			bubble.wobbleX = bubble.wobbleDirection[0] * xAdjust;
			bubble.wobbleY = bubble.wobbleDirection[1] * xAdjust;
		}
	}
	
	public MotionState getBubble(long id) {
		return placedById.get(id);
	}
	public void setSnapToGrid (boolean snap) {
		this.snapToGrid = snap;
	}
	
	public void launch (MotionState bubble) {
		shooting = bubble;
		ready = false;
	}

	public void clear() {
		placed.clear();
		placedById.clear();
		clearCells();
	}
			
	/**
	 * Turns a touch point into the shot's direction. Example: a shot at (100, 400) aimed at (130,
	 * 360) gives dx 30, dy -40 and hypot 50, so directionX is 1, velocityX 0.6 and velocityY 0.8.
	 */
	public void aimShot (float x, float y) {
		if (shooting == null || scroller.computeScrollOffset()) return;
		if (shooting.layer == 1 || shooting.layer == 3) {
			lastTime = System.currentTimeMillis();
		}

		float[] point = targetPoint(x, y, shooting.layer);
		float targetX = point[0];
		float targetY = point[1];

		float hypot = distance(targetX, targetY, shooting.gravity, shooting.bounce);
		float dx = targetX - shooting.gravity;
		float dy = targetY - shooting.bounce;
		directionX = (int) (dx / Math.abs(dx));
		// The vertical sign is fixed at -1 so the shot always starts upward on screen, whatever
		// the touch y.
		directionY = -1;
		velocityX = Math.abs(dx) / hypot;
		velocityY = Math.abs(dy) / hypot;
		moving = true;
	}

    /**
     * Moves the shot one frame along its direction, re-indexes it in the cells and runs the step
     * for its layer. Layers outside 0 to 4 only move.
     */
    public void advanceShot () {
    	if (shooting == null || !moving) return;
    	// Speed scales with frame time, then is capped at 0.8 radius so a single step stays
    	// shorter than the bubble and cannot pass through a contact.
    	float speed = BitmapCache.toScreenXFloat((float)4) * PageTransition.getFrameTime() / 10;
    	if(speed > 0.8f * shooting.friction) speed = 0.8f * shooting.friction;
    	shooting.bounce = shooting.bounce + velocityY * speed * directionY;
		shooting.gravity = shooting.gravity + velocityX * speed * directionX;
		// This adds the shot's id to the cells it now overlaps, and earlier entries stay until the
		// next clearCells. The shot is not yet in placedById, so collision checks that meet its
		// own id resolve it to null and skip it.
		updateCells(shooting);
		switch (shooting.layer) {
			case 0 : stepAttaching(); break;
			case 1 : stepPopping(); break;
			case 2 : stepModeTwo(); break;
			case 3 : stepModeThree(); break;
			case 4 : stepModeFour(); break;
		}
    }

    public MotionState getShooting () {
    	return shooting;
    }
    
	private void stepModeTwo() {
		stepAttaching();
	}

	private void stepModeFour () {
		stepAttaching();
	}

	/**
	 * Behaves like stepAttaching, except that a landing does not wobble the connected bubbles. The
	 * side-wall branch repeats the redirectShot logic inline.
	 */
	private void stepModeThree() {
		if (collidesWithPlaced(shooting) || atCeiling(shooting)) {
			placed.add(shooting);
			placedById.put(shooting.id, shooting);
			rebuildGrid();
			reverseVelocity (shooting);
						
			moving = false;
			ready = true;
			listener.onBubbleSettled(shooting);
			shooting = null;
			return;
		}

		if (hitSideWall(shooting)) {
			directionX = directionX * -1;
			float[] point = targetPoint(shooting.gravity + velocityX * 2 * directionX, shooting.bounce + velocityY * 2 * directionY, shooting.layer);
			float targetX = point[0];
			float targetY = point[1];
			float hypot = distance(targetX, targetY, shooting.gravity, shooting.bounce);
			if (hypot > shooting.friction * 2) {
				float dx = targetX - shooting.gravity;
				float dy = targetY - shooting.bounce;
				directionX = (int) (dx / Math.abs(dx));
				directionY = (int) (dy / Math.abs(dy));
				velocityX = Math.abs(dx) / hypot;
				velocityY = Math.abs(dy) / hypot;
			}
		}		
		else {
			bounceOffSlots(shooting);
		}
	}

	/**
	 * Layer 1 never attaches: it reflects off the ceiling, walls and slots, and marks every bubble
	 * it overlaps as blasted. dropUnanchored treats blasted bubbles as anchored.
	 */
	private void stepPopping() {
		if (atCeiling(shooting)){			
			directionY = directionY * -1;
		}else if (hitSideWall(shooting)) {
			directionX = directionX * -1;
		}else {
			bounceOffSlots(shooting);
		}
		ArrayList<Long> neighbors = neighborsOf(shooting);
		for (int i = 0; i < neighbors.size(); i++) {
			MotionState n = getBubble(neighbors.get(i));			
			// The sound plays only on the first hit of each bubble, because the flag is set right
			// after.
			if (!n.blasted) {
				//play the hit sound
				SoundManager.playSound(R.raw.bubbleblast_sud, 2);
			}
			n.blasted = true;
		}

		// The shot ends once its y passes the screen y of 500, and it is never added to placed.
		if (shooting.bounce > BitmapCache.toScreenY((float)500)) {
			moving = false;
			ready = true;
			listener.onBubbleSettled(shooting);
			shooting = null;
		}
	}

	/**
	 * Shared by layers 0, 2 and 4. On contact with a placed bubble or the ceiling, the shot joins
	 * placed and the id map before detachFloaters runs, because that method looks the shot up by
	 * id. The grid is rebuilt afterwards so the new bubble is indexed for later lookups.
	 */
	private void stepAttaching() {
		if (collidesWithPlaced(shooting) || atCeiling(shooting)) {
			placed.add(shooting);
			placedById.put(shooting.id, shooting);
			detachFloaters(shooting.id);
			rebuildGrid();
			reverseVelocity (shooting);			
						
			moving = false;
			listener.onBubbleSettled(shooting);
			ready = true;
			shooting = null;
			return;
		}

		if (hitSideWall(shooting)) {
			redirectShot ();			
		}
		else {
			bounceOffSlots(shooting);
		}
	}

	/**
	 * Checks slots in list order and handles only the first one touched. The bubble is backed up
	 * one radius along its path, then moved forward by the distance findHit reports, so it sits at
	 * the first contact point. If findHit finds nothing, the bubble stays backed up and false is
	 * returned.
	 */
	private boolean bounceOffSlots(MotionState bubble) {
		boolean bounce = false;
		
		for (int i = 0; i < slots.size(); i++) {
			Slot slot = slots.get(i);
			boolean touch = touchesCell (bubble, slot.bounds);		
			if (touch) {	

				//find first touch point
				bubble.gravity -= bubble.friction * velocityX * directionX;
				bubble.bounce -= bubble.friction * velocityY * directionY;

				Hit hit = findHit(slot.bounds, bubble);	
				if (hit == null) {
					System.out.println("----------------touch point is null");
					return bounce;
				}
				bubble.gravity += (float) hit.distance * velocityX * directionX;
				bubble.bounce += (float) hit.distance * velocityY * directionY;			

				// Side indexes follow the edge order in findHit: 0 left, 1 top, 2 right, 3 bottom.
				switch(hit.side) {
					case 0 :						
						bounceSideOfSlot (slot, bubble, true, false);
						return true ;
					case 1 :						
						landOnSlot (slot, bubble);						
						return true ;						
					case 2 :						
						bounceSideOfSlot (slot, bubble, false, true);
						return true ;
					case 3 :
						settleOnSlot (slot, bubble);
						return true ;
				}	
			}
			
		}
		return bounce;

	}
	
	/**
	 * Casts four rays along the travel direction: from the centre and from the points one radius
	 * to each side, each 2.2 radii long, plus one of 1.2 radii from the leading point of the
	 * circle. The slot edge crossed nearest to its ray's start is returned. Parallel rays produce
	 * no intersection, and null means no ray met an edge.
	 */
	private Hit findHit (RectF bounds, MotionState bubble) {
		Hit hit = null;
		ArrayList<Segment> segments = new ArrayList<Segment>();
		//edges of the slot: left, top, right, bottom
		segments.add (new Segment (new Vector2(bounds.left, bounds.bottom), new Vector2(bounds.left, bounds.top)));
		segments.add (new Segment (new Vector2(bounds.left, bounds.top), new Vector2(bounds.right, bounds.top)));
		segments.add (new Segment (new Vector2(bounds.right, bounds.top), new Vector2(bounds.right, bounds.bottom)));
		segments.add (new Segment (new Vector2(bounds.right, bounds.bottom), new Vector2(bounds.left, bounds.bottom)));
				
		ArrayList<Segment> lines = new ArrayList<Segment>();				
		// The vector (-vy, vx) is the travel direction turned 90 degrees; it offsets the two side
		// rays.
		float[] perpendicular = {-1 * (velocityY * directionY), velocityX * directionX};		
		Vector2 start = new Vector2(), end = new Vector2();
		start.x = bubble.gravity - perpendicular[0] * bubble.friction;
		start.y = bubble.bounce - perpendicular[1] * bubble.friction;		
		end.x = start.x + velocityX * directionX * 2.2f * bubble.friction;
		end.y = start.y + velocityY * directionY * 2.2f * bubble.friction;		
		lines.add (new Segment(start, end));	
		
		Vector2 start1 = new Vector2(), end1 = new Vector2();
		start1.x = bubble.gravity;
		start1.y = bubble.bounce;		
		end1.x = start1.x + velocityX * directionX * 2.2f * bubble.friction;
		end1.y = start1.y + velocityY * directionY * 2.2f * bubble.friction;		
		lines.add (new Segment(start1, end1));

		
		Vector2 start2 = new Vector2(), end2 = new Vector2();
		start2.x = bubble.gravity + perpendicular[0] * bubble.friction;
		start2.y = bubble.bounce + perpendicular[1] * bubble.friction;		
		end2.x = start2.x + velocityX * directionX * 2.2f * bubble.friction;
		end2.y = start2.y + velocityY * directionY * 2.2f * bubble.friction;		
		lines.add (new Segment(start2, end2));

		Vector2 start3 = new Vector2(), end3 = new Vector2();
		start3.x = bubble.gravity + velocityX * directionX * bubble.friction;
		start3.y = bubble.bounce + velocityY * directionY * bubble.friction;		
		end3.x = start3.x + velocityX * directionX * 1.2f * bubble.friction;
		end3.y = start3.y + velocityY * directionY * 1.2f * bubble.friction;		
		lines.add (new Segment(start3, end3));	
		
	
		
		for (int i = 0; i < segments.size (); i++){
			Segment segment = segments.get(i);
			
			for (int j = 0; j < lines.size (); j++) {
				Segment line = lines.get(j);

				Vector2 intersection = segmentIntersection(segment.start, segment.end, line.start, line.end);
				if (intersection != null) {
					double distance = GeometryUtils.distance(line.start.x, line.start.y, intersection.x, intersection.y);
					if (hit == null) {
						hit = new Hit();
						hit.distance = distance;
						hit.side = i;
					}
					else {
						if (distance < hit.distance) {
							hit.distance = distance;
							hit.side = i;
						}
					}
				}
			}
		}
		
		return hit;
	}

	/**
	 * Only layer 1 reacts to a slot's top edge. It is moved along its path to one pixel above the
	 * top, unless the slot is in row 0, and its vertical direction flips. Other layers are left as
	 * they are, though bounceOffSlots still reports a bounce.
	 */
	private void landOnSlot(Slot slot, MotionState bubble) {
		MotionState shooting = bubble;
		if (shooting.layer == 1){
			float dy = slot.bounds.top - (shooting.friction) - (float)1 - shooting.bounce;
			// Dividing by the vertical component keeps the move on the travel line: dx is dy times
			// the path's x/y ratio.
			float dx = velocityX* directionX * dy / (velocityY * directionY);
			if (slot.row != 0){				
				shooting.bounce += dy ;
				shooting.gravity += dx;
			}
			directionY = directionY * -1;
		}
	}
	
	/**
	 * Handles a hit on a slot's bottom edge. Layer 1 reflects off it, layer 3 sticks and pins
	 * every bubble it overlaps as stuck, and other layers attach below the slot with a slide onto
	 * the 2-radius spacing.
	 */
	private void settleOnSlot(Slot slot, MotionState bubble) {
		MotionState shooting = bubble;
		
		if (shooting.layer == 1){			
			shooting.bounce = slot.bounds.bottom + (shooting.friction) + (float)1;
			directionY = directionY * -1;
		} else if (shooting.layer == 3) {
			
			placed.add(shooting);
			placedById.put(shooting.id, shooting);
			rebuildGrid();
			reverseVelocity (shooting);
			
			ArrayList<Long> neighbors = neighborsOf(shooting);
			for (int i = 0; i < neighbors.size(); i++) {
				MotionState n = getBubble(neighbors.get(i));
				n.stuck = true;
			}
						
			moving = false;
			ready = true;			
			listener.onBubbleSettled(shooting);
			this.shooting = null;
			return;
		}
		else {

			//place the ball right below the slot
			shooting.bounce = slot.bounds.bottom + shooting.friction ;	
			// Slots with an even height shift the allowed positions one radius in from each end.
			float padding = (slot.height % 2 == 0) ? shooting.friction : 0;
			float leftEdge = slot.bounds.left + padding;
			float xDiff = shooting.gravity - leftEdge;
			if (xDiff < 0) {
				shooting.slideOffset = slot.bounds.left + padding - shooting.gravity;
			} 
			else if (xDiff > (slot.bounds.width() - 2 * padding)){

				float rightEdge = slot.bounds.right - padding;
				shooting.slideOffset =  rightEdge - shooting.gravity;
			} 
			else {
				// Rounds to the nearest multiple of 2 radii from the left edge. Example: radius
				// 10, leftEdge 50, x 83 gives xDiff 33 and dx 13, so the bubble slides 7 to x 90,
				// which is two spacings from the edge.
				float dx = xDiff % (2  * shooting.friction);
				if (dx < shooting.friction) {
					shooting.slideOffset = -dx;
				} 
				else {
					shooting.slideOffset = 2 * shooting.friction - dx;
				}
			}
			// If the slide would leave the screen by more than half a radius, it is moved one full
			// spacing back inside.
			if ((shooting.gravity + shooting.slideOffset) + shooting.friction * 0.5f> BitmapCache.getScreenWidth()){
				shooting.slideOffset -= 2 * shooting.friction;
			}
			if ((shooting.gravity + shooting.slideOffset) - shooting.friction * 0.5f< 0){
				shooting.slideOffset += 2 * shooting.friction;
			}
			shooting.sliding = true;
        	shooting.slideStart.x = shooting.gravity;
        	shooting.slideStart.y = shooting.bounce;
        	shooting.slideProgress = 0;
			placed.add(shooting);
			placedById.put(shooting.id, shooting);
			detachFloaters(shooting.id);	
			rebuildGrid();
			reverseVelocity (shooting);			
			
			moving = false;
			listener.onBubbleSettled(shooting);
			ready = true;
			this.shooting = null;
			return;
		}	
	}
	

	/**
	 * Places the bubble one pixel outside the slot's left or right side and shifts its y by the
	 * change in x times the path slope. Layer 1 then simply reflects; other layers go through
	 * redirectShot.
	 */
	private void bounceSideOfSlot (Slot slot, MotionState bubble, boolean left, boolean right) {

		
		if (left) {
			float dy = (slot.bounds.left - bubble.friction - (float)1 - bubble.gravity) * (velocityY * directionY) / (velocityX * directionX);
			bubble.bounce -= dy;
			bubble.gravity = slot.bounds.left - bubble.friction - (float)1;
		} 
		else if (right) {
			float dy = (slot.bounds.right + bubble.friction + (float)1 - bubble.gravity) * (velocityY * directionY) / (velocityX * directionX);
			bubble.bounce -= dy;
			bubble.gravity = slot.bounds.right + bubble.friction + (float)1;
		}
		if (bubble.layer == 1){
			directionX = directionX * -1;
		} else {
			redirectShot();
		}
	}
	
	/**
	 * Flips the horizontal sign and recomputes the direction toward a probe point two steps ahead.
	 * With a unit velocity that point is 2 units away, so the recompute runs only when the radius
	 * is below 1; otherwise the flip alone changes the course.
	 */
	private void redirectShot () {
		directionX = directionX * -1;
		float[] point = targetPoint(shooting.gravity + velocityX * 2 * directionX, shooting.bounce + velocityY * 2 * directionY, shooting.layer);
		float targetX = point[0];
		float targetY = point[1];

		float hypot = distance(targetX, targetY, shooting.gravity, shooting.bounce);

		if (hypot > shooting.friction * 2) {
			float dx = targetX - shooting.gravity;
			float dy = targetY - shooting.bounce;
			directionX = (int) (dx / Math.abs(dx));
			directionY = (int) (dy / Math.abs(dy));
			velocityX = Math.abs(dx) / hypot;
			velocityY = Math.abs(dy) / hypot;
		}
	}	
	
	/**
	 * Wobbles every bubble connected, through chains of overlapping neighbours, to the bubble with
	 * this id. Each bubble's wobble points toward that bubble, and its distance sets the amplitude
	 * in stepFallingBubble, so nearer bubbles shake more.
	 */
	private void detachFloaters(Long id) {
		ArrayList<Long> floaters = new ArrayList<Long>();
		collectConnected(floaters, neighborsOf(getBubble(id)));
		if (floaters.contains(id))
			floaters.remove(id);
		for (int i = 0; i < floaters.size(); i++) {
			MotionState n = getBubble(floaters.get(i));
			MotionState p = getBubble(id);
			float dx = p.gravity - n.gravity;
			float dy = p.bounce - n.bounce;
			float hypot = distance(p.gravity, p.bounce, n.gravity, n.bounce);
			n.wobbleDistance = hypot;
			n.wobbleDirection[0] = dx / hypot;
			n.wobbleDirection[1] = dy / hypot;
			n.wobblePhase = 0;
			n.wobbling = true;
		}
	}
	
	/**
	 * Depth-first flood fill in which result is also the visited set; contains is linear, so large
	 * clusters cost quadratic time and deep recursion.
	 */
	private void collectConnected (ArrayList<Long> result, ArrayList<Long> route) {
		for (int i = 0; i < route.size(); i++) {
			MotionState bubble = getBubble(route.get(i));
			if (!result.contains(route.get(i))) {
				result.add(route.get(i));
				collectConnected(result, neighborsOf(bubble));
			}
		}
	}

	/**
	 * Returns the given coordinates unchanged in a new array; the layer argument does not change
	 * the result.
	 */
	private float[] targetPoint(float orTargetX, float orTargetY, int popping) {
		float[] point = { orTargetX, orTargetY };
		return point;
	}

	/**
	 * Scans only the cells covered by the bubble's bounding square and returns at the first placed
	 * bubble that collides, after resolveCollision repositions the shot. Each id is tested once
	 * even when it spans several cells.
	 */
	private boolean collidesWithPlaced(MotionState bubble) {
		boolean collides = false;

		RectF scratch = new RectF();
		scratch.left = bubble.gravity - bubble.friction;
		scratch.top = bubble.bounce - bubble.friction;
		scratch.right = scratch.left + bubble.friction * 2;
		scratch.bottom = scratch.top + bubble.friction * 2;
		
		int left =  (int) ((scratch.left - bounds.left) / cellWidth);
		//capture edge
		int right = (int) (scratch.width() / cellWidth) + left + 1;
		int top = (int)((scratch.top - bounds.top)/ cellHeight);
		int bottom = (int) (scratch.height() / cellHeight) + top + 1;
		
		// Only the low ends are clamped; the high ends stop at the array size inside the loops.
		left = (left < 0) ? 0 : left;		
		top = (top < 0) ? 0 : top;		
		ArrayList<Long> touchedList = new ArrayList<Long>();
		for (int r = top; r <= bottom; r++) {
			if (r >= cells.length)
				break;
			for (int c = left; c <= right; c++) {
				if (c >=cells[r].length)
					break;
				awaitUpdate();
				List<Long> touched = cells[r][c].values;
				for (int i = 0; i < touched.size(); i++) {
					if (!touchedList.contains(touched.get(i))) {	
						if(collidesWith(getBubble(touched.get(i)), bubble)){
							resolveCollision(bubble, getBubble(touched.get(i)));
							return true;
						}
						else {
							touchedList.add(touched.get(i));			
						}			
					}				
				}
			}
		}
	
		return collides;
	}

	// starts a short wobble opposite to the current direction of travel
	private void reverseVelocity (MotionState bubble) {
		float vx = velocityX * directionX;
		float vy = velocityY * directionY;
		// A distance of 2 radii falls below the 2.2-radius band in stepFallingBubble, so the
		// landed bubble gets the largest amplitude.
		bubble.wobbleDistance = 2 * bubble.friction;
		bubble.wobbleDirection[0] = vx * -1;
		bubble.wobbleDirection[1] = vy * -1;
		bubble.wobblePhase = 0;
		bubble.wobbling = true;
	}

	/**
	 * Returns true, and changes the bubble, when its top crosses the ceiling. The bubble is
	 * clamped to touch the ceiling, and with snapToGrid on it gets a slide to the nearest column
	 * centre.
	 */
	private boolean atCeiling(MotionState bubble) {
		boolean hit = true;
		if (bubble.bounce - bubble.friction < ceiling) {
			bubble.bounce = ceiling + bubble.friction;
			// Centres the columns across the width. Example: width 320 and radius 15 give 320 mod
			// 30 = 20, so padding is 10. A bubble at x 52 gives (52 - 25) mod 30 = 27, which is 15
			// or more, so it slides 3 to x 55.
			float padding = bounds.width() % (bubble.friction * 2) / 2;
			if (snapToGrid) {
				float dx = (bubble.gravity - bubble.friction - padding) % (bubble.friction * 2);
				if (dx < bubble.friction) {
					bubble.slideOffset = -dx;
				}
				else {
					bubble.slideOffset = bubble.friction * 2 - dx;
				}
				// A slide past the right edge is replaced by one to the last column centre.
				if (bubble.gravity + bubble.slideOffset > bounds.right - 0.5f * bubble.friction) {
					bubble.slideOffset = bounds.right - padding - bubble.friction - bubble.gravity;
				}
				bubble.sliding = true;
				bubble.slideStart.x = bubble.gravity;
				bubble.slideStart.y = bubble.bounce;
				bubble.slideProgress = 0;
			}
		}
		else {
			hit = false;
		}
		return hit;
	}

	// pushes the bubble back inside the side walls, moving it back along its path
	private boolean hitSideWall(MotionState bubble) {
		boolean hit = true;
		float[] velocity = {velocityX * directionX, velocityY * directionY};
		float minX = bounds.left + bubble.friction;
		float maxX = bounds.right - bubble.friction;
		if (bubble.gravity < minX) {
			float overshoot = Math.abs(minX - bubble.gravity);
			bubble.gravity += overshoot;
			float y = bubble.bounce;
			// The y correction is the overshoot times |vy| / |vx|. Example: minX 15, x 11 and
			// velocity (0.6, 0.8) push x back by 4 and y by 5.33.
			bubble.bounce = overshoot * Math.abs(velocity[1]) / Math.abs(velocity[0]) + y;
		}
		else if (bubble.gravity > maxX) {
			float overshoot = Math.abs(bubble.gravity - maxX);
			bubble.gravity -= overshoot;
			float y = bubble.bounce;
			bubble.bounce = overshoot * Math.abs(velocity[1]) / Math.abs(velocity[0]) + y;
		}
		else {
			hit = false;
		}
		return hit;
	}

	// circle overlap test that shrinks the contact distance for glancing hits
	private boolean collidesWith(MotionState first, MotionState second) {
		boolean collided = false;	
		if (first != null && second != null){
			float[] vector1 = new float[2];
			float[] vector2 = new float[2];	
			vector1[0] = velocityX * directionX;
			vector1[1] = velocityY	* directionY;
			vector2[0] = second.gravity - first.gravity;
			vector2[1] = second.bounce - first.bounce;

			// The angle between the travel direction and the centre-to-centre line is folded into
			// 0 to 90 degrees, so a head-on hit and a straight retreat count the same.
			double angle = GeometryUtils.angleBetween (vector1, vector2);			
			float radiusSum = first.friction + second.friction;			
		
			if (angle > 90) {
				angle = 180 - angle;
			}
			// Example: radii of 10 and 10 give a sum of 20. At 80 degrees the threshold becomes
			// 16, at 60 it becomes 18, at 45 it becomes 19, and at 40 or less it stays 20.
			if (angle > 70){
				radiusSum -= 0.2f * radiusSum;	
			}
			else if (angle > 50){
				radiusSum -= 0.1f * radiusSum;	
			}
			else if (angle > 40){
				radiusSum -= 0.05f * radiusSum;	
			}

			double distance = distance (first.gravity, first.bounce, second.gravity, second.bounce);
			collided = distance <= radiusSum;
		}		
		
		return collided;
	}
	
	/**
	 * Backs the source out of the overlap along its travel direction. With snapToGrid on, it then
	 * starts a rotation around the other bubble toward the nearest free lattice position.
	 */
	private void resolveCollision (MotionState source, MotionState other) {

		float distance = distance(source.gravity, source.bounce, other.gravity, other.bounce);
		float overlap = (source.friction + other.friction) - distance;	
		float ovelapY = velocityY * overlap;
		float ovelapX = velocityX * overlap;

		source.gravity -= ovelapX *directionX;
		source.bounce-= ovelapY * directionY;

		if (snapToGrid) {
			// Twice the source radius is used for both bubbles, so the six candidates form a
			// hexagon around the other centre: two at ±2r horizontally and four at ±r horizontally
			// and ±r times the square root of 3 vertically.
			float radiusSum = source.friction + source.friction;		

			ArrayList<Vector2> snapCandidates = new ArrayList<Vector2>();
			//candidate grid positions around the other ball

			Vector2 snap = new Vector2();
			snap.x = other.gravity - radiusSum;
			snap.y = other.bounce;
			addCandidate(snap, snapCandidates, source.friction);

			snap = new Vector2();
			snap.x = other.gravity - source.friction;
			snap.y = other.bounce + (float) Math.sqrt(radiusSum * radiusSum
				- source.friction * source.friction);
			addCandidate(snap, snapCandidates, source.friction);

			snap = new Vector2();
			snap.x = other.gravity + radiusSum;
			snap.y = other.bounce;
			addCandidate(snap, snapCandidates, source.friction);

			snap = new Vector2();
			snap.x = other.gravity + source.friction;
			snap.y = other.bounce + (float) Math.sqrt(radiusSum * radiusSum
				- source.friction * source.friction);
			addCandidate(snap, snapCandidates, source.friction);

			snap = new Vector2();
			snap.x = other.gravity + source.friction;
			snap.y = other.bounce - (float) Math.sqrt(radiusSum * radiusSum
				- source.friction * source.friction);
			addCandidate(snap, snapCandidates, source.friction);

			snap = new Vector2();
			snap.x = other.gravity - source.friction;
			snap.y = other.bounce - (float) Math.sqrt(radiusSum * radiusSum
				- source.friction * source.friction);
			addCandidate(snap, snapCandidates, source.friction);

			// closest starts from the last position built, so when no candidate passes
			// addCandidate's filters that position is still the target.
			float closest = distance(snap.x, snap.y, source.gravity, source.bounce);

			for (int i = 0; i < snapCandidates.size(); i++) {
				Vector2 c = snapCandidates.get(i);
				float distanceToCandidate = distance(c.x, c.y, source.gravity, source.bounce);
				if (distanceToCandidate < closest) {
					closest = distanceToCandidate;
					snap = c;
				}
			}
	//determine motion graph for the ball to sit in place on the grid
			source.pivot.x = other.gravity;
			source.pivot.y = other.bounce;
			source.curAngle = Math.toDegrees(Math.atan2(source.bounce - other.bounce,
			source.gravity - other.gravity));
			source.targetAngle = Math.toDegrees(Math.atan2(snap.y - other.bounce, snap.x - other.gravity));

			if (source.curAngle < 0) {
				System.out.println ("-------angle curAngle:" + source.curAngle);
				System.out.println ("-------angle targetAngle:" + source.targetAngle);
			}

			source.angleDelta = source.targetAngle - source.curAngle;

			// Moves the start angle into 0 to 360 when the raw difference is large. Example: a
			// current angle of -170 and a target of 170 give a delta of 340, which becomes a
			// current angle of 190 and a delta of -20, the short way round.
			if (source.curAngle < 0 && Math.abs(source.angleDelta) > 45) {
				source.curAngle = 360 + source.curAngle;
				source.angleDelta = source.targetAngle - source.curAngle;
 			}
 			source.rotating = true;
 			source.rotateProgress = 0;
	}  
	}
	
	/**
	 * Rejects positions where a circle of half the radius meets any slot, or where the centre lies
	 * within half a radius of x 0 or of the screen x of 320.
	 */
	private void addCandidate (Vector2 candidate, ArrayList<Vector2> candidates, float radius) {
		float edgeClearance = 0.5f * radius;
		if (!overlapsAnySlot(candidate, radius) &&
			(candidate.x - edgeClearance) > 0 && (candidate.x + edgeClearance) < BitmapCache.toScreenX((float)320)) {
			candidates.add(candidate);
		}
	}
	
	private boolean overlapsAnySlot (Vector2 candidate, float radius) {
		boolean overLapsSlot = false;
		for (int i = 0; i < slots.size(); i++) {
			RectF slotBounds = slots.get(i).bounds;
			if (GeometryUtils.circleIntersectsRect (candidate.x, candidate.y, radius/2, slotBounds)) {
				overLapsSlot = true;
				break;
			}
		}		
		return overLapsSlot;
	}	

	public static float distance(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Wipes every cell, including the shot's entries, then indexes each placed bubble against
	 * every cell with the enlarged overlapsCell test. The cost is placed count times grid size,
	 * and readers in awaitUpdate wait while it runs.
	 */
	public void rebuildGrid() {
		RectF scratch = new RectF();
		updating = true;
		clearCells();
		for (int i = 0; i < placed.size(); i++) {
			MotionState s = placed.get(i);			
			s.gridCells.clear();			
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					scratch.left = bounds.left + c * cellWidth;
					scratch.top = bounds.top + r * cellHeight;
					scratch.right = scratch.left + cellWidth;
					scratch.bottom = scratch.top + cellHeight;
					if (overlapsCell(s, scratch)) {
						s.gridCells.add(new IntPoint(r, c));
						cells[r][c].values.add(s.id);
					}
				}
			}
		}
		updating = false;
	}
	
	/**
	 * Only adds entries. Ids from earlier frames stay in their cells, and the same id can appear
	 * more than once in a cell.
	 */
	public void updateCells(MotionState shooting) {
		RectF scratch = new RectF();
	
		MotionState s = shooting;			
		s.gridCells.clear();	

		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				scratch.left = bounds.left + c * cellWidth;
				scratch.top = bounds.top + r * cellHeight;
				scratch.right = scratch.left + cellWidth;
				scratch.bottom = scratch.top + cellHeight;
				if (overlapsCell(s, scratch)) {
					s.gridCells.add(new IntPoint(r, c));
					cells[r][c].values.add(s.id);
				}
			}
		}	
	}
	
	private void clearCells() {
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				cells[r][c].values.clear();
			}
		}
	}

	/**
	 * The usual circle-rectangle test with the radius enlarged by 15%, so bubbles on a cell border
	 * count as inside it. The finally block restores the radius on every return. Example: radius
	 * 10 is tested as 11.5.
	 */
	private boolean overlapsCell(MotionState s, RectF cell) {
		float currentRadius = s.friction;
		try {
			// test with a radius enlarged by 15%
			s.friction += 0.15f * s.friction;

			float distanceX = Math.abs(s.gravity - (cell.left + cell.width() / 2));
			float distanceY = Math.abs(s.bounce - (cell.top + cell.height() / 2));
			// The first two checks reject circles too far away on either axis; the next two accept
			// centres within a half extent on one axis; corners need the exact distance.
			if (distanceX > (cell.width() / 2 + s.friction)) {
				return false;
			}
			if (distanceY > (cell.height() / 2 + s.friction)) {
				return false;
			}
			if (distanceX <= (cell.width() / 2)) {
				return true;
			}
			if (distanceY <= (cell.height() / 2)) {
				return true;
			}
			double cornerDistance = Math.pow((distanceX - cell.width() / 2), 2)
					+ Math.pow((distanceY - cell.height() / 2), 2);
			return cornerDistance <= Math.pow(s.friction, 2);
		}
		finally {
			s.friction = currentRadius;
		}
	}

	/**
	 * Same test as overlapsCell without the enlargement; the saved radius is never changed here.
	 */
	private boolean touchesCell(MotionState bubble, RectF cell) {
		float currentRadius = bubble.friction;
		try {
			float distanceX = Math.abs(bubble.gravity - (cell.left + cell.width() / 2));
			float distanceY = Math.abs(bubble.bounce - (cell.top + cell.height() / 2));
			if (distanceX > (cell.width() / 2 + bubble.friction)) {
				return false;
			}
			if (distanceY > (cell.height() / 2 + bubble.friction)) {
				return false;
			}
			if (distanceX <= (cell.width() / 2)) {
				return true;
			}
			if (distanceY <= (cell.height() / 2)) {
				return true;
			}
			double cornerDistance = Math.pow((distanceX - cell.width() / 2), 2)
					+ Math.pow((distanceY - cell.height() / 2), 2);
			return cornerDistance <= Math.pow(bubble.friction, 2);
		}
		finally {
			bubble.friction = currentRadius;
		}
	}
	
	/**
	 * Collects the ids in the bubble's recorded cells whose circles overlap the bubble's circle,
	 * with the bubble's radius enlarged by 50%. The bubble itself, duplicates and ids missing from
	 * the id map are skipped, as is any read that throws.
	 */
	public ArrayList<Long> neighborsOf(MotionState bubble) {
		ArrayList<Long> list = new ArrayList<Long>();
		if (bubble != null){
			for (int i = 0; i < bubble.gridCells.size(); i++) {
				IntPoint p = bubble.gridCells.get(i);
				for (int j = 0; j < cells[p.column][p.row].values.size(); j++) {
					awaitUpdate();

					long id = -1;
					try{
						id = cells[p.column][p.row].values.get(j);
					}
					catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					if (id == bubble.id) {
						continue;
					}
					if (list.contains(id)){
						continue;
					}	

					MotionState neighbor = getBubble(id);
					if (neighbor == null){
						continue;
					}
					else if (bubble == null){
						continue;
					}
					
					if (GeometryUtils.circlesOverlap(bubble.gravity, bubble.bounce, bubble.friction + 0.5f * bubble.friction, 
						neighbor.gravity, neighbor.bounce, neighbor.friction)) {
						list.add(id);
					}				
				}
			}
		}
		
		return list;
	}

	/**
	 * Waits in 1 ms sleeps while rebuildGrid is running, and proceeds anyway after 500 sleeps.
	 */
	public void awaitUpdate() {
		int sleeps = 0;
		while (updating) {
			try {
					Thread.sleep(1);
					sleeps++;
				}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (sleeps >= 500) break;
		}
	}
	
	/**
	 * Takes bubbles out of placed only; their ids stay in the id map.
	 */
	public void detachAll(ArrayList<Long> ids) {
		for (int i = 0; i < ids.size(); i++) {
			MotionState b = getBubble(ids.get(i));
			if (placed.contains(b)) {
				removePlaced(b.id);
			}
		}
	}
	
	public void removePlaced (Long id) {
		MotionState bubble = getBubble(id);
		if (placed.contains(bubble))
			placed.remove(bubble);
	}

	public void markAllRemoved(ArrayList<Long> ids) {		
		for (int i = 0; i < ids.size(); i++) {
			markRemoved(ids.get(i));
		}
	}	
	
	public void markRemoved(Long id) {
		if (!removedIds.contains(id)) {
			removedIds.add(id);
		}
	}
	
	/**
	 * A bubble stays if it is stuck, blasted, locked or chained to the ceiling or a slot bottom.
	 * Removals are collected first and applied after the scan so that placed is not changed while
	 * it is being iterated, then the grid is rebuilt without them.
	 */
	public void dropUnanchored() {
		ArrayList<Long> remove = new ArrayList<Long>();
		
		ArrayList<Long> ignoreList = new ArrayList<Long>();		
		for (int i = 0; i < placed.size(); i++) {
			MotionState bubble = placed.get(i);
			// Each start gets a fresh visited list, so one bubble's search cannot hide paths from
			// another.
			ignoreList.clear();
			boolean anchored = bubble.stuck || bubble.blasted || bubble.locked || reachesCeiling(bubble, ignoreList);
			if (!anchored) {
				remove.add(bubble.id);
			}
		}
		
		for (int i = 0; i < remove.size(); i++) {
			removePlaced (remove.get(i));
			markRemoved(remove.get(i));
		}
		rebuildGrid();
	}
	
	/**
	 * Depth-first search that succeeds at a bubble within two radii of the ceiling or touching a
	 * slot bottom. ignoreList holds bubbles already visited so that cycles stop. Neighbours come
	 * from the cells recorded in rebuildGrid.
	 */
	private boolean reachesCeiling(MotionState bubble, ArrayList<Long> ignoreList){
		boolean anchored = false;
		ArrayList<Long> neighbors = neighborsOf(bubble);
		if (bubble.bounce < (ceiling + 2 * bubble.friction) || inSlotZone(bubble)) {
			anchored = true;
		}
		else {
			ignoreList.add(bubble.id);
			for (int j = 0; j < neighbors.size(); j++) {
				MotionState neighbor = getBubble(neighbors.get(j));
				if (!ignoreList.contains(neighbor.id)) {
					if (reachesCeiling(neighbor, ignoreList)) {
						return true;
					}
				}
			}
		}
		return anchored;
	}

	/**
	 * Tests each slot's one-pixel strip along its bottom edge, using the enlarged overlapsCell
	 * test.
	 */
	private boolean inSlotZone(MotionState bubble) {
		boolean overlap = false;
		RectF slot = new RectF();
		for (int i=0; i<slots.size(); i++){
			RectF slotBounds = slots.get(i).bounds;
			slot.left = slotBounds.left;
			slot.top = slotBounds.bottom - (float)1;
			slot.right = slotBounds.right;
			slot.bottom = slotBounds.bottom;
			if (overlapsCell(bubble, slot)){
				overlap = true;
				break;
			}
		}
		return overlap;
	}
	
	/**
	 * Returns the live list, so changes the caller makes affect this board.
	 */
	public ArrayList<Long> getPendingRemovals() {
		return removedIds;
	}
	
	public void unmarkRemoved(Long id) {
		if (removedIds.contains(id)) {
			// The argument is a Long, so this removes by value, not by index.
			removedIds.remove(id);
			removeFromIndex(id);
		}
	}
		
	public void removeFromIndex(Long id) {
		if (placedById.containsKey(id)){
			placedById.remove(id);
		}
	}
	
	/**
	 * Slots are kept; clearSlots removes them separately.
	 */
	public void reset() {
		clear();
		clearCells();
		removedIds.clear();
		ready = true;
		shooting = null;
		moving = false;
	}

	/**
	 * Nearest edge crossing found by findHit: the distance from the ray's start and the edge
	 * index.
	 */
	private class Hit {
		double distance;
		int side;
	}
	
	private class Segment {
		Vector2 start;
		Vector2 end;
		
		public Segment (Vector2 start, Vector2 end) {
			this.start = start;
			this.end = end;
		}
	}
	
	public class Slot {
		public RectF bounds;
		public int column, row;
		public int width, height;
		
		Slot (RectF bounds, int column, int width, int row, int height) {
			// Copies the rectangle, so later changes to the caller's RectF do not move the slot.
			this.bounds = new RectF(bounds);
			this.column = column;
			this.row = row;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Lays a slot on the same hexagonal lattice as the bubbles. Rows are sqrt(3) times b apart,
	 * odd rows shift by b, and columns are 2b wide. The top depends on the current ceiling, so
	 * setCeiling has to come first. Example: b 10 gives h 17.32, and a two-row slot in row 0 spans
	 * from ceiling + 2.68 to ceiling + 34.64.
	 */
	public void addSlot(float bubbleRadius, int column, int width, int row, int height) {
		float b = bubbleRadius;
		float paddingLeft = (bounds.width() % (b * 2)) / 2;
		float h = (float) Math.sqrt(4 * b * b - b * b );
		float left, right;
		if (row % 2 == 0){
			left = bounds.left + paddingLeft + column * (2 * b);
		}else{
			left = bounds.left + paddingLeft + b + column * (2 * b);
		}
		
		right = left + width * (2 * b);
		float topSlot = 2 * b - h + (ceiling + row * h);
		float bottomSlot = topSlot + (height * h) - (2 * b - h);
		slots.add(new Slot (new RectF(left, topSlot, right, bottomSlot), column, width, row, height));
	}
	
	public void clearSlots() {
		slots.clear();
	}
	
	/**
	 * Solves the two segments as parametric lines; t runs along the first segment and s along the
	 * second. Parallel or collinear segments give an infinite or NaN parameter, which fails the
	 * range check and returns null.
	 */
	public Vector2 segmentIntersection (Vector2 sStart, Vector2 sEnd, Vector2 oStart, Vector2 oEnd) {
        double s10_x = sEnd.x - sStart.x;
        double s10_y = sEnd.y - sStart.y;
        double s32_x = oEnd.x - oStart.x;
        double s32_y = oEnd.y - oStart.y;

        double s = (-s10_y * (sStart.x - oStart.x) + (sStart.y - oStart.y) * s10_x) / (-s32_x * s10_y + s10_x * s32_y);
        double t = ((sStart.y - oStart.y) * s32_x - (sStart.x - oStart.x) * s32_y) / (-s32_x * s10_y + s32_y * s10_x);

        // both segment parameters within [0, 1] means the segments cross
        if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
            return new Vector2((float)(s10_x * t + sStart.x), (float)(sStart.y + s10_y * t));
        }
        return null;
    }

}
