/*
 * Binds PlayerSlot entries to player rows. The constructor sorts the passed list in place by the
 * reverse of PlayerSlot's natural ordering. getView inflates or reuses a row and sets its name,
 * score, avatar, background colors and device icon from the slot's name, score, ready, tag, team
 * and state fields.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltador.game.PlayerSlot;
import com.soltador.store.log.SoltadorLog;

import java.util.ArrayList;
import java.util.Collections;

public class PlayerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final ArrayList players;

	public ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public PlayerAdapter(Activity activity, ArrayList players, ImageLoader imageLoader) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.players = players;
		// Sorting mutates the caller's list, so its order changes for every other holder of it.
		Collections.sort(this.players, Collections.reverseOrder());
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).build();
	}

	public PlayerSlot getPlayer(int pos) {
		return (PlayerSlot) players.get(pos);
	}

	public int getCount() {
		return players.size();
	}

	public Object getItem(int position) {
		return getPlayer(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		PlayerViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.singleplayercell, parent, false);
			holder = new PlayerViewHolder();
			holder.playerImage = (ImageView) view.findViewById(R.id.PlayerImg);
			holder.playerName = (TextView) view.findViewById(R.id.PlayerName);
			holder.playerPoint = (TextView) view.findViewById(R.id.PlayerPoint);
			holder.playerDevice = (ImageView) view.findViewById(R.id.PlayerDevice);
			holder.whistleButton = (ImageButton) view.findViewById(R.id.whisleBtn);
			view.setTag(holder);

		} else {
			holder = (PlayerViewHolder) view.getTag();
		}
		SoltadorLog.logInfo("list pos :" + position);
		// Names of up to 20 characters show whole; longer names are cut to 17 characters plus
		// "...", so the shown text is then exactly 20 characters.
		if (((PlayerSlot) players.get(position)).name.length() <= 20) {
			holder.playerName.setText(((PlayerSlot) players.get(position)).name);
		} else {
			holder.playerName.setText(((PlayerSlot) players.get(position)).name
					.substring(0, 17) + "...");
		}
		holder.playerPoint.setText("" + (((PlayerSlot) players.get(position)).score));

		// A ready player gets the draw icon whatever the tag holds. Otherwise a non-empty tag is
		// loaded as an image URL, and an empty tag falls back to the plain user icon.
		if (((PlayerSlot) players.get(position)).ready) {
			holder.playerImage.setImageResource(R.drawable.icon_user_draw);
		} else if (((PlayerSlot) players.get(position)).tag.length() > 0) {

			// Tags the image view with the URL being loaded into it.
			holder.playerImage.setTag(((PlayerSlot) players.get(position)).tag);

			try {
				Log.d("URL", "Url -->" + ((PlayerSlot) players.get(position)).tag);
				imageLoader.displayImage(((PlayerSlot) players.get(position)).tag,
						holder.playerImage, displayOptions);

			} catch (final Exception e) {
				// If displayImage throws, the plain user icon is shown instead.
				holder.playerImage.setImageResource(R.drawable.icon_user);
			}

		} else {
			holder.playerImage.setImageResource(R.drawable.icon_user);
		}

		// Team 1 players who aren't ready get a blue row with black text, ready players a dark
		// gray row with white text, and everyone else a light gray row with black text. Each
		// branch sets all three colors, so recycled rows don't keep stale ones.
		if (((PlayerSlot) players.get(position)).team == 1
				&& !((PlayerSlot) players.get(position)).ready) {
			view.setBackgroundColor(Color.rgb(6, 163, 215));
			holder.playerName.setTextColor(Color.BLACK);
			holder.playerPoint.setTextColor(Color.BLACK);
		} else if (((PlayerSlot) players.get(position)).ready) {
			view.setBackgroundColor(Color.rgb(60, 60, 60));
			holder.playerName.setTextColor(Color.WHITE);
			holder.playerPoint.setTextColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.rgb(233, 233, 233));
			holder.playerName.setTextColor(Color.BLACK);
			holder.playerPoint.setTextColor(Color.BLACK);
		}

		// State selects the device icon through the branches below. For 100 the bot avatar also
		// overrides whatever image was set above, and values other than 1 to 4 and 100 leave the
		// icon unchanged.
		if (((PlayerSlot) players.get(position)).state == 2) {
			holder.playerDevice.setImageResource(R.drawable.icon_android);
		} else if (((PlayerSlot) players.get(position)).state == 3) {
			holder.playerDevice.setImageResource(R.drawable.icon_ipad);

		} else if (((PlayerSlot) players.get(position)).state == 1) {
			holder.playerDevice.setImageResource(R.drawable.icon_playbook);

		} else if (((PlayerSlot) players.get(position)).state == 4) {
			holder.playerDevice.setImageResource(R.drawable.icon_platform_fb);

		} else if (((PlayerSlot) players.get(position)).state == 100) {
			holder.playerDevice.setImageResource(R.drawable.icon_platform_bot);
			holder.playerImage.setImageResource(R.drawable.avatar_bot);
		}

		return view;
	}


}
