/*
 * Holds one room's name, its turn index, its player count and a fixed list of player slots sized
 * from the stored room limit. The slots are created once and reused, because reset clears their
 * fields in place instead of replacing them.
 */
package com.soltador.game;

import com.soltador.SketchWFriendsFree.ApplicationManager;

import java.util.ArrayList;

public class RoomState {
	String roomName;
	//Players in each room
	int capacity = 0;
	private int maxPlayers = 8;
	int playerCount;
	ArrayList players;
	int turn;
	
	public RoomState(){
		// The slot count comes from the "max_roomusers" preference, falling back to 8, and
		// capacity takes the same value.
		maxPlayers = ApplicationManager.getPreferences().getInt("max_roomusers", 8);
		capacity = maxPlayers;
		playerCount = 0;
		players = new ArrayList();
		for(int i = 0; i < maxPlayers; ++i){
			players.add(i,new PlayerSlot());
		}
		turn = 0;
	}
	
	public int getTurn(){
		return turn;
	}
	public void setTurn(int turn){
		this.turn = turn;
	}
	public void setRoomName(String name){
		this.roomName = name;
	}
	public ArrayList<PlayerSlot> getPlayers() {
		return players;
	}
	public int getPlayerCount() {
		return playerCount;
	}
	
	public void incrementPlayerCount(){
		++playerCount;
	}
	public void decrementPlayerCount(){
		--playerCount;
	}
	public String getRoomName(){
		return roomName;
	}
	public void reset() {
		((PlayerSlot)players.get(0)).position = -1;
		((PlayerSlot)players.get(0)).score = 0;
		((PlayerSlot)players.get(0)).team = 0;
		((PlayerSlot)players.get(0)).ready = false;
		((PlayerSlot)players.get(0)).state = 2;
		// Slot 0 keeps its name and tag, because only slots from index 1 upward have those fields
		// cleared; every slot gets the other defaults.
		for(int i = 1; i < maxPlayers ;++i){
			((PlayerSlot)players.get(i)).position = -1;
			((PlayerSlot)players.get(i)).score = 0;
			((PlayerSlot)players.get(i)).team = 0;
			((PlayerSlot)players.get(i)).ready = false;
			((PlayerSlot)players.get(i)).state = 2;
			((PlayerSlot)players.get(i)).name = "";
			((PlayerSlot)players.get(i)).tag = "";
		}
		playerCount = 0;
	}
}
