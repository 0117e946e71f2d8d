/*
 * Mutable holder for four integer rectangle edges plus a spacing value.
 */
package com.ralrozo.an.widget;

public class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int spacing;
}
