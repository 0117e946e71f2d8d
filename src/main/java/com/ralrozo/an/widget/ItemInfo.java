/*
 * Mutable record grouping a label with count, weight, index and ratio values.
 */
package com.ralrozo.an.widget;

public class ItemInfo {
    public String label;
    public int count;
    public float weight;
    public int index;
    public float ratio;
}
