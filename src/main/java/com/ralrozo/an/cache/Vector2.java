/*
 * Mutable float x, y pair; the no-argument constructor leaves both zero.
 */
package com.ralrozo.an.cache;

public class Vector2 {
    public float x, y;
    Vector2() {

    }
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
