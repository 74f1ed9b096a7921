/*
 * Keeps the views of one friend row so FriendsAdapter looks them up only once.
 */
package com.soltador.SketchWFriendsFree;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder {
	TextView rankText;
	TextView nameText;
	TextView scoreText;
	ImageView photo;
	ImageView overlay;
	ImageView onlineIcon;
	Button hiddenButton;

}
