package com.soltador.SketchWFriendsFree;

/**
 * One row of the leaderboard, with its values as the server sends them.
 */
public class LeaderBoardEntry {
	/**
	 * All values are kept as text and shown unchanged.
	 */
	public String rank;
	public String name;
	public String score;
	public String wins;
	public String pictureUrl;
}
