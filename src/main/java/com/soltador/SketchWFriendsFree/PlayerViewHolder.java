/*
 * Keeps the views of one player row so PlayerAdapter looks them up only once.
 */
package com.soltador.SketchWFriendsFree;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class PlayerViewHolder {
  ImageView playerImage;
  TextView playerName;
  TextView playerPoint;
  ImageView playerDevice;
  ImageButton whistleButton;
}
