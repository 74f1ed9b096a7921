/*
 * Binds a list of FriendScore entries to friend rows, best score first. The constructor sorts the
 * caller's list in place, and getView inflates or reuses a row, fills in rank, name, score and
 * photo, and highlights the row whose user id matches the stored FbUID preference.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class FriendsAdapter extends BaseAdapter {

	/**
	 * Static, so every new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	ArrayList<FriendScore> friends;

	public ImageLoader imageLoader;
	Activity activity;
	private DisplayImageOptions displayOptions;

	FriendsAdapter(Activity activity, ArrayList<FriendScore> friends,
			ImageLoader imageLoader) {

		this.friends = friends;
		this.activity = activity;
		// Sorts the passed list itself, highest score first, so position + 1 is the rank shown.
		Collections.sort(this.friends, Collections.reverseOrder());
		inflater = LayoutInflater.from(activity);
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).build();

	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the FriendScore.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		// Loads the font from assets on every getView call, for new and recycled rows alike.
		Typeface type = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Doctor Soos Bold 2.0.ttf");
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.fb_friend_single_item,
					parent, false);
			holder = new FriendViewHolder();
			holder.rankText = (TextView) convertView.findViewById(R.id.friendrank);
			holder.nameText = (TextView) convertView.findViewById(R.id.friendname);
			holder.scoreText = (TextView) convertView.findViewById(R.id.friendscore);
			holder.photo = (ImageView) convertView.findViewById(R.id.friendImg);
			holder.overlay = (ImageView) convertView
					.findViewById(R.id.friendOverlayImg);
			holder.onlineIcon = (ImageView) convertView
					.findViewById(R.id.friendOnline);
			holder.hiddenButton = (Button) convertView.findViewById(R.id.hiddenButton);

			holder.rankText.setTypeface(type);
			holder.nameText.setTypeface(type);
			holder.scoreText.setTypeface(type);
			convertView.setTag(holder);

		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		// Set on every bind so that a click invites the friend at the current position, not the
		// one the recycled row first showed.
		holder.hiddenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((MainMenu) activity).inviteFriend(friends.get(position).userId);
			}
		});

		holder.rankText.setText(Integer.toString(position + 1));

		// A negative score shows as empty text.
		if (friends.get(position).score >= 0) {
			holder.scoreText.setText(Integer
					.toString(friends.get(position).score));
		} else {
			holder.scoreText.setText("");
		}

		holder.hiddenButton.setVisibility(View.INVISIBLE);

		// Compares against the FbUID preference, empty if unset. The matching row gets the active
		// overlay and black text, and other rows get the normal overlay and white text; both
		// branches set these every time, so recycled rows don't keep old colors.
		if (friends.get(position).userId.equals(ApplicationManager.getPreferences()
				.getString("FbUID", ""))) {

			holder.overlay.setImageResource(R.drawable.fb_friends_overlay_active);
			holder.scoreText.setTextColor(Color.BLACK);
			holder.rankText.setTextColor(Color.BLACK);

		} else {
			holder.overlay.setImageResource(R.drawable.fb_friends_overlay_normal);
			holder.scoreText.setTextColor(Color.WHITE);
			holder.rankText.setTextColor(Color.WHITE);

		}

		holder.nameText.setText(friends.get(position).name);

		// The photo view's tag holds the picture URL it is bound to.
		holder.photo.setTag(friends.get(position).getPictureUrl());

		// A failure from the image loader is only logged, and the row is still returned.
		try {
			imageLoader.displayImage(friends.get(position).getPictureUrl(), holder.photo,
					displayOptions);

		} catch (final Exception e) {
			e.printStackTrace();

		}
		return convertView;
	}

}
