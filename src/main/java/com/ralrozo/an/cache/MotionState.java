package com.ralrozo.an.cache;

import java.util.ArrayList;

/**
 * Cloning copies fields shallowly, so a clone shares gridCells, slideStart, pivot, userData and
 * wobbleDirection with the original.
 */
public class MotionState implements Cloneable {

    public long id = 0;
    public long expiresAt = 0;
    public double curAngle;

    public int frameIndex;

    public boolean sliding;
    public int layer;

    public boolean rotating;
    public float rotateProgress;

    public float wobbleDistance;

    public float alpha = 0;


    public boolean wobbling;

    public boolean blasted;

    public ArrayList<IntPoint> gridCells = new ArrayList<IntPoint>();

    public int capacity = 20;

    public float wobbleX;
    public float wobbleY;
    public long startTime;

    public float slideOffset;
    public float slideProgress;

    public boolean stuck;

    public long lastUpdateTime;

    public Vector2 slideStart;
    public Vector2 pivot;

    public float wobblePhase;
    public float gravity;
    public float bounce;
    public float friction;

    public double targetAngle, angleDelta;

    public Object userData;

    float[] wobbleDirection = new float[2];

    public boolean locked;

    float width, height;


    /**
     * SlideStart and pivot are always allocated here and never null after construction.
     */
    public MotionState() {

        slideStart = new Vector2();
        pivot = new Vector2();
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
