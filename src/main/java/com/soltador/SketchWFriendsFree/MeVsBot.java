/*
 * Runs a single-player sketch-guessing game in which the user races a bot to name drawings that
 * replay stroke by stroke. Drawings, each a stroke JSON string, a keyword and a duration, are
 * parsed from an XML file in private storage into a queue that each round consumes from its head.
 * For each round, a scheduled executor replays the strokes onto the paint view while a
 * CountDownTimer fills a progress bar. A correct typed guess gives the user 10 points, and a
 * timeout gives the bot 10. After ten rounds a winner dialog offers a replay. The two PlayerSlot
 * scores, the queue, the current scheduler and the timer are shared by the round methods, the
 * input listeners and the timer callbacks.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.billing.SkuIds;
import com.soltador.game.PlayerSlot;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity for the bot match; it registers itself as the paint view's ArtistryListener, and its
 * onLoading callback is what starts the first round.
 */
public class MeVsBot extends TrackedActivity implements ArtistryListener {
	PlayerSlot userPlayer,botPlayer;
	/**
	 * Holds the bot and then the user, in that order, and is rebuilt into a fresh adapter on each
	 * refreshPlayerList call.
	 */
	ArrayList players;
	/**
	 * Queue of DrawingItem objects; rounds take index 0 and remove it, so it shrinks by one per
	 * round.
	 */
	ArrayList drawingQueue;
	NodeList drawingNodes;
	int roundIndex;
	int timerProgress=0;
	int timerPercent=0;
	int roundSeconds=0;
	/**
	 * Length of the running countdown; onTick divides by it, so it is set before each timer is
	 * created.
	 */
	long roundMillis;
	/**
	 * Reset to false at the start of every round; onFinish reads it to decide who gets the 10
	 * timeout points.
	 */
	boolean userAnswered;
	TextView infoText , counterText;
	ProgressBar timerBar;
	CountDownTimer roundTimer;
	Intent launchIntent;
	CustomPaintView paintView;
	EditText answerEdit;
	ImageButton showHideBtn,backBtn,skipBtn,helpBtn,showListBtn,hideListBtn;
	LinearLayout playerListLayout;
	ListView playerListView;
	/**
	 * Executor replaying the current drawing's strokes; a new one is made per drawing and is shut
	 * down when the round ends or the screen is left.
	 */
	ScheduledExecutorService scheduler = null;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	ProgressDialog progressDialog = null;
	/**
	 * Rounds played in the current match, from 1 up to the limit of 10 shown in the counter text.
	 */
	int roundNumber=0;
	/**
	 * Keyword of the drawing on screen; guesses are matched against it, and an empty value can
	 * never be matched.
	 */
	String correctAnswer="";
	/**
	 * Shared by the help screen and the winner dialog, which dismisses it first and re-enables the
	 * help button.
	 */
	protected PopupWindow helpPopup = null;

