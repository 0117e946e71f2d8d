package com.ralrozo.an.cache;

import java.util.ArrayList;

/**
 * Cloning copies fields shallowly, so a clone shares points, position, velocity, userData and
 * coords with the original.
 */
public class MotionState implements Cloneable {

    public long createdAt = 0;
    public long expiresAt = 0;
    public double deltaTime;

    public int frameIndex;

    public boolean visible;
    public int layer;

    public boolean flipped;
    public float rotation;

    public float scale;

    public float alpha = 0;


    public boolean active;

    public boolean loaded;

    public ArrayList<IntPoint> points;

    public int capacity = 20;

    public float offsetX;
    public float offsetY;
    public long startTime;

    public float speedX;
    public float speedY;

    public boolean paused;

    public long lastUpdateTime;

    public Vector2 position;
    public Vector2 velocity;

    public float angle;
    public float gravity;
    public float bounce;
    public float friction;

    public double lastx, lasty;

    public Object userData;

    float[] coords = new float[2];

    public boolean dirty;

    float width, height;


    /**
     * Position and velocity are always allocated here and never null after construction. Points
     * stays null until assigned.
     */
    public MotionState() {

        position = new Vector2();
        velocity = new Vector2();
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
