package com.soltador.SketchWFriendsFree;

/**
 * One recorded drawing for the bot game: its strokes as JSON, the word it shows and the round
 * length in seconds (0 means the default).
 */
class DrawingItem {
	String jsonData;
	String keyword;
	int duration;

	DrawingItem(String jsonData, String keyword, int duration) {
		this.jsonData = jsonData;
		this.keyword = keyword;
		this.duration = duration;
	}
}
