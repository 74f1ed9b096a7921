/*
 * Loads four leaderboards from one XML reply of the web API and shows one at a time in a list,
 * with the player's own row beneath it. onCreate wires the four tab buttons and the back button to
 * onClick and starts a LeaderBoardLoadTask. loadLeaderboard() fills the per-period lists and own
 * entries, and showLeaderboard() reads them each time a tab is picked. A period absent from the
 * reply keeps its fields null and shows as an empty board.
 */
package com.soltador.SketchWFriendsFree;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltador.common.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Daily, weekly, monthly and all-time leaderboards from the game's web API (method
 * getleaderboard), one tab each, with the player's own entry under the list.
 */
public class LeaderBoard extends TrackedActivity implements View.OnClickListener {
	ProgressDialog progressDialog;
	TextView noDataText, noScoreText;
	View playerInfoLayout;
	/**
	 * Holds one list of LeaderBoardEntry per period, in reply order. A list stays null until
	 * loadLeaderboard() finds a board with that period.
	 */
	ArrayList dailyUsers, weeklyUsers, monthlyUsers, allTimeUsers;
	/**
	 * Holds the player's own row on each board, or null when that board has no me element.
	 */
	LeaderBoardEntry myDailyEntry, myWeeklyEntry, myMonthlyEntry, myAllTimeEntry;

	private ListView list;
	private TextView myRank, myName, myScore;
	private ImageLoader imageLoader;
	/**
	 * Holds the id of the last tab clicked. The daily board shows until another tab is chosen, and
	 * any id other than the weekly, monthly or all-time button also falls back to daily.
	 */
	private int selectedTab = R.id.lbDailyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leaderboard);
		imageLoader = ImageLoader.getInstance();
		// The image loader is one instance for the process, so init is skipped when another screen
		// has already set it up.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		list = (ListView) findViewById(R.id.lbList);
		noDataText = (TextView) findViewById(R.id.lbNoData);
		noScoreText = (TextView) findViewById(R.id.lbNoScore);
		playerInfoLayout = findViewById(R.id.lbPlayerInfo);
		myRank = (TextView) findViewById(R.id.lbMyRank);
		myName = (TextView) findViewById(R.id.lbMyName);
		myScore = (TextView) findViewById(R.id.lbMyScore);
		for (int id : new int[] { R.id.lbDailyBtn, R.id.lbWeeklyBtn, R.id.lbMonthlyBtn, R.id.lbAllTimeBtn, R.id.lbBackBtn }) {
			findViewById(id).setOnClickListener(this);
		}
		new LeaderBoardLoadTask(this).execute();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.lbBackBtn) {
			finish();
		} else {
			selectedTab = v.getId();
			showLeaderboard();
		}
	}

	/** Reads the four boards from the web API; runs on a worker thread. */
	void loadLeaderboard() throws IOException, SAXException, ParserConfigurationException {
		// The base address comes from the Api_Url preference, with a built-in default, and the
		// fixed REST path is appended to it.
		String url = AppUtils.getPrefString(this, "Api_Url", "https://drawing-game.example/") + "app/SketchWFriends/scripts/public/api/rest";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(60 * 1000);
		connection.setReadTimeout(60 * 1000);
		// With output enabled and a body written, HttpURLConnection sends a POST carrying the form
		// below.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		// The uuid is URL-encoded, so the form body stays well formed whatever characters it
		// holds.
		out.write(("method=getleaderboard&uuid=" + URLEncoder.encode(AppUtils.getUuid(this), "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		in.close();
		// Each board element holds entry elements for the ranking and at most one me element for
		// the player, of which only the first is read.
		NodeList boards = doc.getElementsByTagName("board");
		for (int i = 0; i < boards.getLength(); i++) {
			Element board = (Element) boards.item(i);
			ArrayList users = new ArrayList();
			NodeList entries = board.getElementsByTagName("entry");
			for (int j = 0; j < entries.getLength(); j++) {
				users.add(toEntry((Element) entries.item(j)));
			}
			NodeList mine = board.getElementsByTagName("me");
			LeaderBoardEntry me = mine.getLength() > 0 ? toEntry((Element) mine.item(0)) : null;
			// Boards are matched by their period attribute. An unknown period is dropped, and a
			// repeated one overwrites the earlier board.
			String period = board.getAttribute("period");
			if (period.equals("daily")) {
				dailyUsers = users;
				myDailyEntry = me;
			} else if (period.equals("weekly")) {
				weeklyUsers = users;
				myWeeklyEntry = me;
			} else if (period.equals("monthly")) {
				monthlyUsers = users;
				myMonthlyEntry = me;
			} else if (period.equals("alltime")) {
				allTimeUsers = users;
				myAllTimeEntry = me;
			}
		}
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so no field of the entry
	 * is ever null.
	 */
	private static LeaderBoardEntry toEntry(Element element) {
		LeaderBoardEntry entry = new LeaderBoardEntry();
		entry.rank = element.getAttribute("rank");
		entry.name = element.getAttribute("name");
		entry.score = element.getAttribute("score");
		entry.wins = element.getAttribute("wins");
		entry.pictureUrl = element.getAttribute("pictureUrl");
		return entry;
	}

	/** Shows the selected tab's board and the player's own entry on it. */
	void showLeaderboard() {
		// Starts from the daily values, so an unrecognised tab id shows the daily board.
		ArrayList users = dailyUsers;
		LeaderBoardEntry me = myDailyEntry;
		if (selectedTab == R.id.lbWeeklyBtn) {
			users = weeklyUsers;
			me = myWeeklyEntry;
		} else if (selectedTab == R.id.lbMonthlyBtn) {
			users = monthlyUsers;
			me = myMonthlyEntry;
		} else if (selectedTab == R.id.lbAllTimeBtn) {
			users = allTimeUsers;
			me = myAllTimeEntry;
		}
		// A board that never loaded is shown as an empty list rather than handing null to the
		// adapter.
		if (users == null) {
			users = new ArrayList();
		}
		list.setAdapter(new ScoreListAdapter(this, users, imageLoader));
		// The no-data text shows only for an empty board, e.g. one whose reply had a board element
		// without entries.
		noDataText.setVisibility(users.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		// The player strip always shows. With no own row on this board, the no-score text appears
		// and the rank, name and score are blanked.
		playerInfoLayout.setVisibility(View.VISIBLE);
		noScoreText.setVisibility(me == null ? View.VISIBLE : View.INVISIBLE);
		myRank.setText(me == null ? "" : me.rank);
		myName.setText(me == null ? "" : me.name);
		myScore.setText(me == null ? "" : me.score);
	}
}
