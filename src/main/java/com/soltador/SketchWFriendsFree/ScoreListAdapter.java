/*
 * Binds leaderboard entries to list rows, showing rank, name, score, wins and an avatar loaded by
 * the shared ImageLoader. Rows are recycled through a ScoreViewHolder kept in each view's tag, so
 * inflation and view lookups happen once per row view. The list is a raw ArrayList whose elements
 * are cast to LeaderBoardEntry when bound.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for Score Board
 *
 */
public class ScoreListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	private DisplayImageOptions displayOptions;

	private ArrayList items;

	public ScoreListAdapter(Activity a, ArrayList items, ImageLoader imgLoader) {
		activity = a;
		this.items = items;
		inflater = LayoutInflater.from(activity);

		imageLoader = imgLoader;
		
		// Rows show the stub drawable while an avatar is still loading.
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub)
		.build();

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int p) {
		// Returns the position itself, not the list element.
		return p;
	}

	public long getItemId(int p) {
		return p;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ScoreViewHolder holder;
		if(convertView==null) {

			vi = inflater.inflate(R.layout.item, parent, false);
			holder = new ScoreViewHolder();
			holder.rankView  =(TextView)vi.findViewById(R.id.rank); 
			holder.nameView = (TextView)vi.findViewById(R.id.text); 
			holder.scoreView=(TextView)vi.findViewById(R.id.scoretxt); 
			holder.winsView=(TextView)vi.findViewById(R.id.wintxt);
			holder.avatarView=(ImageView)vi.findViewById(R.id.image);
			holder.badgeView=(ImageView)vi.findViewById(R.id.BadgeImg);

			vi.setTag(holder);
		}
		else 
			holder=(ScoreViewHolder)vi.getTag();


		holder.rankView.setText(((LeaderBoardEntry) items.get(position)).rank);
		holder.badgeView.setTag(((LeaderBoardEntry) items.get(position)).rank);
		
		// Ranks are compared as text, so only entries whose rank reads exactly "1", "2" or "3" get
		// a medal and an empty rank label.
		if(holder.rankView.getText().equals("1")) {
			holder.badgeView.setImageResource(R.drawable.icon_medal_gold);
			holder.rankView.setText("");
		}
		else if(holder.rankView.getText().equals("2")) {
			holder.badgeView.setImageResource(R.drawable.icon_medal_silver);
			holder.rankView.setText("");
		}
		else if(holder.rankView.getText().equals("3")) {
			holder.badgeView.setImageResource(R.drawable.icon_medal_bronze);
			holder.rankView.setText("");
		}
		else {
			holder.rankView.setText(((LeaderBoardEntry) items.get(position)).rank);
			// Clears any medal left behind by a recycled row that last showed a top-three entry.
			holder.badgeView.setImageURI(null);
		}
		
		holder.nameView.setText(((LeaderBoardEntry) items.get(position)).name);
		holder.scoreView.setText(((LeaderBoardEntry) items.get(position)).score);
		holder.winsView.setText(" "+((LeaderBoardEntry) items.get(position)).wins);

		// The picture URL is kept as the tag. Any exception from displayImage is printed, so one
		// bad picture does not stop the row from being returned.
		holder.avatarView.setTag(((LeaderBoardEntry) items.get(position)).pictureUrl);
		try {
			imageLoader.displayImage(((LeaderBoardEntry) items.get(position)).pictureUrl, holder.avatarView, displayOptions);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return vi;


	}


}
