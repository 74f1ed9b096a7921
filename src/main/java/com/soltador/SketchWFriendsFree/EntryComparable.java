/*
 * Wraps a map entry whose value must be a RoomInfo and orders entries by its player count, fewest
 * first; a rank and a key are kept alongside, and only the key can be read back.
 */
package com.soltador.SketchWFriendsFree;

import app.lobby.session.RoomInfo;

import java.util.Map;

/**
 * EntryComparable
 */
public class EntryComparable implements Comparable {

	/*
	 * Constants
	 */
	public static int NONE = -1;
	public static int ZERO = 0;
	public static int ONE = 1;
	public static int TWO = 2;

	/*
	 * Data members
	 */

	/**
	 * Rank
	 */
	@SuppressWarnings("unused")
	private int rank = 0;

	/**
	 * Key
	 */
	@SuppressWarnings("unused")
	private String key = null;

	/**
	 * Entry
	 */
	private Map.Entry entry = null;

	public EntryComparable(int rank, String key, Map.Entry entry) {
		this.rank = rank;
		this.key = key;
		this.entry = entry;
	}

	public String getKey() {
		return key;
	}

	/*
	 * Behaviour
	 */

	/**
	 * Compare by number of players in room
	 */
	public int compareValues(EntryComparable other) {
		// Casts both values to RoomInfo, so any other value type throws ClassCastException; equal
		// player counts compare as 0.
		return Integer.valueOf(((RoomInfo) entry.getValue()).getPlayerCount()).compareTo(
				Integer.valueOf(((RoomInfo) other.entry.getValue()).getPlayerCount()));
	}

	/**
	 * Compare to another entry
	 */
	public int compareTo(Object o) {
		return compareValues((EntryComparable) o);
	}
}
