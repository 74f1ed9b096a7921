/*
 * Loads the leaderboard for a LeaderBoard screen off the UI thread, then shows either the board or
 * a no-data state. onPreExecute shows a progress dialog if none exists and drops the daily,
 * weekly, monthly and all-time user lists and the player's own entries, so nothing from a previous
 * load stays on screen. Both completion callbacks route into showResult, which dismisses the
 * dialog on either outcome.
 */
package com.soltador.SketchWFriendsFree;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class LeaderBoardLoadTask extends AsyncTask <Void,Integer, Boolean> {

	final LeaderBoard board;

	LeaderBoardLoadTask(LeaderBoard board) {
		this.board = board;
	}


	protected Boolean loadBoard(Void... params) {

		// Stays false unless loadLeaderboard returns without throwing; each caught failure also
		// cancels the task, so onCancelled receives this false.
		boolean status = false;
		try {
			board.loadLeaderboard();
			status = true;
		} catch (IOException e) {
			cancel(true);
		} catch (SAXException e) {
			cancel(true);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			cancel(true);
			e.printStackTrace();
		}

		return status;
	}

	protected void showResult(Boolean result) {
		if(result) {
			board.showLeaderboard();
			if(board.progressDialog!=null && board.progressDialog.isShowing()) {
				board.progressDialog.dismiss();
				board.progressDialog = null;
			}
			cancel(true);
		}
		else {
			
			board.noDataText.setVisibility(TextView.VISIBLE);
			board.playerInfoLayout.setVisibility(TextView.VISIBLE);
			// On failure the no-data text and the player info are shown while the no-score text is
			// hidden.
			board.noScoreText.setVisibility(TextView.INVISIBLE);
			if(board.progressDialog!=null && board.progressDialog.isShowing()) {
				board.progressDialog.dismiss();
				board.progressDialog = null;
			}
			cancel(true);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);		
	}

	// A failed load cancels the task, which then gets here instead of onPostExecute.
	@Override
	protected void onCancelled(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		
		// An existing dialog is reused, so a load started while one is open does not stack a
		// second dialog.
		if(board.progressDialog==null) {
			board.progressDialog = ProgressDialog.show(board,"", 
					"Please Wait...", true,false);
			board.progressDialog.show();
		}
		
		if(board.dailyUsers!=null) {
			board.dailyUsers.clear();
			board.dailyUsers = null;
		}
		if(board.weeklyUsers!=null) {
			board.weeklyUsers.clear();
			board.weeklyUsers = null;
		}
		if(board.monthlyUsers!=null) {
			board.monthlyUsers.clear();
			board.monthlyUsers = null;
		}
		if(board.allTimeUsers!=null) {
			board.allTimeUsers.clear();
			board.allTimeUsers = null;
		}
		
		if(board.myDailyEntry!=null) {
			board.myDailyEntry = null;
		}
		if(board.myWeeklyEntry!=null) {
			board.myWeeklyEntry = null;
		}
		if(board.myMonthlyEntry!=null) {
			board.myMonthlyEntry = null;
		}
		if(board.myAllTimeEntry!=null) {
			board.myAllTimeEntry = null;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadBoard(params);
	}

}
