/*
 * Joins the tapped room from the room list. On success it opens FingerPaint with request code 1,
 * so the result comes back to MainMenu. A failed join shows a toast and stays on the menu.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class RoomListItemClickListener implements AdapterView.OnItemClickListener {
	final MainMenu menu;
	RoomListItemClickListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Holds the gameSettings monitor during the join, the same lock JoinRoomClickListener
		// uses.
		synchronized (ApplicationManager.getGameSettings()) {

			// The position indexes listedRooms directly, so the list must match the adapter's
			// order.
			Log.d("ROOM", menu.listedRooms.get(position));
			if (!ApplicationManager.getGameSettings().joinRoom(menu.listedRooms.get(position))) {
				Toast.makeText(ApplicationManager.getCurrentContext(), "Join room failed. See LogCat.", Toast.LENGTH_SHORT).show();
			} else {
				menu.startActivityForResult(new Intent(menu, FingerPaint.class), 1);
			}
		}
	}

}
