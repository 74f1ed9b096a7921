/*
 * Runs the screen of one drawing-and-guessing room: it sets up the canvas, tool buttons, chat
 * lines, player list and share buttons, and offers methods that the rest of the game calls to move
 * a round along. Methods meant for game code mostly wrap their view work in runOnUiThread so they
 * can be called from any thread, while sendDrawingToServer, sendFacebookPost, sendProfanityWord
 * and postDrawingToFacebook make blocking HTTP calls on the calling thread. setDrawingData stores
 * the finished drawing and word, sendDrawingToServer uploads and clears them, and the drawing id
 * in its reply lets a post queued from showFacebookPostDialog go out through sendFacebookPost.
 * consumeCoin counts spent coins in the CoinConsumed preference, and sendConsumedCoins reports
 * that count from onStop and showPlayers. The leaving flag, set by leaveRoom and onKeyDown, makes
 * onPause skip saving game state.
 */
package com.soltador.SketchWFriendsFree;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.common.AppUtils;
import com.soltador.game.PlayerSlot;
import com.soltador.promo.CrossPromo;
import com.soltador.shapes.PathShape;
import com.soltador.store.log.SoltadorLog;
import com.soltador.widgets.TimerAnimation;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements PositionListener through onPosition, which resets the tools and uses the given value
 * as the paint colour, and FinishListener through onFinished, which ignores the call. TargetApi
 * only silences lint for newer calls and does not guard them at run time.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FingerPaint extends TrackedActivity implements
		PositionListener,FinishListener {
	TextView roundCountText;
	TextView selectedWordText;
	TextView guessedText1;
	EditText answerEditText;
	GridView colorGrid;
	ProgressBar playTimerBar;
	CountDownTimer countDownTimer;
	TextView marqueeText;
	TextView clueText;
	TextView guessedText;
	AlertDialog brushWidthDialog;
	ImageButton brushButton, helpButton, eraseButton, clearAllButton,
			circleButton, rectButton, lineButton, showListButton,
			hideListButton, leaveButton, hideEchoButton;
	FrameLayout editFrame;
	LinearLayout playerListLayout;
	LinearLayout selectedWordLayout;
	ListView singleCellList;
	ViewFlipper viewFlipper;
	CustomPaintView paintView;
	/**
	 * Set by leaveRoom and by Back or Home in onKeyDown, and reset to false in onCreate; while it
	 * is true, onPause neither hides the keyboard nor saves the game state.
	 */
	boolean leaving;
	/**
	 * Starting progress given to playTimerBar in onCreate; showRoundInfo later sets the bar from
	 * the remaining round time instead.
	 */
	int timerProgress = 0;
	/**
	 * Set to 202 in onCreate; onActivityResult reacts only to request code 1010.
	 */
	int requestCode;
	SoundPool soundPool;
	/**
	 * Sound ids come from soundPool.load in onCreate and are played only when the soundOnOff
	 * preference is true.
	 */
	int useAnswerSoundId;
	int sessionCompleteSoundId;
	int coinConsumedSoundId;
	ImageLoader imageLoader;
	/**
	 * Each dialog field is cleared when its dialog is dismissed here, so a later show builds a
	 * fresh dialog instead of stacking a second copy.
	 */
	Dialog timerDialog;
	Dialog winnerDialog;
	Dialog helpDialog;
	Dialog infoDialog;
	Dialog facebookPostDialog;
	PopupWindow popupWindow;
	TimerAnimation roundTimerView;
	ScheduledExecutorService scheduler = null;
	/**
	 * Set through setStartTime and read back through getStartTime; nothing in this class uses it
	 * otherwise.
	 */
	long startTime;

	ImageView selectedColorView = null;
	Integer selectedColor = null;
	/**
	 * The finished drawing and its word, stored by setDrawingData; sendDrawingToServer clears both
	 * on every path, including its early return, so each stored drawing is uploaded at most once.
	 */
	JSONArray drawingData = null;
	String keyword = "";
	// Facebook permissions
	String[] permissions = new String[] {
		"offline_access",
		"publish_stream",
		"user_photos",
		"photo_upload",
		"email",
		"user_online_presence",
		"friends_online_presence",
	};

	/**
	 * Both Facebook and both Twitter buttons get their icon and an "enable" or "disable" tag from
	 * updateShareButtons.
	 */
	Button meVsBotButton,fbClientShareButton, twitterClientShareButton,fbServerShareButton,twitterServerShareButton;
	//for sharing images twitter and face book
	Bitmap fbPostImage=null;
	/**
	 * drawingId is set from the server reply in sendDrawingToServer; showFacebookPostDialog clears
	 * all four post fields when it does not show, and sendFacebookPost clears them after every
	 * attempt.
	 */
	String drawingId="";
	String fbPostMessage="";
	boolean fbPostPending=false;
	/**
	 * Read from the TW_PREFS_NAME preferences in updateShareButtons to see whether a Twitter token
	 * and secret are stored.
	 */
	SharedPreferences twitterPrefs;
	LinearLayout sharingLayout;
	LinearLayout serverShareLayout;
	Button skipRoundButton;
	/**
	 * The round_duration preference in seconds times 1000, so the default 60 gives 60000;
	 * showRoundInfo divides by it only when it is above zero.
	 */
	long roundDurationMillis;
	/**
	 * Opened in onCreate and closed in onDestroy; sendDrawingToServer uses it to turn category
	 * names into ids.
	 */
	WordDatabase wordManager;
	// Purchases
	PurchaseDatabase coinManager;
	/**
	 * Cancelled with interruption in onPause when set.
	 */
	AsyncTask activeTask;
	// the HTTP client keeps its reply handlers only weakly
	AsyncHttpResponseHandler coinsReply, leaderboardReply;
	/**
	 * Backing list for the player ListView, refilled by both showPlayers and showPlayerList before
	 * a new adapter is set.
	 */
	ArrayList playerNames = new ArrayList();
	ArrayList playerIds = new ArrayList();
	/**
	 * A java.util.Timer, so ticks run on the timer's own thread rather than the UI thread.
	 */
	Timer timer=null;
	private final int maxTimerValue = 20 * 5;
	/**
	 * Milliseconds left in the countdown; tickTimer takes 100 off on each tick and stopTimer
	 * resets it to 0.
	 */
	int timerValue=0;
	/**
	 * Set by startRound before it posts the round runnables, so they can read the value.
	 */
	public long timeRemaining = 0;

	/**
	 * Gets one message per tick with the remaining milliseconds in arg1: a positive value redraws
	 * the timer ring, zero or less stops the Timer. A Handler made without arguments binds to the
	 * looper of the creating thread, the main thread for an activity, so this runs on the UI
	 * thread even though ticks come from the Timer thread. onCreate replaces it with
	 * WordChoiceTimerHandler.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				updateTimerView();
			} else {
				stopTimer();
			}
		}
	};

	/**
	 * Resets the countdown to zero and redraws before cancelling, so the ring shows empty.
	 * Cancelling stops later ticks, but a message already queued can still arrive; it carries arg1
	 * of zero or less and only repeats the reset, since timer is then null.
	 */
	final void stopTimer() {
		Log.v("HAI", "Timer stopped");
		resetTimer();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void resetTimer() {
		timerValue = 0;
		updateTimerView();
	}

	/**
	 * Offers five widths, 3, 6, 9, 12 and 15: the loop puts i into slot i/3-1, so i=9 lands in
	 * slot 2. A brush-width dialog, timer dialog or popup that is already showing is closed first,
	 * and closing the popup re-enables the help button just as dismissDialogs does.
	 */
	final void showBrushWidthDialog() {
		final String[] widthStr = new String[5];
		for (int i = 3; i <= 15; i += 3)
			widthStr[i / 3 - 1] = String.valueOf(i);
		if (brushWidthDialog != null && brushWidthDialog.isShowing()) {
			brushWidthDialog.dismiss();
			brushWidthDialog = null;
		}
		if (timerDialog != null && timerDialog.isShowing()) {
			timerDialog.dismiss();
			timerDialog = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			helpButton.setEnabled(true);
			popupWindow.dismiss();
			popupWindow = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select brush width");
		builder.setAdapter(new StrokeWidthAdapter(this, widthStr),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen row index picks the string back out of widthStr and parses it
						// as a float, e.g. row 4 gives 15.0; brushWidthDialog is reassigned on
						// each show, so it refers to the current dialog here.
						paintView.setStrokeWidth(Float.valueOf(widthStr[which]));
						brushWidthDialog.dismiss();
						brushWidthDialog = null;
					}
				});
		brushWidthDialog = builder.create();
		brushWidthDialog.show();
	}

	// Renders a view into a bitmap, using a white background when the view has none
	public static Bitmap viewToBitmap(View view) {
		// The bitmap starts fully transparent; filling white when the view has no background
		// matters because every caller in this class compresses the result to JPEG, which has no
		// alpha. A view with zero width or height, such as one not yet laid out, makes
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable background = view.getBackground();
		if (background != null) {
			background.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Writes the bitmap as a full-quality JPEG named swf_<name>.JPEG in a SketchWFriends folder on
	 * external storage, making the folder when needed and overwriting a file of the same name. A
	 * null bitmap gives null. If writing throws after the File object is made, the error is
	 * printed and that File is still returned.
	 */
	private File saveBitmapToFile(String name, Bitmap bitmap) {
		File file;
		if (bitmap != null) {
			file = null;
			try {
				String dirPath = Environment.getExternalStorageDirectory().toString() + "/SketchWFriends";
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(dirPath, "swf_" + name + ".JPEG");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * Captures the canvas, saves it under the word with spaces removed, and passes the file path
	 * and tweet text to postTweet together with a TweetFileDeleteCallback for that file. A missing
	 * canvas or a failed save leaves file null, so file.getPath() throws and the catch shows the
	 * failure toast on the UI thread.
	 */
	final void shareDrawingToTwitter(String word, String message) {
		Bitmap bitmap = null;
		try {
			Bitmap drawing = paintView != null ? viewToBitmap(paintView) : bitmap;
			// The hashtag is the word without spaces: word "ice cream" with message "Guess!" gives
			// "Guess! #icecream", while the word "empty" sends the message alone.
			String tweet = !word.equals("empty")
					? message + " #" + word.replace(" ", "") : message;
			final File file = saveBitmapToFile(word.replace(" ", ""), drawing);
			postTweet(file.getPath(), tweet, new TweetFileDeleteCallback(this, file));
			// dispatch right after trackPageView sends the queued hit at once instead of waiting
			// for the tracker's next dispatch.
			EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/gamefeed/twitter");
			EasyTracker.getTracker().dispatch();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Unable to post to Twitter", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Starts a fresh countdown of value milliseconds; stopTimer runs first so an older Timer can
	 * never keep taking ticks off the same timerValue. The task runs at once and then every 100
	 * ms, so startTimer(20000) reaches zero after 200 ticks, about 20 seconds, which matches the
	 * 20000 maximum that updateTimerView gives the ring.
	 */
	void startTimer(int value) {
		stopTimer();
		timer = new Timer();
		timerValue = value;
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				tickTimer();
			}
		}, 0, 100);
	}

	/**
	 * The duration set after makeText wins, so the toast is shown as a short one.
	 */
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(FingerPaint.this, message, Toast.LENGTH_LONG);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * Closes each dialog and the popup that is showing and drops its reference; a dialog that
	 * exists but is not showing keeps its reference. It touches views, so it must run on the UI
	 * thread, which is why leaveRoom posts it.
	 */
	public void dismissDialogs() {
		if (brushWidthDialog != null && brushWidthDialog.isShowing()) {
			brushWidthDialog.dismiss();
			brushWidthDialog = null;
		}
		if (timerDialog != null && timerDialog.isShowing()) {
			timerDialog.dismiss();
			timerDialog = null;
		}
		if (winnerDialog != null && winnerDialog.isShowing()) {
			winnerDialog.dismiss();
			winnerDialog = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			helpButton.setEnabled(true);
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
			infoDialog = null;
		}
		if (facebookPostDialog != null && facebookPostDialog.isShowing()) {
			facebookPostDialog.dismiss();
			facebookPostDialog = null;
		}
	}

	/**
	 * Flips to page 0 and refreshes the round label; in game mode TWO it then shows only the shape
	 * button matching the canvas stroke type, 1 for circle, 3 for rectangle and 5 for line. Any
	 * other stroke type, including the 0 set in onCreate for ordinary rooms, leaves the three
	 * buttons as they were.
	 */
	public void showRoundStart() {
		runOnUiThread(new Runnable() {
			public void run() {
				viewFlipper.setDisplayedChild(0);
				showRoundCount();
				// Only the template allowed by the stroke type is shown
				if (ApplicationManager.getGameMode() == EntryComparable.TWO) {
					if (paintView.getStokeType()==1) {
						circleButton.setVisibility(View.VISIBLE);
						rectButton.setVisibility(View.GONE);
						lineButton.setVisibility(View.GONE);
					}else if (paintView.getStokeType()==3) {
						circleButton.setVisibility(View.GONE);
						rectButton.setVisibility(View.VISIBLE);
						lineButton.setVisibility(View.GONE);
					}else if (paintView.getStokeType()==5) {
						circleButton.setVisibility(View.GONE);
						rectButton.setVisibility(View.GONE);
						lineButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Empties the marquee that showMarquee fills during the round.
	 */
	public void showRoundEnd() {
		runOnUiThread(new Runnable() {
			public void run() {
				marqueeText.setText("");
			}
		});
	}

	public JSONArray getDrawingData() {
		return paintView.getDrawingData();
	}

	/**
	 * Reports the locally counted spent coins with the consumecoins method through the
	 * asynchronous client and does nothing while the count is 0. The URL is the Api_Url preference
	 * with the REST path appended; with a count of 3 the request carries coins="3" and the device
	 * uuid.
	 */
	public void sendConsumedCoins() {	
		// Coin consumed
		int coinConsumed = AppUtils.getPrefInt(getApplicationContext(),"CoinConsumed");
		if (coinConsumed!=0){
			SoltadorLog.logInfo("Coin send to server :" +AppUtils.getPrefInt(getApplicationContext(),"CoinConsumed"));
			String apiUrlStr = AppUtils.getPrefString(this, "Api_Url", "https://drawing-game.example/")+"app/SketchWFriends/scripts/public/api/rest";			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();		
			params.put("method", "consumecoins");
			params.put("uuid", AppUtils.getUuid(getApplicationContext()));
			params.put("coins", ""+AppUtils.getPrefInt(getApplicationContext(),"CoinConsumed"));
			client.post(apiUrlStr,params, coinsReply = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// A reply without "Failure", and neither "Status:0" nor "null", resets the
					// stored count to 0, so the same coins are not reported twice. Otherwise the
					// count is kept and sent with the next call.
					if(!response.toString().contains("Failure")){
						SoltadorLog.logInfo("TRACE 5");
						if (!response.equals("Status:0")
								&& !response.equals("null")
								&& !response.equals(null)) {							
							// Put back to zero
							AppUtils.putPrefInt(getApplicationContext(), "CoinConsumed", 0);
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// The stored count is left as it was, so it is sent again on the next call
					// from onStop or showPlayers.
					SoltadorLog.logError("FingerPaint", content);
				}
			});
		}
	}

	/**
	 * The leave message goes out before leaveRoom, while the player is still in the room, and
	 * leaving is set first so the onPause that follows skips saveState. Dismissing runs through
	 * runOnUiThread so this method can be called from any thread, and result code 501 is handed
	 * back to the calling activity.
	 */
	public void leaveRoom() {
		leaving = true;
		ApplicationManager.getGameSettings().sendJoinLeaveMessage(" left the room");
		ApplicationManager.getGameSettings().leaveRoom();
		ApplicationManager.getGameSettings().clearPlayerIds();
		hideAnswerInput();
		stopTimer();
		ApplicationManager.getPlayerProfile().reset();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogs();
			}
		});
		setResult(501, getIntent());
		ApplicationManager.popActivity();
	}

	/**
	 * Shows the post dialog only when the player is logged into Facebook, fbpostChallegeCount is
	 * at most 5 and fb_feed_enable is 1, its default. The count rises each time the dialog is
	 * shown, so starting from 0 it appears for counts 0 to 5, six times in all: at 5 it still
	 * passes, becomes 6, and the next call takes the else branch.
	 */
	public void showFacebookPostDialog() {
		if (ApplicationManager.getPreferences().getBoolean("isFbLogin", false) && ApplicationManager.getPreferences().getInt("fbpostChallegeCount", 0)<=5 && ApplicationManager.getPreferences().getInt("fb_feed_enable", 1)==1) {

			int fbpostChallegeCount = ApplicationManager.getPreferences().getInt("fbpostChallegeCount", 0);
			fbpostChallegeCount++;
			SharedPreferences.Editor prefsEditor = ApplicationManager.getPreferences().edit();
			prefsEditor.putInt("fbpostChallegeCount", fbpostChallegeCount);
			prefsEditor.commit();	

			if (facebookPostDialog != null
					&& facebookPostDialog.isShowing()) {
				facebookPostDialog.dismiss();
				facebookPostDialog = null;
			}
			// setCancelable(false) keeps Back and outside touches from closing the dialog, so it
			// ends only through its own buttons.
			facebookPostDialog = new Dialog(this, R.style.Theme_Dialog_winner);
			facebookPostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			facebookPostDialog.setContentView(R.layout.fbpostchallege);
			facebookPostDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			facebookPostDialog.setCancelable(false);
			final ImageButton closePopup = (ImageButton) facebookPostDialog
					.findViewById(R.id.FbChallegepopup_close);
			final Button postLinkBtn = (Button) facebookPostDialog
					.findViewById(R.id.postChallegeBtn);
			ImageView fbArtImg = (ImageView) facebookPostDialog
					.findViewById(R.id.MyFbArtImg);
			final EditText commentsEditText = (EditText) facebookPostDialog
					.findViewById(R.id.FbArtcomments);
			fbArtImg.setImageBitmap(fbPostImage);

			String defaultText = "Try guessing this!";
			commentsEditText.setText(defaultText);
			// The first filter returns null, which tells Android to accept the typed text
			// unchanged, so in effect only the 250-character limit restricts the comment.
			commentsEditText.setFilters(new InputFilter[] {
					new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source, int start, int end,
								Spanned dest, int dstart, int dend) {
							return null;
						}
					},
					new InputFilter.LengthFilter(250) });

			closePopup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closePopup.setEnabled(false);
					facebookPostDialog.dismiss();
					facebookPostDialog = null;
					fbPostMessage="";
					drawingId="";
					fbPostImage=null;
					fbPostPending=false;
				}
			});

			postLinkBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String comments = commentsEditText.getEditableText()
							.toString();

					if(comments.length()>0){
						postLinkBtn.setEnabled(false);
						fbPostImage=viewToBitmap(paintView);						
						fbPostMessage=comments;
						fbPostPending=true;
						facebookPostDialog.dismiss();
						facebookPostDialog = null;
					}else{
						Log.d("FBPOST","show toast");
						Toast.makeText(getApplicationContext(), "Oops, please add some message", Toast.LENGTH_LONG).show();
					}				
				}
			});
			closePopup.setOnClickListener(new FacebookPostCloseClickListener(this, closePopup));
			postLinkBtn.setOnClickListener(new FacebookPostClickListener(this, commentsEditText, postLinkBtn));
			facebookPostDialog.show();
		}else{
			// With no dialog the pending post is cleared, so sendDrawingToServer will not start a
			// Facebook post for this drawing.
			fbPostImage=null;
			drawingId="";
			fbPostMessage="";
			fbPostPending=false;
		}
	}

	
	/**
	 * Uploads the pending post as a blocking multipart request with method postFBbyDrawing, the
	 * drawing id from sendDrawingToServer, the image as a JPEG at quality 75, the stored FbUID,
	 * the current access token when there is one, a fixed title and description, and the player's
	 * message. When drawingId, fbPostMessage or fbPostImage is missing it sends nothing and only
	 * resets.
	 */
	public void sendFacebookPost(){
		
		try {
			if(drawingId.length() > 0 && fbPostMessage.length() >0 && fbPostImage!=null){
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				fbPostImage.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();
				Log.d("FBPOST","hello fb post");
				Log.d("FBPOST","DJ :"+drawingId);
				Log.d("FBPOST","FB :"+ApplicationManager.getPreferences().getString("FbUID", ""));
				if(data!=null){Log.d("FBPOST","IM not null");}
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(ApplicationManager.getPreferences().getString("Api_Url", "https://drawing-game.example/")+"app/SketchWFriends/scripts/public/api/rest");					
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);								
				entity.addPart("method", new StringBody("postFBbyDrawing"));
				entity.addPart("drawing_id", new StringBody(drawingId));
				entity.addPart("imageData", new ByteArrayBody(data,"image/jpeg", "swfsample.jpg"));
				entity.addPart("fbID", new StringBody(ApplicationManager.getPreferences().getString("FbUID", "")));
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken != null) {				
					entity.addPart("fbToken", new StringBody(accessToken.getToken()));
				}
				entity.addPart("title", new StringBody("Neat-o!"));
				entity.addPart("desc", new StringBody("Wanna see how many of your Facebook friends can guess your drawing right?"));				
				entity.addPart("message", new StringBody(fbPostMessage));

				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost, localContext);				
				// Reply lines are joined with '\r', then org.json turns the XML into JSON and
				// reads Status from the Response element; only Status 1 records a tracker hit, and
				// any parse error is printed and ignored.
				BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null){
					sb.append(line);					
					sb.append('\r');
				}
				br.close();
				if(sb!=null){
					if(sb.toString().length() > 0){
						try {
							JSONObject jsonObj=XML.toJSONObject(sb.toString());	
							JSONObject jsonResp=jsonObj.getJSONObject("Response");
							int statusKey;
							statusKey = jsonResp.getInt("Status");
							if(statusKey == 1){								
								EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/gamefeed/challenge");
								EasyTracker.getTracker().dispatch();
							}
						} catch (Exception e) {							
							e.printStackTrace();
						}catch (Error e) {
							e.printStackTrace();
						}
					}
				}				
			}
						
			// reset values
			fbPostMessage="";
			drawingId="";
			fbPostImage=null;
			fbPostPending=false;
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Unable to post to Facebook", Toast.LENGTH_LONG).show();
				}
			});
		}finally {
			// reset values
			fbPostMessage="";
			drawingId="";
			fbPostImage=null;
			fbPostPending=false;
		}
		
	}

	/**
	 * Uploads the drawing stored by setDrawingData as a url-encoded setdrawing request and blocks
	 * until the reply is read. With no drawing or an empty one it clears the stored word and
	 * returns without a request. correctGuess and totalPlayers are sent as given, and duration is
	 * the round_duration preference in seconds with 60 as default.
	 */
	public void sendDrawingToServer(int correctGuess,int totalPlayers) {
		if ((drawingData == null) || (drawingData.length() <= 0)) {
			drawingData = null; keyword="";
			return;
		}

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ApplicationManager.getPreferences().getString("Api_Url", "https://drawing-game.example/")+"app/SketchWFriends/scripts/public/api/rest");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			nameValuePairs.add(new BasicNameValuePair("method", "setdrawing"));
			SoltadorLog.logInfo("TRACE :"+drawingData.toString().toString());
			nameValuePairs.add(new BasicNameValuePair("data", drawingData.toString()));
			nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
			Log.d("TRACE",keyword);
			nameValuePairs.add(new BasicNameValuePair("correctGuess",Integer.toString(correctGuess)));
			nameValuePairs.add(new BasicNameValuePair("totalPlayers",Integer.toString(totalPlayers)));
			// type encodes the round kind: mode TWO sends 101, 102 or 103 for stroke types 1, 3
			// and 5 and leaves type out for any other; mode ONE sends the category id plus 10, so
			// an id of 4 gives 14, after turning underscores in the category name into spaces for
			// the lookup; other modes send 1 for rooms whose name contains PRV_ and otherwise the
			// id of General.
			if(ApplicationManager.getGameMode() == EntryComparable.TWO){ // Advance Mode
				if (paintView.getStokeType()==1) {
					nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(101)));
				}else if (paintView.getStokeType()==3) {										
					nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(102)));
				}else if (paintView.getStokeType()==5) {										
					nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(103)));
				}
			//Category Primary Mode	
			}else if(ApplicationManager.getGameMode() == EntryComparable.ONE){ 
				int firstCapCategoryName = wordManager.findCategoryId(ApplicationManager.getCategoryName().replace("_", " "))+10;
				SoltadorLog.logInfo("ID :"+ firstCapCategoryName);
				nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(firstCapCategoryName)));	
			}			
			else{ // Start Mode
				if(ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("PRV_")){
					nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(1)));	
				}else {
					int category = wordManager.findCategoryId("General");
					SoltadorLog.logInfo("ID :"+category); 
					nameValuePairs.add(new BasicNameValuePair("type",Integer.toString(category)));
				}			
			}
			// UID is sent in both cases, as an empty string when no FbUID is stored.
			if(ApplicationManager.getPreferences().getString("FbUID", "").length()>0){
				nameValuePairs.add(new BasicNameValuePair("UID",ApplicationManager.getPreferences().getString("FbUID", "")));	
			}else{
				nameValuePairs.add(new BasicNameValuePair("UID",""));	
			}  
			nameValuePairs.add(new BasicNameValuePair("duration",Integer.toString(ApplicationManager.getPreferences().getInt("round_duration", 60))));			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			//Clearing info of completed round
			ApplicationManager.getPaintView().clearDrawingData();
			HttpResponse response = httpclient.execute(httppost, new BasicHttpContext());						
			BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null){
				sb.append(line);				
				sb.append('\r');
			}
			br.close();							
			try {
				JSONObject jsonObj=XML.toJSONObject(sb.toString());				
				JSONObject jsonResp=jsonObj.getJSONObject("Response");
				// Only a reply whose Response has Status "1" and Result "inserted" yields a
				// DrawingId. That id is kept in drawingId, and sendFacebookPost runs right away on
				// this same thread when the player is logged in and a post is pending with both
				// message and image.
				if(jsonResp.getString("Status").equals("1")){ 
					if(jsonResp.getString("Result").equals("inserted")){
						String dtype=jsonResp.getString("DrawingId");
						if(dtype!=null){
							drawingId=dtype;						

							if(ApplicationManager.getPreferences().getBoolean("isFbLogin", false) && fbPostPending && fbPostMessage.length()>0 && drawingId.length()>0 && fbPostImage!=null){
								sendFacebookPost();
							}
						}
					}
				}
			} catch (JSONException e) {				
				e.printStackTrace();
				//reset values
				fbPostPending=false;fbPostMessage="";drawingId="";fbPostImage=null;	
			}catch (Error e) {
				e.printStackTrace();
				//reset values
				fbPostPending=false;fbPostMessage="";drawingId="";fbPostImage=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs after success, failure or a parse error alike, so the next round starts with no
			// stored drawing.
			drawingData = null; keyword="";
		}
	}

	/**
	 * Stores the finished drawing and word for sendDrawingToServer, then on the UI thread flips to
	 * page 1, refreshes the share buttons and calls DrawingSendRunnable's run method directly
	 * inside that posted runnable, passing left and total.
	 */
	public void setDrawingData(final int left, final int total,
			final JSONArray data, String word) {
		drawingData = data;
		keyword=word;

		runOnUiThread(new Runnable() {
			public void run() {
				viewFlipper.setDisplayedChild(1);
				updateShareButtons();
				// The upload runs in the background because it makes a blocking HTTP call, which
				// Android does not allow on the UI thread.
				new DrawingSendRunnable(FingerPaint.this, left, total).run();
			}
		});
	}

	/**
	 * Sends the score with the setleaderboard method through the asynchronous client, with won as
	 * "1" or "0"; the reply is only logged, and the handler is kept in leaderboardReply.
	 */
	public void sendLeaderboardScore(int score, boolean won) {
		String apiUrlStr = AppUtils.getPrefString(this, "Api_Url", "https://drawing-game.example/")+"app/SketchWFriends/scripts/public/api/rest";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("method", "setleaderboard");
		params.put("uuid", AppUtils.getUuid(getApplicationContext()));
		params.put("score", Integer.toString(score));
		params.put("won", won ? "1" : "0");
		client.post(apiUrlStr, params, leaderboardReply = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				SoltadorLog.logInfo("Leaderboard :" + response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				SoltadorLog.logError("FingerPaint", content);
			}
		});
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public void showStatusMessage(final String msg, final int xPos) {
		// The message and x position are handed to StatusMessageRunnable, posted to the UI thread.
		runOnUiThread(new StatusMessageRunnable(this, xPos, msg));
	}

	/**
	 * Adds the same line to both chat views as an HTML fragment after a line break, so msg "Tom:
	 * cat" with color "#00FF00" becomes <br/><font color="#00FF00">Tom: cat</font>. It touches
	 * views without posting, so callers must already be on the UI thread.
	 */
	public void appendGuessMessage(final String msg, final String color) {
		guessedText.append(Html.fromHtml("<br/>" + "<font color=\"" + color
				+ "\">" + msg + "</font>"));
		guessedText1.append(Html.fromHtml("<br/>" + "<font color=\"" + color
				+ "\">" + msg + "</font>"));
	}

	/**
	 * Reports spent coins first, then posts two runnables in order: the first plays the session
	 * sound when winnerIndex is 0 or more and sound is on, and refills the list, leaving it empty
	 * for a null players list; the second shows the winner dialog through WinnerDialogRunnable.
	 */
	public void showPlayers(final ArrayList players, final int winnerIndex) {
		sendConsumedCoins();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (winnerIndex >= 0 && ApplicationManager.getPreferences().getBoolean("soundOnOff", false))
					soundPool.play(sessionCompleteSoundId, 100f, 100f, 1, 0, 1f);
				playerNames.clear();
				if (players != null) {
					playerNames.addAll(players);
				}
				singleCellList.setAdapter(new ArrayAdapter<Object>(FingerPaint.this,
						android.R.layout.simple_list_item_1, playerNames));
			}
		});
		runOnUiThread(new WinnerDialogRunnable(this, winnerIndex, players));
	}

	@Override
	public void onPosition(int position) {
		paintView.setPencilOrRubber(50);
		paintView.setShapeType(50);
		paintView.setBrush(new PathShape());
		paintView.setStrokeWidth(3.0F);
		paintView.setPaintColor(position);
	}

	public void setTimeRemaining(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	// Send Profanity to server
	public void sendProfanityWord(final String word,final String singleUUID) {
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httppost = new HttpPost(ApplicationManager.getPreferences().getString("Api_Url","https://drawing-game.example/")+"app/SketchWFriends/scripts/public/api/rest");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("method", "setprofanity"));
			nameValuePairs.add(new BasicNameValuePair("word", word));
			nameValuePairs.add(new BasicNameValuePair("UUID", singleUUID));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost, localContext);
			Log.d("TRACE","12");
			BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			Log.d("TRACE","13" + br.readLine());
			StringBuffer sb = new StringBuffer();

			String line = null;
			while ((line = br.readLine()) != null){
				sb.append(line);
				Log.d("TRACE","14");
				sb.append('\r');
				Log.d("TRACE","15");
			}
			br.close();
			Log.d("RESPONSE",sb.toString());

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the coin sound when sound is on and shows today's total read from
	 * AppUtils.getCoinsToday.
	 */
	public void showCoinsGained(int coins) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ApplicationManager.getPreferences().getBoolean("soundOnOff", false)) {
					soundPool.play(coinConsumedSoundId, 100f, 100f, 1, 0, 1f);
				}
				showCoinToast(AppUtils.getCoinsToday(getApplicationContext()));
			}
		});
	}

	/**
	 * The clue is shown only in rooms whose name contains PRV_; in all other rooms the clue line
	 * is hidden.
	 */
	public void showClue(final String clue) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (ApplicationManager.getGameSettings().getCurrentRoom().getName().contains("PRV_")) {
					clueText.setVisibility(View.VISIBLE);
					clueText.setText(clue);
				}else{
					clueText.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Captures the canvas as a full-quality JPEG and posts it as a blocking multipart request with
	 * method postDrawingOnFBActivity, the action, the word, the current access token when there is
	 * one and a generated file name. Any exception shows the failure toast on the UI thread, while
	 * reply parse errors are only printed.
	 */
	protected void postDrawingToFacebook(final String word, final String action) {
		try {

			byte[] data=null;
			
			// with drawing image
			if (paintView != null) {
				Bitmap bitmap = viewToBitmap(paintView);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				data = bos.toByteArray();
			}
			
			final String apiUrl = ApplicationManager.getPreferences().getString("Api_Url", "https://drawing-game.example/") + "app/SketchWFriends/scripts/public/api/rest";
			HttpClient httpClient = new DefaultHttpClient();			
			HttpPost httpPost = new HttpPost(apiUrl);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("method", new StringBody("postDrawingOnFBActivity"));
			entity.addPart("imageData", new ByteArrayBody(data,
					"image/jpeg", "swfsample.jpg"));

			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			if (accessToken != null) {				
				entity.addPart("fbToken", new StringBody(accessToken.getToken()));
			}

			entity.addPart("fbaction", new StringBody(action));
			entity.addPart("word", new StringBody(word));
			// The file name is the word plus the current epoch milliseconds, e.g. "cat_" followed
			// by the time, so repeated posts of one word get distinct names.
			entity.addPart(
					"fileName",
					new StringBody(word + "_" + (new Date()).getTime()));
			httpPost.setEntity(entity);
			
			// Execute request and handle response
			HttpResponse response = httpClient.execute(httpPost, new BasicHttpContext());
			String serverResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
			if(!TextUtils.isEmpty(serverResponse)) {
				try {
					JSONObject jsonObj = XML.toJSONObject(serverResponse.toString());
					JSONObject jsonResp = jsonObj.getJSONObject("Response");
					int statusKey = jsonResp.getInt("Status");
					if (statusKey == 1) {
						EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/gamefeed/facebook");
						EasyTracker.getTracker().dispatch();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		} catch (Exception t) {
			t.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Unable to post to Facebook", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Builds a custom toast from toast_coin_count placed 120 pixels below the top; counts above 1
	 * get the plural, so 3 gives "3 coins" while 1 and 0 give "1 coin" and "0 coin".
	 */
	public void showCoinToast(int coins) {
		String coinCount = null;
		if (coins > 1) {
			coinCount = coins + " coins";
		} else {
			coinCount = coins + " coin";
		}
		Context context = getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();

		View toastRoot = inflater.inflate(R.layout.toast_coin_count, null);
		TextView name = (TextView) toastRoot.findViewById(R.id.paint_coin_count_txt);
		name.setText(coinCount);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.TOP, 0, 120);
		toast.setDuration(Toast.LENGTH_LONG);

		toast.show();
	}

	public void showMarquee(final String word) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				marqueeText.setText(word);
			}
		});
	}

	/**
	 * Shows both share rows only when the room has more than one player and the openGraphenable
	 * preference is 1. Facebook buttons are enabled when a current access token exists, Twitter
	 * buttons when both token and secret are stored, and each button's tag records that state
	 * alongside its icon. It touches views directly, so it must run on the UI thread.
	 */
	public void updateShareButtons() {
		if (ApplicationManager.getGameSettings().getCurrentRoom().getPlayers().size() > 1) {
			serverShareLayout.setVisibility(View.VISIBLE);
			sharingLayout.setVisibility(View.VISIBLE);
			if (ApplicationManager.getPreferences().getInt("openGraphenable", 0) == 1) {
				serverShareLayout.setVisibility(View.VISIBLE);
				sharingLayout.setVisibility(View.VISIBLE);
				if (AccessToken.getCurrentAccessToken() != null) {
					fbClientShareButton.setTag("enable");
					fbClientShareButton.setBackgroundResource(R.drawable.icon_fb);
					fbServerShareButton.setTag("enable");
					fbServerShareButton.setBackgroundResource(R.drawable.icon_fb);
				} else {
					fbClientShareButton.setTag("disable");
					fbClientShareButton.setBackgroundResource(R.drawable.icon_fb_disabled);
					fbServerShareButton.setTag("disable");
					fbServerShareButton.setBackgroundResource(R.drawable.icon_fb_disabled);
				}
				twitterPrefs = getSharedPreferences("TW_PREFS_NAME", 0);
				String accessToken = twitterPrefs.getString("access_token", null);
				String accessTokenSecret = twitterPrefs.getString("access_token_secret", null);
				if (accessToken != null && accessTokenSecret != null) {
					twitterClientShareButton.setTag("enable");
					twitterClientShareButton.setBackgroundResource(R.drawable.icon_twitter);
					twitterServerShareButton.setTag("enable");
					twitterServerShareButton.setBackgroundResource(R.drawable.icon_twitter);
				} else {
					twitterClientShareButton.setTag("disable");
					twitterClientShareButton.setBackgroundResource(R.drawable.icon_twitter_disabled);
					twitterServerShareButton.setTag("disable");
					twitterServerShareButton.setBackgroundResource(R.drawable.icon_twitter_disabled);
				}
			} else {
				serverShareLayout.setVisibility(View.GONE);
				sharingLayout.setVisibility(View.GONE);
			}
		} else {
			serverShareLayout.setVisibility(View.GONE);
			sharingLayout.setVisibility(View.GONE);
		}
	}

	public void showPlayerList() {
		runOnUiThread(new Runnable() {
			public void run() {
				// subList throws IndexOutOfBoundsException when getPlayerCount exceeds the size of
				// the players list, and every entry must be a PlayerSlot for the cast below.
				List players = ApplicationManager.getPlayerProfile().getPlayers().subList(0, ApplicationManager.getPlayerProfile().getPlayerCount());
				if (players == null)
					return;
				playerNames.clear();
				for (Object player : players) {
					playerNames.add(((PlayerSlot) player).name);
				}
				singleCellList.setAdapter(new ArrayAdapter<Object>(FingerPaint.this,
						android.R.layout.simple_list_item_1, playerNames));
			}
		});
	}

	/**
	 * Redraws the ring only while the timer dialog is showing, always against a full scale of
	 * 20000 ms.
	 */
	public void updateTimerView() {
		if (timerDialog != null && timerDialog.isShowing()) {
			roundTimerView.setProgress(timerValue, 20000);
		}
	}

	/**
	 * Runs on the Timer thread and passes the new remaining time to timerHandler in arg1, so the
	 * handler can redraw or stop on the UI thread; a new Message is created for each tick.
	 */
	protected void tickTimer() {
		timerValue-=100;
		if (timerHandler != null) {
			Message msg = new Message();
			msg.arg1 = timerValue;
			timerHandler.sendMessage(msg);
		}
	}

	/**
	 * Hides the answer box, then on the UI thread shows the elapsed share of the round on a 0 to
	 * 100 bar. With a 60000 ms round and 15000 ms left, playPoint is 100*15000/60000 = 25 and the
	 * bar shows 75; the product is taken in long before the cast.
	 */
	public void showRoundInfo() {
		hideAnswerInput();
		runOnUiThread(new Runnable() {
			int PRECISION = 100;

			@Override
			public void run() {
				updateShareButtons();

				playTimerBar.setVisibility(View.VISIBLE);
				playTimerBar.setMax(PRECISION);

				if (roundDurationMillis > 0) {
					long remainingTime = ApplicationManager.getGameSettings().getRemainingTime();
					int playPoint = (int) (PRECISION * remainingTime / roundDurationMillis);
					playTimerBar.setProgress(PRECISION - playPoint);
				}
			}
		});
		// Posted after the bar update, so it runs after it on the UI thread.
		runOnUiThread(new ShortOfPlayersRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1010 returning 502 counts: the canvas is cleared, the coin toast and round
		// label are refreshed, and the time since roundStartTime is added to the game's elapsed
		// time.
		if (requestCode == 1010) {
			if(resultCode == 502 ){
				clearPaint();
				showCoinsGained(7);
				showRoundCount();
				ApplicationManager.getPaintView().clearDrawingData();
				int duration=(int)(new Date().getTime() - ApplicationManager.getGameSettings().roundStartTime);
				ApplicationManager.getGameSettings().addElapsedTime((long) duration);	
			}
		}
	}

	/**
	 * setContentView must come before every findViewById below, and the ApplicationManager
	 * registration must precede anything that reaches the canvas through
	 * ApplicationManager.getPaintView, such as clearPaint or sendDrawingToServer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen, and the screen is kept on while this activity is in front so it does not
		// sleep mid-round.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.paintview);

		this.imageLoader = ImageLoader.getInstance();
		// Initialized with the default configuration here and destroyed in onDestroy.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		paintView = (CustomPaintView) findViewById(R.id.customPaintView1);
		paintView.setFingerPaintListener(this);
		paintView.setShapeType(50);
		paintView.setPencilOrRubber(50);
		paintView.setBrush(new PathShape());
		paintView.setStrokeWidth(3.0F);
		paintView.setPaintColor(Color.BLACK);
		paintView.setStokeType(0);

		// At most 10 sounds play at once on the music stream; the load priorities do not change
		// how they play.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		useAnswerSoundId = soundPool.load(this, R.raw.useranswerd, 2);
		sessionCompleteSoundId = soundPool.load(this, R.raw.sessioncomplete, 1);
		coinConsumedSoundId = soundPool.load(this, R.raw.coin_consumed, 1);
		// Words
		wordManager = new WordDatabase(this);
		wordManager.open();
		// Coins purchases
		coinManager = new PurchaseDatabase(this);
		colorGrid = (GridView) findViewById(R.id.serverColorspallet);
		// Using an adapter to set the selection items
		colorGrid.setAdapter(new ColorPickerAdapter(this));
		ApplicationManager.pushActivity(this);
		ApplicationManager.setPaintView(paintView);
		requestCode=202;
		// The stroke type is the digit following the session prefix
		String sessionName=ApplicationManager.getGameSettings().getCurrentRoom().getName();
		if(sessionName.contains("SWF_STRK_") || sessionName.contains("SWF_STRKPR_") ){
			if(sessionName.contains("SWF_STRK_")){
				paintView.setStokeType(Integer.parseInt(Character.toString(sessionName.charAt(9))));
				paintView.setStokeCount(0);
			}
			if(sessionName.contains("SWF_STRKPR_")){
				paintView.setStokeType(Integer.parseInt(Character.toString(sessionName.charAt(11))));
				paintView.setStokeCount(0);
			}
		}
		brushButton = (ImageButton) findViewById(R.id.brushbtn);
		eraseButton = (ImageButton) findViewById(R.id.Erasebtn);
		clearAllButton = (ImageButton) findViewById(R.id.clearallbtn);
		circleButton = (ImageButton) findViewById(R.id.CircleBtn);
		rectButton = (ImageButton) findViewById(R.id.RectBtn);
		lineButton = (ImageButton) findViewById(R.id.LineBtn);
		showListButton = (ImageButton) findViewById(R.id.ShowListBtn);
		hideListButton = (ImageButton) findViewById(R.id.HideListBtn);
		leaveButton = (ImageButton) findViewById(R.id.leaveBtn);
		hideEchoButton = (ImageButton) findViewById(R.id.HideEcho);
		helpButton = (ImageButton) findViewById(R.id.helpbtn);

		selectedWordText = (TextView) findViewById(R.id.selectedText);
		guessedText = (TextView) findViewById(R.id.GuessedText);
		guessedText1 = (TextView) findViewById(R.id.GuessedText1);
		marqueeText = (TextView) findViewById(R.id.marquee);
		clueText = (TextView) findViewById(R.id.cluetxt);
		roundCountText = (TextView) findViewById(R.id.RoundCounttxt);
		answerEditText = (EditText) findViewById(R.id.AnsEditText);
		playerListLayout = ((LinearLayout) findViewById(R.id.PlayerList));
		selectedWordLayout = ((LinearLayout) findViewById(R.id.selectedWordlinear));
		// Both panels start hidden and are shown and hidden together by the list buttons.
		playerListLayout.setVisibility(View.INVISIBLE);
		selectedWordLayout.setVisibility(View.INVISIBLE);
		singleCellList = ((ListView) findViewById(R.id.singlecell));
		editFrame = (FrameLayout) findViewById(R.id.editframe);
		
		fbClientShareButton= (Button) findViewById(R.id.FbClientShareBtn);
		twitterClientShareButton= (Button) findViewById(R.id.tweetClientShareBtn);
		fbServerShareButton= (Button) findViewById(R.id.FbServerShareBtn);
		twitterServerShareButton= (Button) findViewById(R.id.tweetServerShareBtn);
		sharingLayout= (LinearLayout) findViewById(R.id.sharingLayout);
		serverShareLayout= (LinearLayout) findViewById(R.id.shareSerLayout);

		// share button visibility
		updateShareButtons();

		// With the scroller and movement method the chat views scroll through appended lines,
		// showing at most 9 and 12 lines.
		guessedText.setScroller(new Scroller(this));
		guessedText.setMaxLines(9);
		guessedText.setVerticalScrollBarEnabled(true);
		guessedText.setMovementMethod(new ScrollingMovementMethod());

		guessedText1.setScroller(new Scroller(this));
		guessedText1.setMaxLines(12);
		guessedText1.setVerticalScrollBarEnabled(true);
		guessedText1.setMovementMethod(new ScrollingMovementMethod());

		// Must follow the lookups above, since its posted runnable uses answerEditText.
		refreshLayout();

		leaving = false;
		playTimerBar = (ProgressBar) findViewById(R.id.PlayTimer);
		playTimerBar.setProgress(timerProgress);
		// Computed in int before widening, which is fine for any realistic number of seconds.
		roundDurationMillis=ApplicationManager.getPreferences().getInt("round_duration", 60) * 1000;

		colorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				paintView.setPaintColor((Integer) view.getTag());
			}
		});
		colorGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The join message goes out before the list is filled, so the other players learn of the
		// join as this screen opens.
		ApplicationManager.getGameSettings().sendJoinLeaveMessage(" has joined the room");
		showPlayerList();

		brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
		brushButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Enable all buttons
				brushButton.setEnabled(true);
				eraseButton.setEnabled(true);
				rectButton.setEnabled(true);
				circleButton.setEnabled(true);
				lineButton.setEnabled(true);

				if (paintView.getPencilOrRubber() == 50) { // PENCIL
					paintView.setPencilOrRubber(51);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					} else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				} else {
					paintView.setPencilOrRubber(50);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				}

				paintView.setShapeType(50);
				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});

		eraseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Enable all buttons
				brushButton.setEnabled(true);
				eraseButton.setEnabled(true);
				rectButton.setEnabled(true);
				circleButton.setEnabled(true);
				lineButton.setEnabled(true);

				if (paintView.getPencilOrRubber() == 51) { // ERASER
					paintView.setPencilOrRubber(50);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
					
				} else {
					paintView.setPencilOrRubber(51);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
					else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						eraseButton.setBackgroundResource(R.drawable.eraser);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				}
				
				paintView.setShapeType(51);
				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});

		clearAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearPaint();
			}
		});

		circleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Enable all buttons
				brushButton.setEnabled(true);
				eraseButton.setEnabled(true);
				rectButton.setEnabled(true);
				circleButton.setEnabled(true);
				lineButton.setEnabled(true);

				// CIRCLE Button
				if (paintView.getShapeType() == 101) {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(50);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						circleButton.setBackgroundResource(R.drawable.change_shape_circle);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						circleButton.setBackgroundResource(R.drawable.change_shape_circle);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				} else {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(101);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						circleButton.setBackgroundResource(R.drawable.change_shape_circle_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						rectButton.setEnabled(false);
						lineButton.setEnabled(false);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						circleButton.setBackgroundResource(R.drawable.change_shape_circle_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						rectButton.setEnabled(false);
						lineButton.setEnabled(false);
					}
				}

				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});

		rectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Enable all buttons
				brushButton.setEnabled(true);
				eraseButton.setEnabled(true);
				rectButton.setEnabled(true);
				circleButton.setEnabled(true);
				lineButton.setEnabled(true);

				// RECT Button
				if (paintView.getShapeType() == 102) {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(50);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						rectButton.setBackgroundResource(R.drawable.change_shape_rectangle);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						rectButton.setBackgroundResource(R.drawable.change_shape_rectangle);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				} else {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(102);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						rectButton.setBackgroundResource(R.drawable.change_shape_rectangle_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						circleButton.setEnabled(false);
						lineButton.setEnabled(false);
					}
					else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						rectButton.setBackgroundResource(R.drawable.change_shape_rectangle_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						circleButton.setEnabled(false);
						lineButton.setEnabled(false);
					}
				}

				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});

		lineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Enable all buttons
				brushButton.setEnabled(true);
				eraseButton.setEnabled(true);
				rectButton.setEnabled(true);
				circleButton.setEnabled(true);
				lineButton.setEnabled(true);

				// LINE Button
				if (paintView.getShapeType() == 103) {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(50);
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						lineButton.setBackgroundResource(R.drawable.change_line_width);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
						lineButton.setBackgroundResource(R.drawable.change_line_width);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					}
				} else {
					paintView.setPencilOrRubber(50);
					paintView.setShapeType(103);
					
					if (ApplicationManager.getGameMode() == EntryComparable.TWO){
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						lineButton.setBackgroundResource(R.drawable.change_line_width_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						rectButton.setEnabled(false);
						circleButton.setEnabled(false);
					}else{
						brushButton.setBackgroundResource(R.drawable.tab_bar_disabled_left);
						lineButton.setBackgroundResource(R.drawable.change_line_width_sel);
						clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
						
						eraseButton.setEnabled(false);
						rectButton.setEnabled(false);
						circleButton.setEnabled(false);
					}
				}

				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});

		showListButton.setOnClickListener(new OnClickListener() {

			// Shows both panels and swaps this button for the hide button; hideListButton below
			// does the reverse.
			@Override
			public void onClick(View v) {
				selectedWordLayout.setVisibility(View.VISIBLE);
				playerListLayout.setVisibility(View.VISIBLE);

				showListButton.setVisibility(View.GONE);
				hideListButton.setVisibility(View.VISIBLE);
			}
		});

		hideEchoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(hideEchoButton.getTag().toString().equals("hide")){
					((LinearLayout) findViewById(R.id.wordPlaceHolder)).setVisibility(View.INVISIBLE);
					((FrameLayout) findViewById(R.id.wordPlaceHolder1)).setVisibility(View.INVISIBLE);
					clueText.setVisibility(View.GONE);
					hideEchoButton.setTag("show");
					hideEchoButton.setBackgroundResource(R.drawable.show_words);
				}else{
					((LinearLayout) findViewById(R.id.wordPlaceHolder)).setVisibility(View.VISIBLE);
					((FrameLayout) findViewById(R.id.wordPlaceHolder1)).setVisibility(View.VISIBLE);
					clueText.setVisibility(View.VISIBLE);
					hideEchoButton.setTag("hide");
					hideEchoButton.setBackgroundResource(R.drawable.hide_words);
				}				
			}
		});

		hideListButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedWordLayout.setVisibility(View.INVISIBLE);
				playerListLayout.setVisibility(View.INVISIBLE);

				hideListButton.setVisibility(View.GONE);
				showListButton.setVisibility(View.VISIBLE);
			}
		});

		leaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveButton.setEnabled(false);
				new AlertDialog.Builder(FingerPaint.this)
						.setTitle("Quit Paint")
						.setMessage("Are you sure you want to quit?")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								leaveRoom();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								leaveButton.setEnabled(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								leaveButton.setEnabled(true);
							}
						})
						.show();
			}
		});

		answerEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					android.view.KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL	&& event != null && event.getAction() == KeyEvent.ACTION_DOWN) {					
					String answer = view.getText().toString();
					// A correct guess hides the input, so a rejected guess can be edited and sent
					// again.
					sendGuess(answer);
				}
				return true;
			}

		});

		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDrawingData().length() != 0)
					viewFlipper.setDisplayedChild(1);
				else {
					showToast("Nothing to save");
				}
			}
		});

		//open graph for share buttons
		fbClientShareButton.setOnClickListener(new FacebookGuessShareClickListener(this));
		twitterClientShareButton.setOnClickListener(new TwitterGuessShareClickListener(this));
		fbServerShareButton.setOnClickListener(new FacebookDrawingShareClickListener(this));
		twitterServerShareButton.setOnClickListener(new TwitterDrawingShareClickListener(this));

		// The fuller handlers of the same controls
		timerHandler = new WordChoiceTimerHandler(this);
		colorGrid.setOnItemClickListener(new ColorGridItemClickListener(this));
		colorGrid.setOnTouchListener(new ColorGridTouchListener(this));
		brushButton.setOnClickListener(new BrushToolClickListener(this));
		eraseButton.setOnClickListener(new EraserToolClickListener(this));
		circleButton.setOnClickListener(new OvalToolClickListener(this));
		rectButton.setOnClickListener(new RectToolClickListener(this));
		lineButton.setOnClickListener(new LineToolClickListener(this));
		clearAllButton.setOnClickListener(new ClearAllClickListener(this));
		hideEchoButton.setOnClickListener(new ChatToggleClickListener(this));
		helpButton.setOnClickListener(new HelpClickListener(this));
		answerEditText.setOnEditorActionListener(new GuessEditorActionListener(this));
		fbClientShareButton.setOnClickListener(new FacebookGuessShareClickListener(this));
		twitterClientShareButton.setOnClickListener(new TwitterGuessShareClickListener(this));
		fbServerShareButton.setOnClickListener(new FacebookDrawingShareClickListener(this));
		twitterServerShareButton.setOnClickListener(new TwitterDrawingShareClickListener(this));

		// The cross-promotion dialog is skipped while StoreKeys.testMode is set.
		if(!StoreKeys.testMode) {
			CrossPromo.maybeShowFreeCoinDialog(FingerPaint.this, 5);	
		}
		
	}

	/**
	 * coinManager is closed only once and then set to null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.destroy();
		wordManager.close();
		if(coinManager!=null){
			coinManager.close();
			coinManager = null;
		}
	}
	
	/**
	 * Home and Back are consumed here without calling the superclass, so the activity is not
	 * finished by them; the only effects are setting leaving, so the next onPause saves nothing,
	 * and hiding the keyboard. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			leaving = true;
			hideKeyboard();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Any running task is cancelled first; when the player is not leaving, game state 2 is
	 * recorded and saveState is called so the room can be restored.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (activeTask != null) {
			activeTask.cancel(true);
		}
		if (!leaving) {
			hideKeyboard();
			ApplicationManager.setGameState(2);
			ApplicationManager.getGameSettings().saveState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pending rewards are added to today's count, and the sum is passed to setCoinsToday.
		int coinConsumed = CrossPromo.claimPendingRewards(FingerPaint.this);
		coinConsumed += AppUtils.getCoinsToday(FingerPaint.this);
		AppUtils.setCoinsToday(FingerPaint.this, coinConsumed);
	}
	
	/**
	 * Reports spent coins whenever the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		sendConsumedCoins();
	}

	/**
	 * Posted to the UI thread; showRoundInfo and leaveRoom hide the answer box this way.
	 */
	public void hideAnswerInput() {
		runOnUiThread(new Runnable() {
			public void run() {
				answerEditText.setVisibility(View.GONE);
			}
		});
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * The label shows the turn, e.g. "ROUND-3"; guesses are cleared only while the game status is
	 * "roundstart", and a null status is skipped.
	 */
	public void showRoundCount() {
		runOnUiThread(new Runnable() {
			public void run() {
				int round = ApplicationManager.getPlayerProfile().getTurn();
				roundCountText.setText("ROUND" + "-" + round);

				// Reset guess status to all players
				if (ApplicationManager.getGameSettings().getStatus() != null
						&& ApplicationManager.getGameSettings().getStatus().equals("roundstart")) {
					ApplicationManager.getGameSettings().clearGuesses();
				}
			}
		});
	}

	/**
	 * Shown centred and only when openGraphenable is 1.
	 */
	public void showOpenGraphToast() {
		if(ApplicationManager.getPreferences().getInt("openGraphenable",0)==1){			
			Context context = getApplicationContext();
			LayoutInflater inflater = getLayoutInflater();
			View toastRoot = inflater.inflate(R.layout.custom_toast, null);
			Toast toast = new Toast(context);
			toast.setView(toastRoot);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();	
		}
	}

	/**
	 * Hides the bar and sets the canvas state back to "normal" in the same UI step.
	 */
	protected void hideTimerBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playTimerBar.setVisibility(View.GONE);				
				paintView.setGameState("normal");
			}
		});
	}

	/**
	 * Clears and re-enables the answer box; outside mode TWO it also puts the canvas into
	 * "startPaintGame". The player list refresh is posted as a separate runnable after this one.
	 */
	public void refreshLayout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				answerEditText.setText("");
				answerEditText.setEnabled(true);
				if (ApplicationManager.getGameMode() != EntryComparable.TWO) {
					paintView.setGameState("startPaintGame");
				}
			}
		});
		// the players and their scores
		refreshPlayerList();
	}

	/**
	 * Runs only when the purchase database reports a paid version. Each call adds one to the
	 * pending CoinConsumed count for sendConsumedCoins. Today's coins drop only when above 1, so 5
	 * becomes 4 with the sound and a "4 coins" toast, while 1 stays 1 with no toast yet still
	 * counts as consumed.
	 */
	public void consumeCoin() {
		if (!coinManager.isFreeVersion()) {
			// Coin update stored for server transfer
			int coinConsumed = AppUtils.getPrefInt(getApplicationContext(),	"CoinConsumed");
			coinConsumed++;
			AppUtils.putPrefInt(getApplicationContext(), "CoinConsumed", coinConsumed);
			int coins = AppUtils.getCoinsToday(getApplicationContext());
			if (coins > 1) {
				coins--;
				if (coins >= 0) {
					AppUtils.setCoinsToday(getApplicationContext(), coins);

					if (ApplicationManager.getPreferences().getBoolean("soundOnOff", false))
						soundPool.play(coinConsumedSoundId, 100f, 100f, 1, 0, 1f);
					showCoinToast(coins);
				}			
				
			}
		}
	}

	/**
	 * Clears the drawing pad through ApplicationManager and resets the canvas to the tool values
	 * onCreate starts with.
	 */
	public void clearPaint() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ApplicationManager.getPaintView().clearDrawingPadPath();
				paintView.setPencilOrRubber(50);
				paintView.setShapeType(50);
				paintView.setBrush(new PathShape());
				paintView.setStrokeWidth(3);
			}
		});
	}

	/**
	 * Resets tool values and all button icons, which are the same in both game modes; page 0 is
	 * shown only when this player is not the guesser. The word, chat, clue and marquee texts are
	 * emptied and the player list adapter removed.
	 */
	public void resetRound() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reset button icons and paint mode
				paintView.setPencilOrRubber(50);
				paintView.setShapeType(50);

				if (ApplicationManager.getGameMode() == EntryComparable.TWO) {
					brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
					eraseButton.setBackgroundResource(R.drawable.eraser);
					clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					circleButton.setBackgroundResource(R.drawable.change_shape_circle);
					rectButton.setBackgroundResource(R.drawable.change_shape_rectangle);
					lineButton.setBackgroundResource(R.drawable.change_line_width);

				}else{
					brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
					eraseButton.setBackgroundResource(R.drawable.eraser);
					clearAllButton.setBackgroundResource(R.drawable.clear_canvas);
					circleButton.setBackgroundResource(R.drawable.change_shape_circle);
					rectButton.setBackgroundResource(R.drawable.change_shape_rectangle);
					lineButton.setBackgroundResource(R.drawable.change_line_width);

				}

				if (!ApplicationManager.getGameSettings().getIsGuesser()) {
					viewFlipper.setDisplayedChild(0);
				}
				selectedWordText.setText("");
				guessedText.setText("");
				guessedText1.setText("");
				clueText.setText("");
				marqueeText.setText("");
				// Clear player list
				singleCellList.setAdapter(null);
			}
		});
	}

	/**
	 * Posted to the UI thread; setDrawingData also shows page 1 when a drawing arrives.
	 */
	public void showWordView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewFlipper.setDisplayedChild(1);
			}
		});
	}

	@Override
	public void onFinished() {
	}

	/** Removed from the room for profanity: back to the menu with result 503. */
	public void kick() {
		runOnUiThread(new KickRunnable(this));
	}

	public void sendGuess(String guess) {
		// The guess is handed to GuessSubmitRunnable on the UI thread.
		runOnUiThread(new GuessSubmitRunnable(this, guess));
	}

	public void endRound() {
		// Unlike its neighbours, this runs the stop runnable on the calling thread instead of
		// posting it.
		new RoundTimerStopRunnable(this).run();
	}

	public void prepareRound() {
		runOnUiThread(new GuesserModeRunnable(this));
	}

	public void startRound(long time) {
		// timeRemaining is set before both runnables are posted, and they run on the UI thread in
		// posting order.
		setTimeRemaining(time);
		runOnUiThread(new RoundTimerStartRunnable(this));
		runOnUiThread(new RoundAnnouncementRunnable(this));
	}

	public void becomeServer() {
		runOnUiThread(new DrawerModeRunnable(this));
	}

	public void refreshPlayerList() {
		runOnUiThread(new PlayerListRefreshRunnable(this));
	}

	public void startNewRound() {
		runOnUiThread(new WordChoiceDialogRunnable(this));
	}

	// The screen shows no coin count
	public void setCoinsVisibility(int visibility) {
	}

	/**
	 * Records the action as a page view and dispatches at once.
	 */
	void logOpenGraphAction(String action) {
		EasyTracker.getTracker().trackPageView(action);
		EasyTracker.getTracker().dispatch();
	}

	/**
	 * Posted to the UI thread, so it is safe to call from onKeyDown and onPause as well as from
	 * other threads.
	 */
	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
			}
		});
	}
}
