/*
 * Runs the online side of a draw-and-guess game on a session peer: run() connects to the master
 * server and then services the connection every 20 ms, and onServerEvent dispatches room events by
 * code to update the shared RoomState from ApplicationManager.getPlayerProfile(), whose slot 0 the
 * code treats as the local player. One player at a time draws (its slot has ready true and its
 * actor number is the room property serverId); sendServerInfo starts a round, guesses arrive as
 * events that award points, and once every guesser has the word, sendRoundResult and
 * pollNextServer pass the turn to the next actor in the sorted playerIds list, finishing the game
 * after ten turns. Four single-thread schedulers drive delayed steps through runnables that
 * receive this client, and each is replaced with a new executor rather than reused.
 */
package com.soltador.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import app.lobby.session.PeerState;
import app.lobby.session.Player;
import app.lobby.session.SessionPeer;
import app.net.udp.ChannelTable;
import app.net.udp.ConnectionEvent;
import app.net.udp.SessionMessage;
import app.net.udp.TypeMap;
import app.net.udp.types.DebugLevel;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.FingerPaint;
import com.soltador.SketchWFriendsFree.MainMenu;
import com.soltador.SketchWFriendsFree.MeVsBot;
import com.soltador.store.log.SoltadorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotonGameClient extends SessionPeer implements Runnable {
	Random random = new Random();

	int pendingJoins = 0;

	int serverCount = 0;

	/**
	 * Wall-clock milliseconds at which the current round began on this device; startRoundTimer
	 * sets it, onRoundStarted and addElapsedTime move it, and sendServerInfo, sendGameDetail and
	 * getRemainingTime measure elapsed time from it.
	 */
	public long roundStartTime = 0;

	/**
	 * Actor numbers of everyone in the room, kept sorted so that every device derives the same
	 * turn order from it; create, join and random join clear it before entering a room.
	 */
	ArrayList playerIds = new ArrayList();

	/**
	 * Runs ChooseServerRunnable once after round_duration seconds; a non-null value is also what
	 * getStatus reports as a round in progress.
	 */
	ScheduledExecutorService roundTimer = null;

	/**
	 * Runs RotateTurnRunnable 30 seconds after the round should have ended, as a fallback when no
	 * turn change has happened by then.
	 */
	ScheduledExecutorService backupTimer = null;

	/**
	 * Shared by restartServerTimer and scheduleRoundTimer, so scheduling either one cancels a task
	 * still pending from the other.
	 */
	ScheduledExecutorService serverTimer = null;

	ScheduledExecutorService detailTimer = null;

	/**
	 * Warnings received through event 29 for the local player; the second one bans the room and
	 * kicks, and the counter restarts at 0 on a new game or after a kick.
	 */
	private int warningCount;

	/**
	 * Selects the drawer's reward for each correct guess in event 27; it starts at 9 for each
	 * round and drops by one per guess, giving 10, then 5, then 2, then 1 point before the
	 * multiplier.
	 */
	private int scoreTier;
	/**
	 * Actor chosen as next drawer by pollNextServer; the event-23 handler sets it back to -1 once
	 * a drawer announces itself.
	 */
	private int activeServerId = -1;
	/**
	 * Properties of the last random join, kept so that a "No match found" reply can create a room
	 * with the same properties.
	 */
	HashMap joinParams;

	/**
	 * Schedules SoleServerRunnable once, 500 ms from now; shutdownNow cancels whatever the
	 * previous executor still had queued, including a StartRoundRunnable from scheduleRoundTimer.
	 */
	private void restartServerTimer() {
		if (serverTimer != null && !serverTimer.isShutdown()) {
			serverTimer.shutdown();
			serverTimer.shutdownNow();
			serverTimer = null;
		}
		// A shut-down executor cannot take new tasks, so a fresh one is created on every call.
		serverTimer = Executors.newSingleThreadScheduledExecutor();
		SoleServerRunnable task = new SoleServerRunnable(this);
		serverTimer.schedule(task, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Schedules ShowCoinsRunnable once after 500 ms, replacing any detail task still pending; the
	 * event-25 handler calls this after it has loaded the round's keyword and clues.
	 */
	private void restartDetailTimer() {
		if (detailTimer != null && !detailTimer.isShutdown()) {
			detailTimer.shutdown();
			detailTimer.shutdownNow();
			detailTimer = null;
		}
		detailTimer = Executors.newSingleThreadScheduledExecutor();
		ShowCoinsRunnable task = new ShowCoinsRunnable(this);
		detailTimer.schedule(task, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Logs every slot in the players list, not just the occupied ones, so cleared slots with
	 * position -1 appear as well.
	 */
	private void logPlayers() {
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayers().size(); i++) {

			SoltadorLog.logInfo(" Player id :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).position
					+ "Player name :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).name);
		}
	}

	/**
	 * Chooses the next drawer: finds the local actor in the sorted playerIds, takes the following
	 * entry with wrap-around, stores it as room property serverId and broadcasts that player's
	 * details as event 24, on which that player's device starts the round. For example with
	 * playerIds [3, 5, 8] and local actor 8 at index 2, the index equals size - 1, so the turn
	 * goes to actor 3.
	 */
	private void pollNextServer() {
		SoltadorLog.logInfo("----------- POLLING NEXT SERVER");
		RoomState player = ApplicationManager.getPlayerProfile();
		ArrayList<PlayerSlot> players = player.getPlayers();
		SoltadorLog.logInfo("PLAYER ARRAY :" + playerIds);
		// Play continues only below ten turns and with someone else in the room; otherwise the
		// game is scored and restarted through finishRound.
		if (player.getTurn() < 10 && ApplicationManager.getPlayerProfile().getPlayerCount() > 1) {
			int indexOfLocal = playerIds.indexOf(new Integer(players.get(0).position));
			SoltadorLog.logInfo("Index of : " + players.get(0).position + " = " + indexOfLocal);
			int indx;
			if (indexOfLocal >= playerIds.size() - 1)
				indx = 0;
			else
				indx = indexOfLocal + 1;
			SoltadorLog.logInfo("Index number : " + indx);
			for (int i = 0; i < player.getPlayerCount(); i++) {
				if (players.get(i).position == ((Integer) playerIds.get(indx)).intValue()) {
					activeServerId = players.get(i).position;
					sendServerId(activeServerId);
					JSONObject usr = new JSONObject();
					try {
						usr.put("userName", players.get(i).name);
						usr.put("userId", players.get(i).position);
						usr.put("score", players.get(i).score);
						usr.put("isWon", players.get(i).team);
						usr.put("isPlaying", players.get(i).ready);
						usr.put("device", players.get(i).state);
						usr.put("avatarURL", players.get(i).tag);
						SoltadorLog.logInfo("UserDetail : " + usr);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ApplicationManager.getGameSettings().sendEvent((byte) 24, usr, true);
					// Setting the loop index to the count ends the loop after the first matching
					// slot.
					i = player.getPlayerCount();
				}
			}
			((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).ready = false;
			if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
				((FingerPaint) ApplicationManager.getCurrentActivity()).resetRound();
				((FingerPaint) ApplicationManager.getCurrentActivity()).hideAnswerInput();
			}
		} else {
			finishRound();
			SoltadorLog.logInfo("ROUUND FINISHED");
		}
	}

	/**
	 * Finds the highest score among occupied slots and collects every name holding it, so ties
	 * produce several winners; max starts at 0, so when all scores are 0 every player is listed as
	 * a winner with 0. For example scores 12, 7, 12 give max 12 and two winners. The winners are
	 * broadcast and shown before resetRound clears the scores.
	 */
	private void finishRound() {
		int max = 0;
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
			if (max < ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).score)
				max = ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).score;
		}
		ArrayList players = new ArrayList();
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
			if (max == ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).score) {
				players.add(((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).name);
			}
		}
		sendWinners(players, max);
		if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
			((FingerPaint) ApplicationManager.getCurrentActivity()).showPlayers(players, max);
		}
		resetRound();
		// alone in the room no next round starts: polling would finish the game again, endlessly
		if (ApplicationManager.getPlayerProfile().getPlayerCount() > 1)
			pollNextServer();

	}

	/**
	 * Clears all game progress for a new game: turn 0, scores and guessed flags (team) zeroed, a
	 * new game id taken from the current time in milliseconds, warnings and scoreTier reset, and
	 * the keyword and clues emptied.
	 */
	private void resetRound() {
		ApplicationManager.getPlayerProfile().setTurn(0);
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
			((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).score = 0;
			((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).team = 0;
		}
		ApplicationManager.getPlayerProfile().setRoomName(new Long(new Date().getTime()).toString());
		warningCount = 0;
		scoreTier = 9;
		ApplicationManager.setKeyword("");
		ApplicationManager.getClues().clear();

	}

	/**
	 * Stopping the round timer first keeps ChooseServerRunnable from running after the game has
	 * ended. Event 26 carries the winner names and winning score to the other devices.
	 */
	private void sendWinners(ArrayList players, int max) {
		stopRoundTimer();
		JSONObject data = new JSONObject();
		try {
			data.put("winnerList", new JSONArray(players));
			data.put("score", max);
			sendEvent((byte) 26, data, true);
			// Leaderboard submission from this device: a local score equal to the maximum counts
			// as a win, but only when above 0; any other positive local score is submitted as a
			// non-win.
			if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
				if (((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score == max) {
					if (max > 0)
						((FingerPaint) ApplicationManager.getCurrentActivity()).sendLeaderboardScore(max, true);
				} else {
					if (((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score > 0)
						((FingerPaint) ApplicationManager.getCurrentActivity()).sendLeaderboardScore(
								((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles an actor joining, where playerCp is the room's player count after the join. If slot
	 * 0 still has position -1 the newcomer is this device: it takes the actor number, counts
	 * itself and copies every actor already in the room into the next free slots and playerIds.
	 * Otherwise the remote actor gets the next free slot. Both paths then add the new actor to
	 * playerIds, sort it and broadcast the local player's info (event 22) so the others can fill
	 * in names and avatars.
	 */
	private void onPlayerJoined(int newPlayersAmp, int playerCp) {
		SoltadorLog.logInfo("Room property :" + ApplicationManager.getGameSettings().getCurrentRoom().getCustomProperties().toString());

		if (playerIds == null)
			playerIds = new ArrayList();
		TypeMap player = ApplicationManager.getGameSettings().getCurrentRoom().getPlayers();
		PlayerSlot slot = (PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0);
		if (slot.position == -1) {
			SoltadorLog.logInfo("Local PLayer joined the room");
			slot.position = newPlayersAmp;
			SharedPreferences settings = ApplicationManager.getCurrentActivity().getSharedPreferences("swf_preferrence",
					0);
			Log.d("URL", "Url -->" + (settings.getString("FbUID", "").length() > 0 ? ("https://graph.facebook.com/"
					+ settings.getString("FbUID", "") + "/picture?type=square") : ""));

			// The avatar is a square picture URL built from the stored FbUID, or an empty string
			// when none is stored.
			slot.tag = (settings.getString("FbUID", "").length() > 0 ? ("https://graph.facebook.com/"
					+ settings.getString("FbUID", "") + "/picture?type=square") : "");
			ApplicationManager.getPlayerProfile().incrementPlayerCount();

			warningCount = 0;
			scoreTier = 9;
			int i = 0;
			SoltadorLog.logInfo("PLayer count " + player.size() + " -- "
					+ ApplicationManager.getGameSettings().getCurrentRoom().getName());
			Iterator e = player.entrySet().iterator();
			if (player.entrySet().size() > 0) {
				while (e.hasNext()) {
					Map.Entry entry = (Map.Entry) e.next();
					Log.d("PLAYER",
							"Other PLayer : " + entry.getKey() + " : " + ((Player) entry.getValue()).getName());
					// The local actor is skipped here because it is added to playerIds once, after
					// this branch, for both join paths.
					if ((Integer) entry.getKey() != slot.position) {
						i = ApplicationManager.getPlayerProfile().getPlayerCount();
						((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).position = (Integer) entry.getKey();
						playerIds.add((Integer) entry.getKey());
						ApplicationManager.getPlayerProfile().incrementPlayerCount();
					}
				}
			}
			ApplicationManager.setKeyword("");
			ApplicationManager.getClues().clear();
			DialogHelper.dismiss();
			// Passing the full round length as elapsed time makes startBackupTimer's delay 0 +
			// 30000; with round_duration 60 that is 60000 - 60000 + 30000 = 30000 ms.
			startBackupTimer(ApplicationManager.getCurrentActivity()
					.getSharedPreferences("swf_preferrence", 0)
					.getInt("round_duration", 60) * 1000);
			// Alone in the room: any running round is stopped and SoleServerRunnable is scheduled
			// instead.
			if (playerCp == 1) {
				stopRoundTimer();
				restartServerTimer();
			}
		} else {
			int i = ApplicationManager.getPlayerProfile().getPlayerCount();
			SoltadorLog.logInfo("No of player in the room : " + i);
			((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).position = newPlayersAmp;
			ApplicationManager.getPlayerProfile().incrementPlayerCount();
		}
		playerIds.add(Integer.valueOf(newPlayersAmp));
		Collections.sort(playerIds);
		sendPlayerInfo();
		SoltadorLog.logInfo("PLAYERLIST :" + playerIds);

		logPlayers();
		// A room size of exactly two starts a fresh game on both devices; only the device whose
		// actor number is first in the sorted playerIds sends server info, so exactly one of the
		// two becomes the first drawer.
		if (playerCp == 2) {
			SoltadorLog.logInfo("TWO PLAYER -> GAME STARTED");
			warningCount = 0;
			scoreTier = 9;
			ApplicationManager.getPlayerProfile().setTurn(0);
			ApplicationManager.getPlayerProfile().setRoomName(new Long(new Date().getTime()).toString());
			if (((Integer) playerIds.get(0)).intValue() == ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).position) {
				sendServerInfo();
				if (ApplicationManager.getCurrentActivity() instanceof MeVsBot) {
					((MeVsBot) ApplicationManager.getCurrentActivity()).handleFingerPaintExtra();
				}
			}

		}
		// When the local player is drawing and the room already had a game going, the newcomer is
		// sent the round details (event 25) and the strokes drawn so far (event 31) so it can join
		// the round in progress.
		if (((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).ready && playerCp > 2) {
			SoltadorLog.logInfo("SEND GAME DETAIL TO " + newPlayersAmp);
			sendGameDetail(newPlayersAmp);
			sendDrawingData(newPlayersAmp);
		}
		Activity ac = ApplicationManager.getCurrentActivity();
		if (ac instanceof FingerPaint) {
			SoltadorLog.logInfo("update player list");
			((FingerPaint) ac).refreshLayout();
		}
	}

	/**
	 * Schedules StartRoundRunnable with the drawer's elapsed time after 200 ms, in serverTimer, so
	 * it replaces a pending SoleServerRunnable and vice versa.
	 */
	private void scheduleRoundTimer(long currentTime) {
		if (serverTimer != null && !serverTimer.isShutdown()) {
			serverTimer.shutdown();
			serverTimer.shutdownNow();
			serverTimer = null;
		}
		serverTimer = Executors.newSingleThreadScheduledExecutor();
		StartRoundRunnable task = new StartRoundRunnable(this, currentTime);
		serverTimer.schedule(task, 200, TimeUnit.MILLISECONDS);
	}

	/**
	 * Removes a departed actor, where playerCp is the room size afterwards. A leaver who was
	 * neither drawing nor the serverId is just dropped from playerIds; for a drawer, the id after
	 * it in sorted order (wrapping) is found first, and if that is the local actor this device
	 * takes over the turn. For example with playerIds [2, 4, 7] and drawer 4 leaving, index 1 + 1
	 * gives 7.
	 */
	private void onPlayerLeft(int leavedActor, int playerCp) {
		boolean activeLeft = false;
		Collections.sort(playerIds);
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayers().size(); i++) {
			SoltadorLog.logInfo(" Player id :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).position
					+ "Player name :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).name);
		}
		int plrAmp = ApplicationManager.getPlayerProfile().getPlayerCount();
		ArrayList<PlayerSlot> players = ApplicationManager.getPlayerProfile().getPlayers();
		// serverId stays -1 when the room has no such property yet, which then matches no actor.
		int serverId = -1;
		if (ApplicationManager.getGameSettings().getCurrentRoom().getCustomProperties().get("serverId") != null)
			serverId = ((Integer) ApplicationManager.getGameSettings().getCurrentRoom().getCustomProperties().get("serverId")).intValue();
		SoltadorLog.logInfo("PLAYER LEAVED : " + leavedActor);
		for (int i = 0; i < plrAmp; i++) {
			if (players.get(i).position == leavedActor) {
				if (players.get(i).name.equals("") == false) {
					Activity ac = ApplicationManager.getCurrentActivity();
					if (ac instanceof FingerPaint) {

						((FingerPaint) ac).showMarquee(players.get(i).name + " has left the room.");
					}

				}
				if (players.get(i).ready == false && serverId != leavedActor) {
					playerIds.remove(new Integer(leavedActor));
				} else {
					int indx = playerIds.indexOf(new Integer(leavedActor));
					SoltadorLog.logInfo("Index of : " + leavedActor + " = " + indx);
					if (indx >= playerIds.size() - 1) {
						indx = 0;
					} else {
						indx = indx + 1;
					}

					if (((Integer) playerIds.get(indx)).intValue() == players.get(0).position) {
						activeLeft = true;
					}

					playerIds.remove(new Integer(leavedActor));
				}
				// Occupied slots are kept contiguous from 0 to count - 1: the last occupied slot
				// is copied into the gap and then cleared to position -1, empty name and tag,
				// score 0, team 0 and state 2.
				if (i != plrAmp - 1) {
					players.get(i).name = players.get(plrAmp - 1).name;
					players.get(i).tag = players.get(plrAmp - 1).tag;
					players.get(i).position = players.get(plrAmp - 1).position;
					players.get(i).score = players.get(plrAmp - 1).score;
					players.get(i).state = players.get(plrAmp - 1).state;
					players.get(i).team = players.get(plrAmp - 1).team;
					players.get(plrAmp - 1).position = -1;
					players.get(plrAmp - 1).name = "";
					players.get(plrAmp - 1).tag = "";
					players.get(plrAmp - 1).score = 0;
					players.get(plrAmp - 1).team = 0;
					players.get(plrAmp - 1).state = 2;

				}
				ApplicationManager.getPlayerProfile().decrementPlayerCount();
				// stop scanning once the leaving player is handled
				plrAmp = 0;
			}
		}
		// With only the local player left the round cannot go on, so drawing state, guessed flag
		// and score are cleared and a positive score is submitted as a non-win. The early return
		// happens only while FingerPaint is showing; otherwise the turn handling below still runs.
		if (playerCp == 1) {
			SoltadorLog.logInfo("ONLY ONE PLAYER IN GAME");
			stopRoundTimer();
			int cu = players.get(0).score;
			players.get(0).ready = false;
			players.get(0).team = 0;
			players.get(0).score = 0;
			if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
				((FingerPaint) ApplicationManager.getCurrentActivity()).clearPaint();
				ApplicationManager.getClues().clear();
				((FingerPaint) ApplicationManager.getCurrentActivity()).hideAnswerInput();
				((FingerPaint) ApplicationManager.getCurrentActivity()).refreshLayout();
				((FingerPaint) ApplicationManager.getCurrentActivity()).showRoundInfo();
				if (cu > 0)
					((FingerPaint) ApplicationManager.getCurrentActivity()).sendLeaderboardScore(cu, false);
				return;
			}
		}

		// If the local device inherited the turn it starts the next round, or ends the game at ten
		// turns; otherwise the round is checked again because the leaver may have been the last
		// player still guessing.
		if (activeLeft) {
			if (ApplicationManager.getPlayerProfile().getTurn() < 10) {
				sendServerInfo();
			} else {
				finishRound();
			}
		} else {
			checkRoundComplete();
		}

		Activity ac = ApplicationManager.getCurrentActivity();
		if (ac instanceof FingerPaint) {
			((FingerPaint) ac).refreshLayout();
		}

		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayers().size(); i++) {
			SoltadorLog.logInfo(" Player id :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).position
					+ " Player name :" + ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(i)).name);
		}
	}

	/**
	 * Converts the time value of a correct guess into the guesser's points by quarters of
	 * round_duration: above 3/4 gives 10, above 1/2 gives 8, above 1/4 gives 6, else 4, then the
	 * multipler preference scales it, rounded up. With a 60 s round the limits are 45, 30 and 15,
	 * so 50 gives 10, 20 gives 6, and 6 with multipler 1.5 becomes 9.
	 */
	private int calculatePoints(int time) {
		int score = 4;
		int roundTime = ApplicationManager.getPreferences().getInt("round_duration", 60);
		if (time > roundTime * 3 / 4) {
			score = 10;
		} else if (time > roundTime / 2) {
			score = 8;
		} else if (time > roundTime / 4) {
			score = 6;
		}
		score = (int) Math.ceil(score * ApplicationManager.getPreferences().getFloat("multipler", 1.0f));
		return score;

	}

	/**
	 * Sends the local player's info to the room.
	 */

	public static void sendPlayerInfo() {
		SoltadorLog.logInfo("------ SEND PLAYER INFO");
		JSONObject data = new JSONObject();
		try {
			// The slot fields go out under the key names shared by every player payload here:
			// position as userId, team as isWon, ready as isPlaying, state as device and tag as
			// avatarURL; the event-22 handler reads the same keys back.
			PlayerSlot player = (PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0);
			data.put("userName", player.name);
			data.put("userId", player.position);
			data.put("score", player.score);
			data.put("isWon", player.team);
			data.put("isPlaying", player.ready);
			data.put("device", player.state);
			data.put("avatarURL", player.tag);
			data.put("ver", "and_mob_v3.1");
			ApplicationManager.getGameSettings().sendEvent((byte) 22, data, true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Repeats the connection steps of run() (configured host plus port 5055, then connect to the
	 * master) without starting another service loop.
	 */
	public void reconnect() {
		SoltadorLog.logInfo("Connect again");
		setMasterServerAddress(ApplicationManager.getPreferences().getString("photon_url", "app.exitgamescloud.com") + ":5055");
		connectToMaster("YOUR_PHOTON_APP_ID",
				ApplicationManager.getPreferences().getString("photon_version", "v1.0"), "android");
	}

	/**
	 * Wraps the JSON text under the key "data" and raises it for the room; the handlers in
	 * onServerEvent therefore parse the event's -11 parameter and then parse its "data" string a
	 * second time.
	 */
	public void sendEvent(byte eventId, JSONObject obj, boolean reliable) {
		HashMap dataMap = new HashMap();
		dataMap.put("data", obj.toString());
		raiseEvent(eventId, dataMap, reliable, (byte) 0);
	}

	/**
	 * Same wrapping as sendEvent, but the event goes only to the single actor number given.
	 */
	public void sendEventToServer(byte eventId, JSONObject obj, boolean reliable, int nrServer) {
		HashMap dataMap = new HashMap();
		dataMap.put("data", obj.toString());
		raiseEvent(eventId, dataMap, reliable, (byte) 0, new int[]{nrServer});
	}

	/**
	 * Stores the drawer's actor number as the room property serverId, which onPlayerLeft and
	 * rotateTurn read to find the current drawer.
	 */
	public void sendServerId(int nrServer) {
		HashMap map = new HashMap();
		map.put("serverId", Integer.valueOf(nrServer));
		setRoomProperties(map);
	}

	/**
	 * Sends a Update to all players with the players points and the position
	 * @param position: The Position of the Player, that gets the update
	 * @param points: The added points
	 */

	public void sendUpdatedPoints(int position, int points) {
		// position is an index into getPlayers(), not an actor number: the event-27 handler passes
		// its loop index. Receivers of event 28 take both scores from this payload and mark the
		// user as having guessed.
		SoltadorLog.logInfo("------ SEND UPDATED POINTS");
		try {
			ArrayList<PlayerSlot> player1 = ApplicationManager.getPlayerProfile().getPlayers();
			JSONObject server = new JSONObject();
			server.put("userName", player1.get(0).name);
			server.put("userId", player1.get(0).position);
			server.put("score", player1.get(0).score);
			server.put("isWon", player1.get(0).team);
			server.put("isPlaying", player1.get(0).ready);
			server.put("device", player1.get(0).state);
			server.put("avatarURL", player1.get(0).tag);
			JSONObject user = new JSONObject();
			user.put("userName", player1.get(position).name);
			user.put("userId", player1.get(position).position);
			user.put("score", player1.get(position).score);
			user.put("isWon", player1.get(position).team);
			user.put("isPlaying", player1.get(position).ready);
			user.put("device", player1.get(position).state);
			user.put("avatarURL", player1.get(position).tag);
			JSONObject data = new JSONObject();
			data.put("server", server);
			data.put("user", user);
			data.put("points", points);
			ApplicationManager.getGameSettings().sendEvent((byte) 28, data, true);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * time is how many milliseconds of the round have already gone by; the delay is the rest of
	 * the round plus 30 s. With round_duration 60 and 12000 ms elapsed, 60000 - 12000 + 30000 =
	 * 78000 ms. Any earlier backup task is cancelled first.
	 */
	public void startBackupTimer(long time) {
		if (backupTimer != null)
			stopBackupTimer();
		int roundTime = ApplicationManager.getCurrentActivity()
				.getSharedPreferences("swf_preferrence", 0)
				.getInt("round_duration", 60);
		roundTime = roundTime * 1000;
		time = roundTime - time;

		backupTimer = Executors.newSingleThreadScheduledExecutor();
		RotateTurnRunnable task = new RotateTurnRunnable(this);
		backupTimer.schedule(task, time + 30000, TimeUnit.MILLISECONDS);
		SoltadorLog.logInfo("Back up delay :" + (time + 30000));
	}

	/**
	 * Reacts to two debug messages from the session library: a failed game creation closes the
	 * wait dialog, and a failed join also re-enables the play button when the main menu is
	 * showing.
	 */
	@Override
	public void log(DebugLevel debugLevel, String message) {
		SoltadorLog.logInfo("DEBUG : " + message);
		if (message.contains("Create failed on GameServer. Changing back to MasterServer."))
			DialogHelper.dismiss();
		if (message.contains("Getting into game failed, client stays on masterserver")) {
			SoltadorLog.logInfo("Getting into game failed, client stays on masterserver");
			DialogHelper.dismiss();
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof MainMenu) {
				((MainMenu) ac).enablePlayButton();
			}
		}

	}

	@Override
	public void onServerEvent(ChannelTable event) {
		// The base peer handles the event first; the branches below then dispatch on the event
		// code, each parsing the payload itself and printing, not propagating, JSON errors.
		super.onServerEvent(event);
		// Code 21 is a live stroke: the raw -11 parameter goes straight to the paint view.
		if (event.code.byteValue() == 21) {
			SoltadorLog.logInfo("DRAWING : "
					+ (event.parameters.get((byte) -11)));
			try {
				ApplicationManager.getPaintView().drawFromJson(event.parameters.get((byte) -11).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (event.code.byteValue() == 31) {
			// Code 31 is the stroke history sent by sendDrawingData to a late joiner; it is
			// applied only when its roundNo matches the local turn, and each stroke is rewrapped
			// as {"data": stroke}, the shape drawFromJson takes for live strokes.
			SoltadorLog.logInfo("ESCAPED DRAWING : "
					+ (event.parameters.get((byte) -11)));
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof FingerPaint) {
				try {
					JSONObject obj = new JSONObject(event.parameters.get((byte) -11).toString());
					obj = new JSONObject(obj.getString("data"));
					if (ApplicationManager.getPlayerProfile().getTurn() == obj.getInt("roundNo")) {
						JSONArray objArray = obj.getJSONArray("drawingData");
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject jsonObject = new JSONObject();
							jsonObject = jsonObject.put("data", objArray.get(i).toString());
							ApplicationManager.getPaintView().drawFromJson(jsonObject.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (event.code.byteValue() == 20) {
			// Code 20 text messages map by type to a marquee for join and leave notices or to
			// status styles 1, 2 and 3; unknown types and screens other than FingerPaint show
			// nothing.
			SoltadorLog.logInfo("MESSAGE : "
					+ (event.parameters.get((byte) -11)));
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof FingerPaint) {
				try {
					JSONObject obj = new JSONObject(event.parameters.get((byte) -11).toString());
					obj = new JSONObject(obj.getString("data"));

					if (obj.getString("type").equals("userJoinLeave")) {
						((FingerPaint) ac).showMarquee(obj.getString("message"));
					} else if (obj.getString("type").equals("message")) {
						((FingerPaint) ac).showStatusMessage(obj.getString("message"), 1);
					} else if (obj.get("type").equals("correctGuess")) {
						((FingerPaint) ac).showStatusMessage(obj.getString("message"), 2);
					} else if (obj.get("type").equals("gameRoundEnd")) {
						((FingerPaint) ac).showStatusMessage(obj.getString("message"), 3);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (event.code.byteValue() == 22) {
			SoltadorLog.logInfo("------------------------------------------ PLAYER INFO CUSTOM EVENT - START --------------------------------------------------");
			SoltadorLog.logInfo("PLAYER_INFO : "
					+ (event.parameters.get((byte) -11)));

			logPlayers();
			try {
				// The sender's actor number comes from parameter -2, defaulting to 0; only slots
				// from 1 up are matched, so the local slot 0 is never overwritten by these
				// updates.
				int sentActorId = 0;
				if (event.parameters.containsKey((byte) -2))
					sentActorId = ((Integer) event.parameters.get((byte) -2)).intValue();
				int plrCount = ApplicationManager.getPlayerProfile().getPlayerCount();
				ArrayList<PlayerSlot> players1 = ApplicationManager.getPlayerProfile().getPlayers();
				JSONObject playerobj = new JSONObject(event.parameters.get((byte) -11).toString());
				playerobj = new JSONObject(playerobj.getString("data"));
				for (int j = 1; j < plrCount; j++) {

					if (players1.get(j).position == sentActorId) {

						SoltadorLog.logInfo("actornr " + sentActorId + " player :" + players1.get(j).position);

						players1.get(j).tag = playerobj.getString("avatarURL");
						players1.get(j).state = playerobj.getInt("device");
						players1.get(j).ready = playerobj.getBoolean("isPlaying");
						players1.get(j).name = playerobj.getString("userName");
						players1.get(j).score = playerobj.getInt("score");
						// isWon may arrive as an Integer or as the string "true" or "false"; any
						// other type leaves the slot's team unchanged.
						if (playerobj.get("isWon").getClass() == Integer.class) {
							players1.get(j).team = playerobj.getInt("isWon");
						} else if (playerobj.get("isWon").getClass() == String.class) {
							if (playerobj.getString("isWon").equals("true")) {
								players1.get(j).team = 1;
							} else {
								players1.get(j).team = 0;
							}
						}
						j = plrCount;
					}

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			logPlayers();
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof FingerPaint) {
				((FingerPaint) ac).refreshLayout();
			}
			SoltadorLog.logInfo("------------------------------------------ PLAYER INFO CUSTOM EVENT - END --------------------------------------------------");
		} else if (event.code.byteValue() == 23) {
			// Code 23 announces a new drawer: the local round timer stops, turn and game id are
			// adopted, the round timer and backup are restarted with the drawer's elapsed time,
			// and only the announced user is marked as drawing while all guessed flags reset to 0.
			SoltadorLog.logInfo("------------------------------------------ SERVER INFO CUSTOM EVENT - START --------------------------------------------------");
			SoltadorLog.logInfo("SERVER_INFO : "
					+ (event.parameters.get((byte) -11)));
			stopRoundTimer();
			activeServerId = -1;
			RoomState player = ApplicationManager.getPlayerProfile();
			try {
				JSONObject infoObj = new JSONObject(event.parameters.get((byte) -11).toString());
				infoObj = new JSONObject(infoObj.getString("data"));
				try {
					player.setRoomName(infoObj.getString("gameId"));
				} catch (Exception e) {
					// Without a readable gameId the current time in milliseconds stands in as the
					// game id.
					player.setRoomName(new Long(new Date().getTime()).toString());
				}
				player.setTurn(infoObj.getInt("roundNo"));
				long time = infoObj.getInt("elapsedTime");

				scheduleRoundTimer(time);
				startBackupTimer(time);
				ApplicationManager.setKeyword("");
				ApplicationManager.getClues().clear();
				JSONObject usr = new JSONObject(infoObj.getString("user"));
				int plrCount = ApplicationManager.getPlayerProfile().getPlayerCount();
				ArrayList<PlayerSlot> playerArray = ApplicationManager.getPlayerProfile().getPlayers();
				for (int i = 0; i < plrCount; i++) {
					playerArray.get(i).ready = false;
					playerArray.get(i).team = 0;
					if (playerArray.get(i).position == usr.getInt("userId")) {
						playerArray.get(i).ready = true;
						if (usr.get("isWon").getClass() == Integer.class) {
							playerArray.get(i).team = usr.getInt("isWon");
						} else if (usr.get("isWon").getClass() == String.class) {
							if (usr.getString("isWon").equals("true")) {
								playerArray.get(i).team = 1;
							} else {
								playerArray.get(i).team = 0;
							}
						}
						playerArray.get(i).score = usr.getInt("score");
						playerArray.get(i).name = usr.getString("userName");
						playerArray.get(i).state = usr.getInt("device");
						playerArray.get(i).tag = usr.getString("avatarURL");
						if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
							((FingerPaint) ApplicationManager.getCurrentActivity()).showCoinsGained(6);
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof FingerPaint) {
				((FingerPaint) ac).refreshLayout();
			}
			SoltadorLog.logInfo("------------------------------------------ SERVER INFO CUSTOM EVENT - END --------------------------------------------------");
		} else if (event.code.byteValue() == 24) {
			// Code 24 names the next drawer; only non-drawing devices act, resetting guessed flags
			// and scoreTier, and the device whose actor number matches userId starts the round
			// with sendServerInfo.
			SoltadorLog.logInfo("------------------------------------------ NEXT SERVER CUSTOM EVENT - START --------------------------------------------------");
			SoltadorLog.logInfo("NEXT SERVER : "
					+ (event.parameters.get((byte) -11)));
			if (((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).ready == false) {
				try {
					JSONObject startObj = new JSONObject(event.parameters.get((byte) -11).toString());
					startObj = new JSONObject(startObj.getString("data"));
					RoomState player = ApplicationManager.getPlayerProfile();
					ArrayList<PlayerSlot> playerArray = player.getPlayers();
					for (int i = 0; i < player.getPlayerCount(); i++) {
						playerArray.get(i).ready = false;
						playerArray.get(i).team = 0;
					}
					scoreTier = 9;
					if (playerArray.get(0).position == startObj.getInt("userId"))
						sendServerInfo();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Activity ac = ApplicationManager.getCurrentActivity();
				if (ac instanceof FingerPaint) {
					((FingerPaint) ac).refreshLayout();
				}
				SoltadorLog.logInfo("------------------------------------------ NEXT SERVER CUSTOM EVENT - END --------------------------------------------------");
			}
		} else if (event.code.byteValue() == 25) {
			// Code 25 is the catch-up detail for one late joiner: devices other than the addressed
			// userId ignore it, while the addressee schedules the round with the given elapsed
			// time and adopts turn, game id, keyword and clues.
			SoltadorLog.logInfo("------------------------------------------ GAME DETAIL CUSTOM EVENT - START --------------------------------------------------");
			SoltadorLog.logInfo("GAME DETAIL :"
					+ (event.parameters.get((byte) -11)));

			stopRoundTimer();
			ArrayList<PlayerSlot> playerArray1 = ApplicationManager.getPlayerProfile().getPlayers();
			RoomState player1 = ApplicationManager.getPlayerProfile();
			try {
				JSONObject obj = new JSONObject(event.parameters.get((byte) -11).toString());
				obj = new JSONObject(obj.getString("data"));
				SoltadorLog.logInfo(" user id : " + obj.getInt("userId") + " : " + playerArray1.get(0).position);
				if (obj.get("userId").getClass() == Integer.class) {
					SoltadorLog.logInfo("integer");
				} else {
					SoltadorLog.logInfo("String");
				}

				if (playerArray1.get(0).position == obj.getInt("userId")) {

					long time1 = obj.getInt("elapsedTime");

					scheduleRoundTimer(time1);
					playerArray1.get(0).ready = false;

					player1.setTurn(obj.getInt("roundNo"));

					try {
						player1.setRoomName(obj.getString("gameId"));
					} catch (Exception e) {
						player1.setRoomName(new Date().getTime() + "");
					}
					ApplicationManager.setKeyword(obj.getString("keyWord"));
					try {
						// Clues are taken only as a JSON array of exactly three entries; a missing
						// or non-array clue, or a failure reading it, empties the list, while an
						// array of another length leaves the list as it was.
						if (obj.has("clue") && obj.get("clue").getClass() == JSONArray.class) {
							if (obj.getJSONArray("clue") != null) {
								if (obj.getJSONArray("clue").length() == 3) {
									ApplicationManager.getClues().clear();
									JSONArray clueArray = obj.getJSONArray("clue");
									for (int k = 0; k < clueArray.length(); k++) {
										ApplicationManager.getClues().add(clueArray.getString(k));
									}
									SoltadorLog.logInfo(ApplicationManager.getClues().toString());
								}
							}
						} else {
							ApplicationManager.getClues().clear();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ApplicationManager.getClues().clear();
					}
					SoltadorLog.logInfo("echo 8");
					restartDetailTimer();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Activity ac = ApplicationManager.getCurrentActivity();
			if (ac instanceof FingerPaint) {
				((FingerPaint) ac).refreshLayout();
			}
			SoltadorLog.logInfo("------------------------------------------ GAME DETAIL CUSTOM EVENT - END --------------------------------------------------");
		} else if (event.code.byteValue() == 26) {
			// Code 26 ends the game on receiving devices: winners are shown, the game state is
			// reset, and a positive local score equal to the winning score is submitted as a win,
			// any other positive score as a non-win.
			SoltadorLog.logInfo("------------------------------------------ WINNER CUSTOM EVENT - START --------------------------------------------------");
			SoltadorLog.logInfo("WINNER_INFO : "
					+ (event.parameters.get((byte) -11)));
			try {
				JSONObject infoObj = new JSONObject(event.parameters.get((byte) -11).toString());
				infoObj = new JSONObject(infoObj.getString("data"));
				JSONArray jArray = new JSONArray(infoObj.getString("winnerList"));
				ArrayList players = new ArrayList();
				for (int i = 0; i < jArray.length(); i++) {
					players.add(jArray.getString(i));

				}
				if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
					((FingerPaint) ApplicationManager.getCurrentActivity()).showPlayers(players, infoObj.getInt("score"));
					// The local score is read before resetRound, which zeroes it.
					int cu = ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score;
					resetRound();
					if (cu > 0) {
						if (infoObj.getInt("score") == cu) {
							((FingerPaint) ApplicationManager.getCurrentActivity()).sendLeaderboardScore(
									infoObj.getInt("score"), true);
						} else {
							((FingerPaint) ApplicationManager.getCurrentActivity()).sendLeaderboardScore(cu, false);
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoltadorLog.logInfo("------------------------------------------ WINNER CUSTOM EVENT - START --------------------------------------------------");
		} else if (event.code.byteValue() == 27) {
			// Code 27 reports a correct guess and is processed only on the drawing device, and
			// only for the current round: the drawer earns points by scoreTier, the guesser by
			// calculatePoints, and the totals go out as event 28. For example with multipler 1.0
			// the first guess gives the drawer 10 and the second 5.
			SoltadorLog.logInfo("------------------------------------------ USER GUESSED CUSTOM EVENT - START --------------------------------------------------");

			Activity ac = ApplicationManager.getCurrentActivity();

			try {
				JSONObject apiObject = new JSONObject(event.parameters.get((byte) -11).toString());

				apiObject = new JSONObject(apiObject.getString("data"));
				if (((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).ready) {
					if (apiObject.getInt("roundNo") == ApplicationManager.getPlayerProfile().getTurn()) {
						int score = 2;

						switch (scoreTier) {
							case 7:
								break;
							case 8:
								score = 5;
								break;
							case 9:
								score = 10;
								break;
							default:
								score = 1;
								break;
						}

						int oldScore = ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score;
						int newScore = oldScore
								+ (int) Math.ceil(score * ApplicationManager.getPreferences().getFloat("multipler", 1.0f));
						int gained = (int) Math.ceil(score * ApplicationManager.getPreferences().getFloat("multipler", 1.0f));
						((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).score = newScore;

						if (gained > 1) {
							((FingerPaint) ac).showStatusMessage("You get " + gained + " points!", 2);
						} else {
							((FingerPaint) ac).showStatusMessage("You get " + gained + " point!", 2);
						}

						ArrayList<PlayerSlot> players = ApplicationManager.getPlayerProfile().getPlayers();
						for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
							if (players.get(i).position == apiObject.getInt("userId")) {
								int timeTaken;
								try {
									if (apiObject.has("time")) {
										timeTaken = apiObject.getInt("time");
									} else {
										// Without a usable "time" field the guesser's time falls
										// back to FingerPaint's start time divided by 1000.
										timeTaken = (int) (((FingerPaint) ac).getStartTime() / 1000);
									}
								} catch (Exception e) {
									timeTaken = (int) (((FingerPaint) ac).getStartTime() / 1000);
								}
								int points = calculatePoints(timeTaken);
								players.get(i).score = players.get(i).score + points;
								players.get(i).team = 1;
								sendUpdatedPoints(i, points);
								i = ApplicationManager.getPlayerProfile().getPlayerCount();
							}
						}
						// Each counted guess lowers the drawer's next reward tier.
						scoreTier = scoreTier - 1;
					}
					// The completion check runs even for a guess from another round, as long as
					// this device is drawing.
					checkRoundComplete();
					if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
						((FingerPaint) ApplicationManager.getCurrentActivity()).refreshLayout();
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoltadorLog.logInfo("------------------------------------------ USER GUESSED CUSTOM EVENT - END --------------------------------------------------");
		} else if (event.code.byteValue() == 28) {
			// Code 28 copies the drawer's and the guesser's scores into their slots and marks the
			// guesser as having guessed; the guesser's own device also shows the points gained.
			SoltadorLog.logInfo("------------------------------------------ UPDATE POINT CUSTOM EVENT - START --------------------------------------------------");

			RoomState room = ApplicationManager.getPlayerProfile();
			ArrayList<PlayerSlot> players = room.getPlayers();
			Activity ac = ApplicationManager.getCurrentActivity();
			try {
				JSONObject jsonObject = new JSONObject(event.parameters.get((byte) -11).toString());
				jsonObject = new JSONObject(jsonObject.getString("data"));

				JSONObject serverObj = jsonObject.getJSONObject("server");
				JSONObject usrObj = jsonObject.getJSONObject("user");
				int points = jsonObject.getInt("points");
				for (int i = 0; i < room.getPlayerCount(); i++) {
					if (players.get(i).position == serverObj.getInt("userId")) {
						players.get(i).score = serverObj.getInt("score");
					} else if (players.get(i).position == usrObj.getInt("userId")) {
						players.get(i).score = usrObj.getInt("score");
						players.get(i).team = 1;
					}
				}

				if (players.get(0).position == usrObj.getInt("userId")) {
					if (points > 1) {
						((FingerPaint) ac).showStatusMessage("You get " + points + " points!", 2);
					} else {
						((FingerPaint) ac).showStatusMessage("You get " + points + " point!", 2);
					}
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
				((FingerPaint) ApplicationManager.getCurrentActivity()).refreshLayout();
			}
			SoltadorLog.logInfo("------------------------------------------ UPDATE POINT CUSTOM EVENT - END --------------------------------------------------");
		} else if (event.code.byteValue() == 29) {
			// Code 29 is a warning for userId; for the local player the first warning shows a
			// notice, and the second resets the count, adds the room name to the banned list,
			// stores that list as a JSON array under BannedRoomOnADay and kicks.
			SoltadorLog.logInfo("EV_BAN_USER :"
					+ event.parameters.get((byte) -11));

			try {
				JSONObject jsnObj = new JSONObject(event.parameters.get((byte) -11).toString());
				jsnObj = new JSONObject(jsnObj.getString("data"));
				Activity ac = ApplicationManager.getCurrentActivity();
				if (jsnObj.getInt("userId") == ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).position) {
					warningCount++;
					SoltadorLog.logInfo("Kick :" + warningCount);
					if (warningCount < 2) {
						if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
							((FingerPaint) ac).showStatusMessage(
									"You have received a warning! If you receive two or more warnings, you will be removed from this room.",
									4);
						}
					} else if (warningCount >= 2) {

						warningCount = 0;
						ApplicationManager.bannedRooms.add(ApplicationManager.getGameSettings().getCurrentRoom().getName());
						try {
							ApplicationManager
									.getPreferences()
									.edit()
									.putString("BannedRoomOnADay",
											new JSONArray(ApplicationManager.bannedRooms).toString()).commit();
						} catch (Exception e) {
							e.printStackTrace();
						}

						((FingerPaint) ac).kick();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (event.code.byteValue() == 32) {
			// Code 32 acts only when it names the local player with reason code 999: the account
			// flags are written to preferences and the player is kicked.
			SoltadorLog.logInfo("EV_BLACKLIST_ME :"
					+ event.parameters.get((byte) -11));

			try {
				JSONObject cObj = new JSONObject(event.parameters.get((byte) -11).toString());
				cObj = new JSONObject(cObj.getString("data"));
				Activity ac = ApplicationManager.getCurrentActivity();

				if (cObj.getInt("userId") == ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).position
						&& cObj.getInt("reasonCode") == 999) {

					ApplicationManager.getPreferences().edit().putString("blackListRemark", "999").commit();
					ApplicationManager.getPreferences().edit().putString("accountStatus", "blacklisted").commit();
					ApplicationManager.getPreferences().edit().putInt("PendingBlackListCall", 1).commit();
					((FingerPaint) ac).kick();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (event.code.byteValue() == 30) {
			// Code 30 delivers the drawer's keyword and clues and is applied only when its roundNo
			// equals the local turn; clues are inserted in the order sent.
			SoltadorLog.logInfo("KEYWORD :"
					+ (event.parameters.get((byte) -11)));
			RoomState player = ApplicationManager.getPlayerProfile();
			try {
				JSONObject startObj = new JSONObject(event.parameters.get((byte) -11).toString());
				startObj = new JSONObject(startObj.getString("data"));
				if (player.getTurn() == startObj.getInt("roundNo")) {
					ApplicationManager.getClues().clear();
					ApplicationManager.setKeyword(startObj.getString("keyWord"));
					if (startObj.has("clue") && startObj.getJSONArray("clue") != null) {
						ApplicationManager.getClues().clear();
						JSONArray clueArray = startObj.getJSONArray("clue");
						for (int k = 0; k < clueArray.length(); k++) {
							ApplicationManager.getClues().add(k, clueArray.getString(k));
						}
						SoltadorLog.logInfo(ApplicationManager.getClues().toString());
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (event.code.byteValue() == -26
				|| event.code.byteValue() == -27) {
			// Room list and room updates are only forwarded to ApplicationManager.
			ApplicationManager.onRoomListUpdate();
		} else if (event.code.byteValue() == -3) {
			ApplicationManager.onRoomUpdate();
		} else if (event.code.byteValue() == -1) {
			// A join that pushes the room past max_roomusers (default 8) matters only while this
			// device has not joined yet (slot 0 position -1) and the main menu is showing: local
			// state is reset, the room is left, and quick play is retried. Joins within the limit
			// go to onPlayerJoined.
			SoltadorLog.logInfo("------------------------------------------ GAME PLAYER JOIN EVENT - START ------------------------------------------------");

			int actorNr = 0;
			if (event.parameters.containsKey((byte) -2))
				actorNr = ((Integer) event.parameters.get((byte) -2)).intValue();
			int playerCount = ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size();
			SoltadorLog.logInfo("Player Joined : " + actorNr);
			SoltadorLog.logInfo("No of player in the room : " + playerCount);
			PlayerSlot player = (PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0);

			if (playerCount > ApplicationManager.getPreferences().getInt("max_roomusers", 8)) {
				if (player.position == -1) {
					SoltadorLog.logInfo("Housefull");
					Activity ac = ApplicationManager.getCurrentActivity();
					if (ac instanceof MainMenu) {
						ApplicationManager.getPlayerProfile().reset();
						ApplicationManager.getGameSettings().clearPlayerIds();
						ApplicationManager.getGameSettings().stopRoundTimer();
						// The wait dialog is closed here only when the leave request was not
						// issued.
						if (!ApplicationManager.getGameSettings().opLeaveRoom()) {
							DialogHelper.dismiss();
						}
						((MainMenu) ac).retryQuickPlay();
						((MainMenu) ac).loadAvailableRooms();
					}
				}
			} else {
				ApplicationManager.onPlayerJoining();
				onPlayerJoined(actorNr, playerCount);
				SoltadorLog.logInfo("------------------------------------------ GAME PLAYER JOIN EVENT - END --------------------------------------------------");
			}
		} else if (event.code.byteValue() == -2) {
			// A room without a player map counts as empty, which onPlayerLeft treats like any
			// other count.
			SoltadorLog.logInfo("------------------------------------------ GAME PLAYER LEAVE EVENT - START ------------------------------------------------");
			ApplicationManager.onPlayerLeaving();

			int actorNr = 0;
			if (event.parameters.containsKey((byte) -2))
				actorNr = ((Integer) event.parameters.get((byte) -2)).intValue();
			TypeMap player = ApplicationManager.getGameSettings().getCurrentRoom().getPlayers();
			int playerCount = player == null ? 0 : player.size();
			onPlayerLeft(actorNr, playerCount);
			SoltadorLog.logInfo("------------------------------------------ GAME PLAYER LEAVE EVENT - END --------------------------------------------------");
		}

	}

	@Override
	public void onOperationResponse(SessionMessage message) {
		super.onOperationResponse(message);
		switch (message.operationCode) {
			case -29:
				SoltadorLog.logInfo("onOperationRes -- CreateGame");

				break;
			case -30:
				SoltadorLog.logInfo("onOperationRes -- JoinGame");
				break;
			case -31:
				SoltadorLog.logInfo(message.debugMessage + " : " + message.returnCode + " : " + message.parameters.toString());
				SoltadorLog.logInfo("onOperationRes -- JoinRandomGame");
				// A failed random join with this return code and "No match found" creates a room
				// from the properties kept by joinRandomRoom.
				if (message.returnCode == 32760) {
					if (message.debugMessage != null && message.debugMessage.contains("No match found")) {
						DialogHelper.dismiss();
						Activity ac = ApplicationManager.getCurrentActivity();
						if (ac instanceof MainMenu) {
							((MainMenu) ac).createRandomRoom(joinParams);
						}
					}
				}
				break;
			case -28:
				SoltadorLog.logInfo("onOperationRes -- LeaveLobby");
				break;
			case -27:
				SoltadorLog.logInfo("onOperationRes -- JoinLobby");
				// Joining the lobby closes the wait dialog and notifies ApplicationManager.
				DialogHelper.dismiss();
				ApplicationManager.onLobbyJoined();
				break;
			case -26:
				SoltadorLog.logInfo("onOperationRes -- Authenticate");
				break;
			case -2:
				SoltadorLog.logInfo("onOperationRes -- Leave");
				DialogHelper.dismiss();
				break;
			case -3:
				SoltadorLog.logInfo("onOperationRes -- RaiseEvent");
				break;
			case -4:
				SoltadorLog.logInfo("onOperationRes -- setproperty");
				break;
			case -5:
				SoltadorLog.logInfo("onOperationRes -- getproperty");
				break;
		}
		ApplicationManager.onNetworkActivity();

	}

	@Override
	public void onEvent(ConnectionEvent event) {
		super.onEvent(event);
		ApplicationManager.onNetworkActivity();
		switch (event) {

			case Connect:
				if (getState() == PeerState.ConnectedToMaster) {
					SoltadorLog.logInfo("staus -- connect");
				}
				break;
			case Disconnect:
				if (getState() == PeerState.Disconnecting) {
					ApplicationManager.onConnectionLost();
					SoltadorLog.logInfo("staus -- Disconnect");
				}
				break;
			case DisconnectByServerLogic:
				SoltadorLog.logInfo("staus -- disconnected by server logic");
				ApplicationManager.onConnectionLost();
				break;
			case DisconnectByServer:
				SoltadorLog.logInfo("staus -- disconnectByServer");
				ApplicationManager.onConnectionLost();
				break;
			case TimeoutDisconnect:
				SoltadorLog.logInfo("staus -- Time out");
				ApplicationManager.onConnectionLost();
				break;

		}
	}

	/**
	 * The room name is the "room" value plus "_" and the current time in milliseconds, so repeated
	 * creations with the same properties get different names; the map goes along as room
	 * properties with the key list {"room"}.
	 */
	public void createRandomRoom(HashMap obj) {
		playerIds.clear();
		SoltadorLog.logInfo("create random room : " + obj);
		DialogHelper.createAppDialog("Please wait...").show();
		String[] keys = {"room"};

		createRoom(obj.get("room") + "_" + new Date().getTime(), true, true, (byte) 0, obj, keys);
	}

	/**
	 * Returns whether the join request was issued, showing the wait dialog only when none is open
	 * yet.
	 */
	public boolean joinRoom(String roomId) {
		playerIds.clear();
		SoltadorLog.logInfo("Join room");
		boolean ret = false;
		if (joinRoom(roomId, getLocalPlayer().customProperties)) {
			if (DialogHelper.dialog == null)
				DialogHelper.createAppDialog("Please wait...").show();
			ret = true;
		}
		return ret;
	}

	/**
	 * Quick play: joins any room holding these properties; on "No match found" they go back to the
	 * main menu, which creates such a room.
	 */
	public boolean joinRandomRoom(HashMap params) {
		// joinParams is kept for the "No match found" reply handled in onOperationResponse.
		playerIds.clear();
		joinParams = params;
		return joinRandomRoom(params, (byte) 0);
	}

	public void leaveRoom() {
		opLeaveRoom();
	}

	/**
	 * Builds the catch-up payload for a late joiner: milliseconds since roundStartTime, turn, game
	 * id (room name, or the current time when empty), the addressed actor, keyword, clues only
	 * when exactly three exist, and the drawer's name and avatar. It is broadcast, and receivers
	 * other than actor ignore it.
	 */
	public void sendGameDetail(int actor) {
		SoltadorLog.logInfo("------ SEND GAME DETAIL");
		JSONObject data = new JSONObject();
		try {
			int timeDiff = (int) (new Date().getTime() - ApplicationManager.getGameSettings().roundStartTime);
			PlayerSlot player = (PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0);
			data.put("elapsedTime", timeDiff);
			data.put("roundNo", ApplicationManager.getPlayerProfile().getTurn());
			if (ApplicationManager.getPlayerProfile().getRoomName() != null
					&& !ApplicationManager.getPlayerProfile().getRoomName().equals(""))
				data.put("gameId", ApplicationManager.getPlayerProfile().getRoomName());
			else
				data.put("gameId", new Long(new Date().getTime()).toString());
			data.put("userId", actor);
			data.put("keyWord", ApplicationManager.getKeyword());
			if (ApplicationManager.getClues().size() == 3)
				data.put("clue", new JSONArray(ApplicationManager.getClues()));
			JSONObject server = new JSONObject();
			server.put("userName", player.name);
			server.put("avatarURL", player.tag);

			data.put("server", server);

			ApplicationManager.getGameSettings().sendEvent((byte) 25, data, true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void createRoom(String roomId) {
		SoltadorLog.logInfo("Create room");
		playerIds.clear();
		DialogHelper.createAppDialog("Please wait...").show();
		// Rooms created here carry no custom properties.
		createRoom(roomId, true, true, (byte) 0, null, new String[]{"room"});
	}

	/**
	 * Starts the round timer and records the round start time.
	 */
	public void startRoundTimer() {
		if (roundTimer != null)
			stopRoundTimer();
		roundTimer = Executors.newSingleThreadScheduledExecutor();
		ChooseServerRunnable roundTimerCall = new ChooseServerRunnable(this);
		// This delay is in seconds, unlike the millisecond delays of the other timers;
		// roundStartTime is recorded right after scheduling.
		roundTimer.schedule(roundTimerCall, ApplicationManager.getPreferences().getInt("round_duration", 60), TimeUnit.SECONDS);
		roundStartTime = new Date().getTime();
	}

	/**
	 * Sends the current drawing only to actorId, and only when FingerPaint has at least one
	 * stroke; roundNo lets the receiver drop it if the turn has moved on.
	 */
	public void sendDrawingData(int actorId) {
		if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
			JSONArray obj = ((FingerPaint) ApplicationManager.getCurrentActivity()).getDrawingData();
			if (obj != null && obj.length() > 0) {
				JSONObject data = new JSONObject();
				try {
					data.put("drawingData", obj);
					data.put("roundNo", ApplicationManager.getPlayerProfile().getTurn());
					ApplicationManager.getGameSettings().sendEventToServer((byte) 31, data, true, actorId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public void sendJoinLeaveMessage(String message) {
		SoltadorLog.logInfo("------ PLAYER JOIN / LEAVE ");
		JSONObject data = new JSONObject();
		try {
			// The local player's name is prefixed, so message must supply the rest of the
			// sentence, including its leading space.
			data.put("message", ((PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0)).name + message);
			data.put("type", "userJoinLeave");
			ApplicationManager.getGameSettings().sendEvent((byte) 20, data, true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Setting the field to null makes a second call do nothing and makes getStatus return null.
	 */
	public void stopRoundTimer() {
		if (roundTimer != null && !roundTimer.isShutdown()) {
			SoltadorLog.logInfo("Timer Stoped");
			roundTimer.shutdown();
			roundTimer.shutdownNow();
			roundTimer = null;
		}
	}

	public void sendSkipMessage(String message) {
		JSONObject data = new JSONObject();
		try {
			data.put("message", message + " has skipped their turn");
			data.put("type", "gameRoundEnd");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The event is sent even when building the payload failed, with whatever fields were set.
		ApplicationManager.getGameSettings().sendEvent((byte) 20, data, true);
	}

	public void stopBackupTimer() {
		if (backupTimer != null && !backupTimer.isShutdown()) {
			SoltadorLog.logInfo("Timer Stoped");
			backupTimer.shutdown();
			backupTimer.shutdownNow();
			backupTimer = null;
		}
	}

	/**
	 * Fallback turn change, run at most while the turn is 10 or less and with another player
	 * present: the device whose actor follows serverId in sorted order starts the next round. With
	 * playerIds [3, 5, 8] and serverId 8, index 2 + 1 = 3 wraps to 0, so actor 3 sends server
	 * info; a serverId missing from the list gives -1 + 1 = 0, the first actor.
	 */
	public void rotateTurn() {
		if (backupTimer != null)
			stopBackupTimer();

		ArrayList<PlayerSlot> playerArray = ApplicationManager.getPlayerProfile().getPlayers();

		if (ApplicationManager.getPlayerProfile().getTurn() <= 10 && playerIds.size() > 0
				&& ApplicationManager.getPlayerProfile().getPlayerCount() > 1) {
			// every device picks the same player: the one after the room's drawer in the sorted order
			int next = playerIds.indexOf(getCurrentRoom().getCustomProperties().get("serverId")) + 1;
			if (((Integer) playerIds.get(next % playerIds.size())).intValue() == playerArray.get(0).position) {
				sendServerInfo();
			}
		}
	}

	public void clearPlayerIds() {
		playerIds.clear();
	}

	public void endRoundAndPoll() {
		// The result is announced first because it reads keyword, names and guessed flags, which
		// the next-drawer or game-end steps reset.
		sendRoundResult();
		pollNextServer();
	}

	/**
	 * Makes the local player the drawer: the round timer starts and stamps roundStartTime, slot 0
	 * becomes ready, serverId is set to the local actor, the turn goes up by one and keyword and
	 * clues are cleared before event 23 carries turn, game id and player details to the room.
	 */
	public void sendServerInfo() {
		SoltadorLog.logInfo("------ SEND SERVER INFO");
		JSONObject data = new JSONObject();
		int elapsedTime = 0;
		try {
			startRoundTimer();
			PlayerSlot player = (PlayerSlot) ApplicationManager.getPlayerProfile().getPlayers().get(0);
			player.ready = true;
			ApplicationManager.getGameSettings().sendServerId(player.position);
			// Measured right after startRoundTimer stamped roundStartTime, this elapsed time is
			// close to 0, so the backup timer below waits about a full round plus 30 s.
			elapsedTime = (int) (new Date().getTime() - ApplicationManager.getGameSettings().roundStartTime);
			int tu = ApplicationManager.getPlayerProfile().getTurn();
			ApplicationManager.getPlayerProfile().setTurn(tu + 1);
			ApplicationManager.setKeyword("");
			ApplicationManager.getClues().clear();
			JSONObject usr = new JSONObject();
			data.put("elapsedTime", elapsedTime);
			data.put("roundNo", ApplicationManager.getPlayerProfile().getTurn());
			if (ApplicationManager.getPlayerProfile().getRoomName() != null
					&& !ApplicationManager.getPlayerProfile().getRoomName().equals(""))
				data.put("gameId", ApplicationManager.getPlayerProfile().getRoomName());
			else
				data.put("gameId", new Long(new Date().getTime()).toString());
			usr.put("userName", player.name);
			usr.put("userId", player.position);
			usr.put("score", player.score);
			usr.put("isWon", player.team);
			usr.put("isPlaying", player.ready);
			usr.put("device", player.state);
			usr.put("avatarURL", player.tag);
			data.put("user", usr);
			sendEvent((byte) 23, data, true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
			((FingerPaint) ApplicationManager.getCurrentActivity()).clearPaint();
			((FingerPaint) ApplicationManager.getCurrentActivity()).showCoinsGained(7);
			((FingerPaint) ApplicationManager.getCurrentActivity()).showRoundCount();
			// the drawer draws and chooses the word
			((FingerPaint) ApplicationManager.getCurrentActivity()).becomeServer();
			((FingerPaint) ApplicationManager.getCurrentActivity()).startNewRound();
			ApplicationManager.getPaintView().clearDrawing();
			startBackupTimer(elapsedTime);
		}

	}

	/**
	 * Clues are built from the current keyword before sending, so the keyword must already be set;
	 * event 30 carries keyword, turn and clue list.
	 */
	public void sendWordToGuess() {
		SoltadorLog.logInfo("------ SEND WORD TO GUESS");
		pickClue();
		JSONObject data = new JSONObject();
		try {
			data.put("keyWord", ApplicationManager.getKeyword());
			data.put("roundNo", ApplicationManager.getPlayerProfile().getTurn());
			data.put("clue", new JSONArray(ApplicationManager.getClues()));
			ApplicationManager.getGameSettings().sendEvent((byte) 30, data, true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/** Where the key's character at the index stands in a clue, in which each letter is "_ " and any other character itself. */
	private static int cluePosition(int index) {
		// For "ice cream" and index 4, the prefix "ice " becomes "_ _ _  " of length 7, which is
		// where the c of "cream" sits in the clue "_ _ _  _ _ _ _ _ ".
		return ApplicationManager.getKeyword().substring(0, index).replaceAll("[a-zA-Z]", "_ ").length();
	}

	/**
	 * Builds three clues from the keyword, the first fully masked; for keywords up to 6 characters
	 * the next two reveal one and then two positions, for longer ones two and then four. Picks are
	 * removed from the shuffled index list, so revealed positions are distinct, and a picked
	 * non-letter shows unchanged. For "cat" the clues could be "_ _ _ ", "_ a _ ", "c a _ ". An
	 * empty keyword leaves the list empty.
	 */
	public void pickClue() {
		ApplicationManager.getClues().clear();
		Random randomGen = new Random();
		int firstPick, secondPick;
		Log.d("SHUFFLE", ApplicationManager.getKeyword());
		if (ApplicationManager.getKeyword().length() > 0) {
			ArrayList numbers = new ArrayList();
			for (int k = 0; k < ApplicationManager.getKeyword().length(); k++) {
				numbers.add(k);
			}
			Collections.shuffle(numbers);

			if (ApplicationManager.getKeyword().length() <= 6) {
				StringBuilder builder = new StringBuilder(ApplicationManager.getKeyword().replaceAll("[a-zA-Z]", "_ "));
				ApplicationManager.getClues().add(builder.toString());
				firstPick = randomGen.nextInt(numbers.size());
				int numbersIndex = (Integer) numbers.get(firstPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				ApplicationManager.getClues().add(builder.toString());
				numbers.remove(firstPick);
				secondPick = randomGen.nextInt(numbers.size());
				numbersIndex = (Integer) numbers.get(secondPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				ApplicationManager.getClues().add(builder.toString());
				numbers.clear();
			} else {
				StringBuilder builder = new StringBuilder(ApplicationManager.getKeyword().replaceAll("[a-zA-Z]", "_ "));
				ApplicationManager.getClues().add(builder.toString());
				firstPick = randomGen.nextInt(numbers.size());
				int numbersIndex = (Integer) numbers.get(firstPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				numbers.remove(firstPick);
				secondPick = randomGen.nextInt(numbers.size());

				numbersIndex = (Integer) numbers.get(secondPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				ApplicationManager.getClues().add(builder.toString());
				numbers.remove(secondPick);

				firstPick = randomGen.nextInt(numbers.size());
				numbersIndex = (Integer) numbers.get(firstPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				numbers.remove(firstPick);

				secondPick = randomGen.nextInt(numbers.size());

				numbersIndex = (Integer) numbers.get(secondPick);
				builder.setCharAt(cluePosition(numbersIndex), ApplicationManager.getKeyword().charAt(numbersIndex));
				ApplicationManager.getClues().add(builder.toString());
				numbers.remove(secondPick);

				numbers.clear();
			}
			Log.d("SHUFFLE", ApplicationManager.getClues().toString());
		}
	}

	/**
	 * Broadcasts the round outcome as an event-20 message from the drawer's view: everyone
	 * guessed, some named players guessed, or nobody did, with a plain timeout text when no
	 * keyword was chosen. In rooms of more than 4 players where at least half of all players,
	 * drawer included, guessed, the drawing is passed to FingerPaint.setDrawingData; 6 players
	 * with 3 guessers gives 0.5 and qualifies, 5 with 2 gives 0.4 and does not.
	 */
	public void sendRoundResult() {
		RoomState player1 = ApplicationManager.getPlayerProfile();

		ArrayList toGuess = new ArrayList();
		for (int i = 1; i < player1.getPlayerCount(); i++) {
			if (((PlayerSlot) player1.getPlayers().get(i)).team == 1) {
				toGuess.add(((PlayerSlot) player1.getPlayers().get(i)).name);
			}

		}
		try {
			JSONObject data = new JSONObject();
			if (toGuess.size() >= 1 && player1.getPlayerCount() - 1 == toGuess.size()) {
				data.put("message", "Hurray! Everyone found the correct answer for "
						+ ((PlayerSlot) player1.getPlayers().get(0)).name + "'s word: " + ApplicationManager.getKeyword());
			} else if ((toGuess.size() >= 1)) {
				data.put("message", "Timeout! This round has ended. "
						+ toGuess.toString().replace("[", "").replace("]", "") + " found the correct answer for "
						+ ((PlayerSlot) player1.getPlayers().get(0)).name + "'s word: " + ApplicationManager.getKeyword());
			} else {
				if (ApplicationManager.getKeyword().equalsIgnoreCase("")) {
					data.put("message", "Timeout!.This round was ended.");
				} else {
					data.put("message", "Timeout! None found " + ((PlayerSlot) player1.getPlayers().get(0)).name
							+ "'s word. The word was: " + ApplicationManager.getKeyword());
				}
			}
			data.put("type", "gameRoundEnd");

			ApplicationManager.getGameSettings().sendEvent((byte) 20, data, true);

			SoltadorLog.logInfo(((float) toGuess.size()) / player1.getPlayerCount() + " ");
			if (player1.getPlayerCount() > 4 && ((float) toGuess.size()) / player1.getPlayerCount() >= 0.5) {
				int foundCount = toGuess.size();
				int playerSize = player1.getPlayerCount();
				if (ApplicationManager.getCurrentActivity() instanceof FingerPaint) {
					JSONArray stackDrawing = ((FingerPaint) ApplicationManager.getCurrentActivity()).getDrawingData();
					((FingerPaint) ApplicationManager.getCurrentActivity()).setDrawingData(foundCount, playerSize,
							stackDrawing, ApplicationManager.getKeyword());
				}
				SoltadorLog.logInfo("send drawing data to server");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the round when every other player has guessed the word.
	 */
	public void checkRoundComplete() {
		// A team value of 0 marks a player who has not guessed yet; slot 0, the drawer, is not
		// checked.
		boolean complete = true;
		ArrayList<PlayerSlot> arrayList = ApplicationManager.getPlayerProfile().getPlayers();
		for (int i = 1; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
			if (arrayList.get(i).team == 0) {
				complete = false;
			}
		}
		// With the local player alone the loop checks nothing, so the count guard stops an empty
		// room from ending rounds; the round timer is stopped before the round ends here.
		if (complete && ApplicationManager.getPlayerProfile().getPlayerCount() > 1) {
			stopRoundTimer();
			endRoundAndPoll();
		}
	}

	public long getRoundStartTime() {
		return roundStartTime;
	}

	/**
	 * A round that started the given milliseconds ago on the drawer's side.
	 */
	public void onRoundStarted(long elapsedTime) {
		roundStartTime = new Date().getTime() - elapsedTime;
	}

	/**
	 * Milliseconds left of the round that started at roundStartTime.
	 */
	public long getRemainingTime() {
		// With round_duration 60 and a round started 45000 ms ago this gives 15000; the value
		// turns negative once the round has run over.
		return ApplicationManager.getPreferences().getInt("round_duration", 60) * 1000L - (new Date().getTime() - roundStartTime);
	}

	/**
	 * Time spent away from the round does not count against it.
	 */
	public void addElapsedTime(long elapsedTime) {
		// Moving the start later by the time spent away lengthens what getRemainingTime reports by
		// the same amount.
		roundStartTime += elapsedTime;
	}

	/**
	 * The room's state stays in this client while the screen is away; nothing more to keep.
	 */
	public void saveState() {
	}

	/**
	 * "roundstart" while this client times a round, else null.
	 */
	public String getStatus() {
		return roundTimer != null ? "roundstart" : null;
	}

	/**
	 * No player has found the word yet.
	 */
	public void clearGuesses() {
		for (int i = 0; i < ApplicationManager.getPlayerProfile().getPlayerCount(); i++) {
			ApplicationManager.getPlayerProfile().getPlayers().get(i).team = 0;
		}
	}

	/**
	 * The local player (slot 0) guesses unless it is the drawer.
	 */
	public boolean getIsGuesser() {
		// A drawing local player has ready true, so this is false exactly while the local player
		// draws.
		return !ApplicationManager.getPlayerProfile().getPlayers().get(0).ready;
	}

	/**
	 * Stops the timers and forgets the room's players.
	 */
	public void reset() {
		stopAllTimers();
		clearPlayerIds();
	}

	public void stopAllTimers() {
		stopRoundTimer();
		stopBackupTimer();
		// serverTimer and detailTimer are shut down inline here, in the same way as the round and
		// backup timers.
		if (serverTimer != null && !serverTimer.isShutdown()) {
			serverTimer.shutdown();
			serverTimer.shutdownNow();
			serverTimer = null;
		}
		if (detailTimer != null && !detailTimer.isShutdown()) {
			detailTimer.shutdown();
			detailTimer.shutdownNow();
			detailTimer = null;
		}
	}

	@Override
	public void run() {
		setMasterServerAddress(ApplicationManager.getPreferences().getString("photon_url", "app.exitgamescloud.com")
				+ ":5055");
		connectToMaster("YOUR_PHOTON_APP_ID",
				ApplicationManager.getPreferences().getString("photon_version", "v1.0"), "android");
		while (true) {
			try {
				service();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(20);
				if (ApplicationManager.getCurrentActivity() instanceof MainMenu) {
					((MainMenu) ApplicationManager.getCurrentActivity()).refreshOnlineCountUi();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
