/*
 * Caches one leaderboard row's views, which ScoreListAdapter stores in the row's tag to skip
 * repeated lookups.
 */
package com.soltador.SketchWFriendsFree;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * List view holder of leader board
 **/
public class ScoreViewHolder {
	public TextView rankView;
	public TextView scoreView;
	public TextView winsView;
	public TextView nameView;
	public ImageView avatarView;
	public ImageView badgeView;
}
