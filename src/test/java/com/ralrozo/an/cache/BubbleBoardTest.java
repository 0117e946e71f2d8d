package com.ralrozo.an.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ralrozo.an.widget.PageTransition;
import com.ralrozo.commonlibrary.BitmapCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleBoardTest {

	final ArrayList<MotionState> settled = new ArrayList<MotionState>();
	BubbleBoard board;

	/** Launches a bubble of radius 15 from (160, 435) towards (x, y) and steps it until the board places it. */
	MotionState shoot(long id, float x, float y) {
		MotionState bubble = new MotionState();
		bubble.id = id;
		bubble.gravity = 160;
		bubble.bounce = 435;
		bubble.friction = 15;
		board.launch(bubble);
		board.aimShot(x, y);
		for (int i = 0; i < 500 && board.getShooting() != null; i++) {
			board.advanceShot();
		}
		assertSame(bubble, settled.get(settled.size() - 1));
		return bubble;
	}

	@Test
	public void shotBubblesSettleInTheGridAndFindTheirNeighbours() {
		BitmapCache.screenWidth = 320;
		BitmapCache.screenHeight = 480;
		PageTransition.tick(16);
		board = new BubbleBoard(RuntimeEnvironment.getApplication(), 12, 10, new Rect(0, 100, 320, 400), new BubbleBoard.BoardListener() {
			@Override
			public void onBubbleSettled(MotionState bubble) {
				settled.add(bubble);
			}
		});

		// Straight up: the first stops at the ceiling, the second against the first.
		MotionState top = shoot(1, 160, 0);
		assertEquals(115, top.bounce, 0.01f);
		assertFalse(board.moving);
		MotionState below = shoot(2, 160, 0);
		assertEquals(145, below.bounce, 1f);
		assertSame(below, board.getBubble(2));
		assertEquals(2, board.getPlaced().size());
		assertTrue(board.neighborsOf(below).contains(1L));
		assertTrue(board.neighborsOf(top).contains(2L));

		// One aimed to the right settles on the ceiling apart from both.
		MotionState apart = shoot(3, 260, 115);
		assertEquals(115, apart.bounce, 0.01f);
		assertTrue(apart.gravity > 220);
		assertTrue(board.neighborsOf(apart).isEmpty());
		assertFalse(board.neighborsOf(top).contains(3L));

		// Without the bubble that held it, the lower one falls; the one on the ceiling stays.
		board.removePlaced(1L);
		board.rebuildGrid();
		board.dropUnanchored();
		assertFalse(board.getPlaced().contains(below));
		assertTrue(board.getPlaced().contains(apart));
	}
}
