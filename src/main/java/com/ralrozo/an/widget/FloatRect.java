/*
 * Plain mutable holder for a rectangle's four float edge coordinates.
 */
package com.ralrozo.an.widget;

public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
