/*
 * Holds a friend's picture bitmap and name, plus a timestamp.
 */
package com.ralrozo.an.facebook;

import android.graphics.Bitmap;

public class FriendPicture {

	public long timestamp;
	public Bitmap picture;
	public String name;

}