	/**
	 * Returns the trimmed text of the first child element with the given tag, or null when the tag
	 * is absent, empty or anything else fails along the chain.
	 */
	private String getElementText(Node mainNode, String elementTag){
		String value=null;
		try {
			value = ((Element) ((Element) mainNode).getElementsByTagName(elementTag).item(0)).getChildNodes().item(0).getNodeValue().trim();
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Parses the saved XML and appends one DrawingItem per Drawing element to the queue. If an
	 * item lacks a readable Duration, the null passed to parseInt throws, the outer catch stops
	 * the loop, and items added before it stay queued.
	 */
	final void loadDrawingsFromFile(String fileName){

		File currentFile=new File(getFilesDir(), fileName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try{
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(currentFile);
			// Merges adjacent text nodes, so getElementText reads each value from a single first
			// child.
			doc.getDocumentElement().normalize();
			drawingNodes = doc.getElementsByTagName("Drawing");
			Log.d("INFO", "length :"+ drawingNodes.getLength());
			if(drawingNodes.getLength()>0){Log.d("DONE", "start");
			for(int i=0;i<drawingNodes.getLength();i++){
				Node drawingNode = drawingNodes.item(i);
				String jsondata=getElementText(drawingNode, "JsonData");
				String keyword=getElementText(drawingNode, "Keyword");
				int duration=Integer.parseInt(getElementText(drawingNode, "Duration"));
				drawingQueue.add(new DrawingItem(jsondata, keyword, duration));
			}
			Log.d("DONE", "done");
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replays a JSON array of stroke frames, each with a time field. Frame 0 is drawn at once and
	 * gives the base time; every later frame is drawn after (its time minus the base). Times above
	 * 1000 count as milliseconds and smaller times as seconds: with a base of 2000 and a frame at
	 * 2500, that frame draws after 500 ms.
	 */
	private void scheduleStrokes(final String frameCommands){
		// A fresh executor per drawing, so nextRound can stop the old one without touching the new
		// one.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		try {
			final JSONArray array = new JSONArray(frameCommands);
			long firstTick=0;
			for(int i=0;i<array.length();i++){
				JSONObject tmpObj = new JSONObject(array.get(i).toString());
				if(i==0){
					// drawFromJson takes an object whose data field holds the frame as a string,
					// so each frame is wrapped before drawing.
					paintView.drawFromJson(new JSONObject().put("data", array.get(0).toString()).toString());
					firstTick=Integer.parseInt(tmpObj.getString("time"));
				}
				else{
					// Copied into a final local so the Runnable can read the loop index when it
					// runs later.
					final int index = i;
					final Runnable task = new Runnable() {
						public void run() { 
							try {
								paintView.drawFromJson(new JSONObject().put("data", array.get(index).toString()).toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					if(Integer.parseInt(tmpObj.getString("time"))>1000){
						scheduler.schedule(task, Integer.parseInt(tmpObj.getString("time")) - firstTick, TimeUnit.MILLISECONDS);
					}
					else{
						scheduler.schedule(task,Integer.parseInt(tmpObj.getString("time")) - firstTick, TimeUnit.SECONDS);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list adapter from the players list, so score changes on the PlayerSlot objects
	 * become visible.
	 */
	final void refreshPlayerList(){
		PlayerAdapter playerAdapter=new PlayerAdapter(MeVsBot.this, players, imageLoader);
		playerListView.setAdapter(playerAdapter);
	}

	/**
	 * Posts method=getdrawing to the REST endpoint, with the base URL taken from the Api_Url
	 * preference. The whole body is written to mevsbot.xml in private storage, replacing any
	 * earlier file, and loadDrawingsFromFile later reads that file.
	 */
	final void fetchDrawings(){
		try{
			HttpParams httpParameters  = new BasicHttpParams();
			// Both connect and read time out after 10 seconds, so a dead server fails instead of
			// hanging.
			int connTimeout = 10000;
			int soTimeout = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters , connTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters , soTimeout);
			
			HttpClient client = new DefaultHttpClient(httpParameters );
			HttpContext localContext = new BasicHttpContext();
				
			HttpPost httpPost = new HttpPost( ApplicationManager.getPreferences().getString("Api_Url", "http://203.0.113.10/") + "app/SketchWFriends/scripts/public/api/rest");
			List<NameValuePair> form = new ArrayList<NameValuePair>(1);
			form.add(new BasicNameValuePair("method", "getdrawing"));
			httpPost.setEntity(new UrlEncodedFormEntity(form));
			HttpResponse response = client.execute(httpPost, localContext);
			String line = "";
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuffer result = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				// readLine strips line ends, so each line is rejoined with a carriage return
				// before the text is parsed as XML.
				result.append(line).append('\r');
			}
			rd.close();
			Log.d("RESPONSE", result.toString());	
			FileOutputStream outputStream = this.openFileOutput("mevsbot.xml", Context.MODE_PRIVATE);
			outputStream.write(result.toString().getBytes());
			outputStream.close();
		}catch(Throwable th){
			// Rethrows checked failures, such as I/O errors, unchanged without declaring them, so
			// callers see the original exception.
			throw sneakyThrow(th);
		}
	}

	/**
	 * Starts a new match: clears both scores, shows the round banner, takes the head drawing as
	 * round 1 and begins its replay. It does not start the countdown, so every caller runs
	 * startRoundTimer after it.
	 */
	final void startRound(){
		userAnswered=false;
		roundIndex = 0;
		roundNumber=0;
		userPlayer.score=0;
		botPlayer.score=0;		
		refreshPlayerList();
		paintView.clearCanvas();
		infoText.append("\n");
		infoText.append(Html.fromHtml("<font color=\"#626262\">"+"______________________________________________"+"</font>"+"<br/>"+"<font color=\"#626262\">"+"A new round has started"+"</font>"));
		roundIndex=0;
		// On an empty queue the round still counts, but correctAnswer and roundSeconds keep their
		// old values.
		if(drawingQueue.size()>0){
			correctAnswer=((DrawingItem)drawingQueue.get(0)).keyword;
			roundSeconds=((DrawingItem)drawingQueue.get(0)).duration;
			scheduleStrokes(((DrawingItem)drawingQueue.get(0)).jsonData);
			drawingQueue.remove(drawingQueue.get(0));
		}
		roundNumber++;
		counterText.setText(""+roundNumber+" / "+10);
	}

	/**
	 * Ends the current round and either starts the next one or, once 10 rounds are done, shows the
	 * winner and resets the match. The stroke executor is stopped first, so frames from the
	 * finished drawing cannot draw onto the cleared canvas.
	 */
	final void nextRound(){
		userAnswered=false;
		if ((scheduler != null)&&(!scheduler.isShutdown())) {
			Log.d("TIMER", "Timer Stoped");
			scheduler.shutdown();
			// shutdownNow also drops the delayed frames that are still queued, which shutdown
			// alone would let run.
			scheduler.shutdownNow();
			scheduler = null;
        } 
		if(roundNumber<10){
			if(drawingQueue.size()>0){
				infoText.append("\n");
				infoText.append(Html.fromHtml("<font color=\"#626262\">"+"______________________________________________"+"</font>"+"<br/>"+"<font color=\"#626262\">"+"A new round has started"+"</font>"));
				paintView.clearCanvas();				
				if(drawingQueue.size()>0){
					roundSeconds=((DrawingItem)drawingQueue.get(0)).duration;
					// The timer is started after roundSeconds is set from the new drawing, because
					// startRoundTimer reads it.
					startRoundTimer();
					correctAnswer=((DrawingItem)drawingQueue.get(0)).keyword;
					scheduleStrokes(((DrawingItem)drawingQueue.get(0)).jsonData);
					drawingQueue.remove(drawingQueue.get(0));
					roundNumber++;
					counterText.setText(""+roundNumber+" / "+10);
				}				
				// Once three drawings remain, another MeVsBotLoader task starts so more can arrive
				// before the queue runs out.
				if(drawingQueue.size()==3){
					Log.d("ARR", "-------------------------next bacgroung thread----------------------------");
					MeVsBotLoader loadDrawings=new MeVsBotLoader(MeVsBot.this);
		        	loadDrawings.execute();
				}
			}
			else{
				// With no drawing left, a loader task starts instead of a round, and the round
				// number does not advance.
				MeVsBotLoader loadDrawings=new MeVsBotLoader(MeVsBot.this);
	        	loadDrawings.execute();
			}
		}
		else{
			counterText.setText(""+roundNumber+" / "+10);
			skipBtn.setVisibility(View.INVISIBLE);
			showWinnerDialog();
			roundIndex = 0;
			roundNumber=0;
			userPlayer.score=0;
			botPlayer.score=0;
			refreshPlayerList();
			paintView.clearCanvas();
			stopRoundTimer();
		}
	}

	/**
	 * Builds a non-cancelable dialog from the final scores. The bot wins when its score is higher,
	 * the user when theirs is higher, and a tie is a draw, worded differently when both scores are
	 * 0. Play Again restarts the match with its timer, and the close button leaves the activity.
	 */
	private void showWinnerDialog() {
		if((helpPopup != null)&&(helpPopup.isShowing())){
			helpBtn.setEnabled(true);
			helpPopup.dismiss();
			helpPopup = null;
		}
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_winner);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mevsbotwinner);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);

		TextView winner=(TextView) dialog.findViewById(R.id.BotWinnerTxt);
		ImageView winnerImg=(ImageView) dialog.findViewById(R.id.MeOrBotImg);
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Doctor Soos Bold 2.0.ttf");
		winner.setTypeface(font);
		if(botPlayer.score>userPlayer.score) {
			winner.setText("Bot wins with "+botPlayer.score+" points");
			winnerImg.setImageResource(R.drawable.bot_wins);
		}
		if(userPlayer.score>botPlayer.score) {
			winner.setText("You win with "+userPlayer.score+" points");
			winnerImg.setImageResource(R.drawable.bot_lose);
		}
		if(userPlayer.score==botPlayer.score) {
			if(userPlayer.score==0){
				winner.setText("Both of us get 0 points!");
				winnerImg.setImageResource(R.drawable.bot_user_draw);
			}
			else{
				winner.setText("We BOTH Win! Hi-Fi!!");
				winnerImg.setImageResource(R.drawable.bot_user_draw);
			}
		}
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.BotCloseBtn);
		Button playBtn = (Button) dialog.findViewById(R.id.BotPlayAgainBtn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();	
				skipBtn.setVisibility(View.VISIBLE);
				startRound();
				startRoundTimer();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.dismiss();	
				stopRoundTimer();
				ApplicationManager.popActivity();
			}
		});
		dialog.show();
	}

	@Override
	public void onCanvasTouched() {
	}

	@Override
	public void onJsonResult(JSONObject json) {
	}

	/**
	 * Returns a bot taunt for a wrong guess (1) or praise for a right one (2), or an empty string.
	 * Odd results of nextInt, including negative ones whose remainder is -1, choose a message, and
	 * even results choose none, so about half of all calls stay silent. Any other result value
	 * also gives an empty string.
	 */
	protected String randomBotReply(int result) {
		String botReply="";
		Random generator = new Random();
		int random = generator.nextInt();
		if(random%2 == 0) botReply = "";
		else{
			if(result==1){
				ArrayList<String> replyList = new ArrayList<String>(); 
				replyList.add("BEEP! Wrong answer buddy!");  
				replyList.add("CRASH! That's not right."); 
				replyList.add("EEK! Wrong guess!");
				// This line appears twice, so this reply is chosen with probability 2/4 among
				// wrong-guess replies.
				replyList.add("CRASH! That's not right."); 
				
				int randomIndex = generator.nextInt(replyList.size());
				botReply = replyList.get(randomIndex);
				
			}
			else if(result==2){
				ArrayList<String> replyList = new ArrayList<String>(); 
				replyList.add("BOOM! Right Answer Mate!");  
				replyList.add("WHAM! That's terrific!"); 
				replyList.add("BING! Righto!"); 
				replyList.add("SPOT-ON!!");
				
				int randomIndex = generator.nextInt(replyList.size());
				botReply = replyList.get(randomIndex);
			}
		}
		return botReply;
	}
 
	/**
	 * Reads from the purchase database whether the ad-free SKU for the current store was bought.
	 * The answer is stored as the app's initialized flag, and showAd is called when the flag is
	 * false.
	 */
	public void checkLicense() {
		if ("free".equals("paid")) {
			return; // paid build needs no purchase check
		}

		PurchaseDatabase mPurchaseDatabase = new PurchaseDatabase(MeVsBot.this);
		boolean proAdsKeyPurchased = mPurchaseDatabase.isBought(StoreKeys.store == Market.GOOGLE_PLAY? SkuIds.ADFREE_ANMOB : SkuIds.ADFREE_AMMOB);
		// The database is closed right after the single query, before the flag is used.
		mPurchaseDatabase.close();  
		ApplicationManager.setInitialized(proAdsKeyPurchased);
		if(!ApplicationManager.isInitialized()){
			showAd(false, null);
		}
	}
	
	/**
	 * When the activity was opened with FROM_WHERE set to FINGER_PAINT, sets result code 502 on
	 * the launch intent and pops this activity.
	 */
	public void handleFingerPaintExtra() {
		if(launchIntent.hasExtra("FROM_WHERE")){
			String fromWhere=(String) launchIntent.getExtras().get("FROM_WHERE");
			if((fromWhere != null)&&(fromWhere.equals("FINGER_PAINT"))){
				setResult(502,launchIntent);
				ApplicationManager.popActivity();
			}
		}
	}

	/**
	 * Shows a full-screen help overlay on the UI thread, sized to the display. Its tap button
	 * dismisses it and re-enables the help button that the click handler disabled.
	 */
	protected void showHelpPopup() {
	     runOnUiThread(new java.lang.Runnable() {
	 	    public void run() {
	 	    	try{
	 		        DisplayMetrics metrics = new DisplayMetrics();
	 		        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 		        int screenHeight = metrics.heightPixels;
	 		        int screenWidth = metrics.widthPixels;
	 		        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		        View layout = inflater.inflate(R.layout.help_screen,(ViewGroup) findViewById(R.id.popup_element));
	 		        helpPopup = new PopupWindow(layout, screenWidth, screenHeight, true);
	 		        
	 		       ImageView helpImage = (ImageView) layout.findViewById(R.id.helpBgImg);
	 		       Button tapButton = (Button) layout.findViewById(R.id.helpBtnTap);
	 		       helpImage.setImageResource(R.drawable.bot);
				   tapButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							helpBtn.setEnabled(true);
							helpPopup.dismiss();
							helpPopup = null;
						}
					});
				   helpPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	 		    } catch (Exception e) {
	 		    	e.printStackTrace();
	 		    }
	 	    }
	     });
	}

	/**
	 * Cancels any running countdown, then starts a new one of roundSeconds, using 60 when it is 0,
	 * ticking every second. On finish the user gets 10 points if they answered and the bot gets
	 * them otherwise, then the next round starts.
	 */
	public void startRoundTimer() {
		stopRoundTimer();
		if(roundSeconds==0){roundSeconds=60;}
		roundMillis=roundSeconds*1000;
		SoltadorLog.logInfo("Duration :" + roundSeconds);
		timerPercent=0;
		// The timer is created on the main thread, so its callbacks, which change views and call
		// nextRound, run there too.
		this.runOnUiThread(new Runnable() {
			public void run() {
				roundTimer = new CountDownTimer(roundMillis, 1000) {
					@Override
					public void onFinish() {
						timerBar.setProgress(100);
						if(userAnswered){
							userPlayer.score += 10;
						}
						else{
							botPlayer.score += 10;
							infoText.append(Html.fromHtml("<br/>"+"<font color=\"#bc6767\">"+"Timeout! This round has ended, the correct answer was : \""+ correctAnswer +"\""+"</font>"));
							infoText.append(Html.fromHtml("<br/>"+"<font color=\"#9D627C\">"+"Bot gets 10 points"+"</font>"));
						}
						refreshPlayerList();
						nextRound();
					}
					@Override
					public void onTick(long millisUntilFinished) {
						// Fills the bar as time runs out: with 60000 ms total and 45000 ms left,
						// value is 75, so the bar shows 25.
						float value = (float)millisUntilFinished / (float)roundMillis *100;
				        timerPercent = 100 - (int)value;
				        timerBar.setProgress(timerPercent);
					}
				};
				roundTimer.start();
			}
		});

	}

	/**
	 * Posted to the UI thread so it can be called from any thread; it resets the bar and cancels
	 * the timer if one exists.
	 */
	public void stopRoundTimer() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				timerBar.setProgress(0);
				if(roundTimer!=null) roundTimer.cancel();
			}
		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.me_vs_bot);	
		ApplicationManager.pushActivity(MeVsBot.this);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		launchIntent = getIntent();
		drawingQueue = new ArrayList();
		paintView=(CustomPaintView) findViewById(R.id.customPaintViewBot);
		paintView.setArtistryListener(this);
		counterText = (TextView) findViewById(R.id.countertxt);
		infoText = (TextView) findViewById(R.id.InfoEditText);
		infoText.setScroller(new Scroller(this));
		infoText.setMaxLines(9);
		infoText.setVerticalScrollBarEnabled(true);
		infoText.setMovementMethod(new ScrollingMovementMethod());
		answerEdit = (EditText) findViewById(R.id.AnsEditTextBot);
		showHideBtn = (ImageButton) findViewById(R.id.Showhidebtn);  
		timerBar=(ProgressBar) findViewById(R.id.PlayTimerBot);
		timerBar.setProgress(timerProgress);
		// Default countdown length of 60 s before any drawing has set its own duration.
		roundMillis=60000;
		playerListLayout=(LinearLayout) findViewById(R.id.PlayerListBot);
		playerListLayout.setVisibility(View.INVISIBLE);
		playerListView=(ListView) findViewById(R.id.singlecellBot);
		botPlayer=new PlayerSlot();
		botPlayer.position=-1;
		botPlayer.name="Bot";
		botPlayer.score=0;
		botPlayer.state=100;
		botPlayer.team=0;
		botPlayer.ready=false;
		botPlayer.tag="";
		userPlayer=new PlayerSlot();
		userPlayer.position=-1;
		userPlayer.name=ApplicationManager.getPreferences().getString("sketchWithFriendName", "Me");
		userPlayer.score=0;
		userPlayer.state=2;
		userPlayer.team=0;
		userPlayer.ready=false;
		userPlayer.tag=ApplicationManager.getPreferences().getString("FbUrl", "");
		players = new ArrayList();
		players.add(botPlayer);
		players.add(userPlayer);
		refreshPlayerList();
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopRoundTimer();
				if (scheduler != null) scheduler.shutdownNow();
				// When opened from the finger-paint screen, two activities are popped, so the user
				// also leaves the screen below this one.
				if(launchIntent.hasExtra("FROM_WHERE")){
					String fromWhere=(String) launchIntent.getExtras().get("FROM_WHERE");
					if((fromWhere != null)&&(fromWhere.equals("FINGER_PAINT"))){ApplicationManager.popActivity();ApplicationManager.popActivity();}
					else{ApplicationManager.popActivity();}
				}
				else{ApplicationManager.popActivity();}
			}
		});
		skipBtn = (ImageButton) findViewById(R.id.skipbtn);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The skip notice shows only while drawings remain, but the round always advances.
				if(drawingQueue.size()>0) infoText.append(Html.fromHtml("<br/>"+"<font color=\"#bc6767\">"+"This round has been skipped"+"</font>"));
				nextRound();
			}
		});
	    helpBtn = (ImageButton) findViewById(R.id.helpbotbtn);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled until the help overlay's tap button is used, so a second overlay cannot
				// open while one is showing.
				helpBtn.setEnabled(false);
				showHelpPopup();
			}
		});
        showListBtn = (ImageButton) findViewById(R.id.ShowListBotBtn);
		showListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(playerListLayout.getVisibility()==View.VISIBLE) playerListLayout.setVisibility(View.INVISIBLE);
				else playerListLayout.setVisibility(View.VISIBLE);
			}
		});
        hideListBtn = (ImageButton) findViewById(R.id.HideListBotBtn);
		hideListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(playerListLayout.getVisibility()==View.VISIBLE) playerListLayout.setVisibility(View.INVISIBLE);
				else playerListLayout.setVisibility(View.VISIBLE);
			}
		});
		showHideBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(infoText.getVisibility()==View.VISIBLE){infoText.setVisibility(View.INVISIBLE);showHideBtn.setImageResource(R.drawable.icon_chat_hide);}
				else{infoText.setVisibility(View.VISIBLE);showHideBtn.setImageResource(R.drawable.icon_chat_show);}
			}
		});
		answerEdit.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled=false;
				// Handles Enter or the Done action from the keyboard, and also IME_NULL.
				if ((actionId == EditorInfo.IME_NULL)||(actionId == EditorInfo.IME_ACTION_DONE)||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					handled=true;
					if(answerEdit.getText().toString().length()>0){
						infoText.append(Html.fromHtml("<br/>"+"<font color=\"#979797\">"+ "me" +" : "+ TextUtils.htmlEncode(answerEdit.getText().toString()) + "</font>"));
						// Spaces are removed and case is ignored, and the guess only needs to
						// contain the keyword. For the keyword "Big Cat", the guess "the bigcat!"
						// becomes "thebigcat!", which contains "bigcat", so it counts.
						if((correctAnswer.replace(" ","").length()>0)&&(answerEdit.getText().toString().replace(" ","").toLowerCase().contains(correctAnswer.replace(" ","").toLowerCase()))) {
							infoText.append(Html.fromHtml("<br/>"+"<font color=\"#9D627C\">"+"You have found the correct answer!"+"</font>"));
							infoText.append(Html.fromHtml("<br/>"+"<font color=\"#9D627C\">"+"You get 10 points!"+"</font>"));	
							String str = randomBotReply(2);
							if(str.length()>0)
								infoText.append(Html.fromHtml("<br/>"+"<font color=\"#bc6767\">"+"Bot"+" : "+ str + "</font>"));
							// Set just before scoring, so the user branch below is the one taken.
							userAnswered=true;
							if(userAnswered){
								userPlayer.score += 10;
							}
							else{
								botPlayer.score += 10;
							}
							refreshPlayerList();
							// Moves on at once after a correct guess, before the countdown ends,
							// and nextRound then starts a new timer.
							nextRound();
						}
						else {
							String str = randomBotReply(1);
							if(str.length()>0)
								infoText.append(Html.fromHtml("<br/>"+"<font color=\"#bc6767\">"+"Bot"+" : "+ str + "</font>"));
						}
					// The input is cleared after any non-empty guess, whether it was right or
					// wrong.
					answerEdit.setText("");	
					}
				}
				return handled;
			}
		});
		setUpAds();
		checkLicense();
	}
	
	@Override
	public void onDestroy() {
		// The image loader is released before the framework's own teardown.
		imageLoader.destroy();
		super.onDestroy();
		Log.d("Hai", " ---------- mevsbot on destroy ---------");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
			case KeyEvent.KEYCODE_HOME:case KeyEvent.KEYCODE_BACK:{
					stopRoundTimer();
					if ((scheduler != null)&&(!scheduler.isShutdown())) {
						Log.d("TIMER", "Timer Stoped");
						scheduler.shutdown();
						scheduler.shutdownNow();
						scheduler = null;
			        }          
					ApplicationManager.popActivity();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("Hai", " ---------- mevsbot on start ---------");
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/MeVsBot");
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().dispatch();
	}

	@Override
	public void onLoading() {    	
		roundNumber=0;
		if ((new File(getFilesDir(), "mevsbot.xml")).exists()&&(drawingQueue.size()>0)){
			loadDrawingsFromFile("mevsbot.xml");
			startRound();
			startRoundTimer();
		}
		else{
			MeVsBotLoader loadDrawings=new MeVsBotLoader(MeVsBot.this);
			loadDrawings.execute();
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
