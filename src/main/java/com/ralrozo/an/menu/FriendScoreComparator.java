package com.ralrozo.an.menu;

import java.util.Comparator;

import com.ralrozo.an.facebook.FriendPicture;

/**
 * Highest score first. loadFriends keeps each friend's score in timestamp.
 */
public class FriendScoreComparator implements Comparator<FriendPicture> {

	public int compare(FriendPicture lhs, FriendPicture rhs) {
		return Long.valueOf(rhs.timestamp).compareTo(lhs.timestamp);
	}
}
