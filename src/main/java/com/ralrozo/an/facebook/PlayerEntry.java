/*
 * A mutable record of one player, shared through FacebookManager's maps and lists.
 */
package com.ralrozo.an.facebook;

public class PlayerEntry {
	public String id, name;
	public long sortKey;
	public long packTotalScore;
	public String completedLevels;
	public boolean flagged;

	/**
	 * Entries match when their ids are equal ignoring case; otherwise Object's identity check
	 * decides.
	 */
	@Override public boolean equals(Object o) {
		PlayerEntry pe = (PlayerEntry)o;
		if (id.equalsIgnoreCase(pe.id)) {
			return true;
		}
		return super.equals(o);
	}

}
