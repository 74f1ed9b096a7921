/*
 * Drawing activity in which the user picks a word and draws it on a CustomPaintView using a free
 * brush, an eraser, line, rectangle and circle tools, and a colour grid. Each finished stroke
 * reaches onJsonResult as a JSON object, is stamped with the milliseconds since startTime, and is
 * appended to drawingData. The back button, the Back key and the share popup save the canvas as a
 * private JPEG and the stroke array as a private JSON file. onLoading restores both files when a
 * word is stored. The share popup posts the JPEG to Facebook or Twitter, or uploads the strokes
 * through ArtistryModeTask with taskMode choosing the job, and savedStrokeCount compared with
 * drawingData.length() decides whether another save is due.
 */
package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.soltador.billing.PurchaseDatabase;
import com.soltador.billing.SkuIds;
import com.soltador.common.AppUtils;
import com.soltador.common.CharCipher;
import com.soltador.common.CommonDialog;
import com.soltador.shapes.LineShape;
import com.soltador.shapes.OvalShape;
import com.soltador.shapes.PathShape;
import com.soltador.shapes.RectShape;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistryMode extends TrackedActivity implements ArtistryListener{
	
	/**
	 * Opened in onCreate and closed in onDestroy; the word dialog draws its encoded random words
	 * from it.
	 */
	private WordDatabase wordDb;
	
	/** Layout Objects **/
	CustomPaintView paintView;
	FrameLayout sliderFrame;
	ImageButton brushButton; 
	ImageButton eraseButton;
	ImageButton clearAllButton;
	ImageButton circleButton;
	ImageButton rectButton;
	ImageButton lineButton;
	ImageButton socialButton;
	ImageButton backButton;
	Button clearSketchButton;
	ImageButton getWordButton;
	ImageButton helpButton;
	/**
	 * Its progress value goes straight to setStrokeWidth, starting at 3 to match the width
	 * onLoading sets; only the brush tab makes its frame visible.
	 */
	VerticalSeekBar strokeSeekBar;
	TextView selectedWordText;
	Dialog wordDialog;
	GridView colorGrid;
	
	LinearLayout adLayout;
	/**
	 * Set when a Twitter share is asked for with no stored token. onTwitterLogin clears it and
	 * then starts the share that was put off.
	 */
	boolean pendingTwitterPost;
	/**
	 * One JSON object per stroke, each carrying a "time" field. Clearing sets it to null, and
	 * every save path checks for null; the next stroke in onJsonResult creates a new array.
	 */
	JSONArray drawingData;
	/**
	 * Set once in onCreate and not reset by clearing, so stroke times after a clear still count
	 * from when the activity was created.
	 */
	long startTime;
	/**
	 * Compared with drawingData.length() to tell whether strokes have changed since the last
	 * upload; 0 after a clear. Word choice also treats a value above 0 as meaning a drawing
	 * exists.
	 */
	int savedStrokeCount;
	/**
	 * Read by ArtistryModeTask to choose its job; it is set just before each execute, 1 for the
	 * server upload and 2 for the Twitter share.
	 */
	int taskMode;
	
	// FaceBook
	String [] facebookPermissions = {"offline_access",     
	        "publish_stream",     
	        "user_photos",     
	        "photo_upload",     
	        "email",     
	        "user_online_presence",     
	        "friends_online_presence"};
	
	/**
	 * Holds the share text while a post starts; postToFacebook and shareDrawing reset it to "".
	 */
	String postComment ="";
	
	/**
	 * The colour cell that currently shows the picker marker, so that the next pick can clear it.
	 */
	ImageView selectedColorView = null;
	
	/**
	 * Null until a colour is picked. Every tool then falls back to black, which also undoes the
	 * eraser's white.
	 */
	Integer selectedColor = null;
	
	/**
	 * A single shared "Please Wait" dialog; a new one is created only when this is null, and
	 * dismissProgress sets it back to null.
	 */
	protected ProgressDialog progressDialog = null;
	/**
	 * Held so the popup's tap button can dismiss it; it is set to null afterwards.
	 */
	protected PopupWindow helpPopup = null;
	
	
	/**
	 * Builds the screen, wires every tool and share button, and runs the first-use word prompt. It
	 * also sets up ads. Restoring a saved drawing is left to onLoading, which the paint view calls
	 * through the listener registered here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Full screen, and the screen stays awake while the user draws.
	    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
	    setContentView(R.layout.artistry);
	    // Paired with ApplicationManager.popActivity, which each exit path below calls after
	    // saving.
	    ApplicationManager.pushActivity(this);
	    wordDb = new WordDatabase(this);
	    wordDb.open();
	    paintView = (CustomPaintView)this.findViewById(R.id.ArtcustomPaintView);
	    paintView.setTouchEnable(true);
	    paintView.setArtistryListener(this);
	    brushButton = (ImageButton)this.findViewById(R.id.Artbrushbtn);  
	    eraseButton = (ImageButton)this.findViewById(R.id.ArtErasebtn);
	    clearAllButton = (ImageButton)this.findViewById(R.id.Artclearallbtn);
	    circleButton = (ImageButton)this.findViewById(R.id.ArtCircleBtn);
	    rectButton = (ImageButton)this.findViewById(R.id.ArtRectBtn);
	    lineButton = (ImageButton)this.findViewById(R.id.ArtLineBtn);
	    clearSketchButton = (Button)this.findViewById(R.id.ClearSketchBtn);
	    backButton = (ImageButton)this.findViewById(R.id.ArtBackBtn);
	    getWordButton = (ImageButton)this.findViewById(R.id.ArtGetWordBtn);
	    socialButton = (ImageButton)this.findViewById(R.id.ArtSocialBtn);
	    adLayout = (LinearLayout)this.findViewById(R.id.ArtLinearAd);
	    colorGrid = (GridView) findViewById(R.id.gridViewColors);
	    colorGrid.setAdapter(new ColorPickerAdapter(this));
	    strokeSeekBar = (VerticalSeekBar)this.findViewById(R.id.ArtSeekBar);
	    sliderFrame = (FrameLayout)this.findViewById(R.id.sliderFrame);
	    sliderFrame.setVisibility(View.INVISIBLE);
		strokeSeekBar.setProgress(3);
		startTime = new Date().getTime();
		drawingData = new JSONArray();
		savedStrokeCount = 0;
		selectedWordText = (TextView) findViewById(R.id.ArtselectedText);
		// The preference file name is used as it stands. saveArtistryWord and onLoading read and
		// write the same name, so all three must match.
		SharedPreferences preferences = getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
	    // With no stored word the dialog opens at once. Its close button does nothing until
	    // selectedWordText has text, so the user has to choose a word before drawing.
	    if(preferences.getString("artistry_word", "").equals("")){
	    	SharedPreferences.Editor editor = preferences.edit();
            editor.putString("artistry_word", "") ;
            editor.commit();
	    	showWordDialog();
	    }
	    if(preferences.getString("artistry_word", "").length() > 0 ){
		    selectedWordText.setText(preferences.getString("artistry_word",""));
	    }
	    
	    // Picking a colour hides the clear button and the slider, applies the colour, moves the
	    // marker to the tapped cell and leaves the eraser.
	    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				
	            if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				// The adapter's items are Integer colour values, hence the cast. The same value is
				// kept in selectedColor for the tools to restore later.
				paintView.setPaintColor((Integer) colorGrid.getItemAtPosition(position));
				selectedColor = (Integer) colorGrid.getItemAtPosition(position);
				ImageView curColorView = (ImageView) v;
		    	
		    	// Only one cell shows the marker: the previous cell's drawable is removed before
		    	// the new cell is marked.
		    	if (selectedColorView == null){
		    		selectedColorView = curColorView;
		    	} else {
		    		selectedColorView.setImageDrawable(null);
		    		selectedColorView = curColorView;
		    	}
		    	
		    	curColorView.setImageResource(R.drawable.color_picker);
		    	curColorView.setScaleType(ImageView.ScaleType.FIT_XY);
		    	// Without this, a colour picked while erasing would stay hidden under the eraser's
		    	// white; leaveEraser also gives back the eraser's extra 20 of width.
		    	leaveEraser();
	        }
	    });
	    
	    // Move events are consumed so the grid does not scroll under a finger that is dragging.
	    // Down and up still pass through, so taps reach the item click listener.
	    colorGrid.setOnTouchListener(new View.OnTouchListener() {     
	        public boolean onTouch(View view, MotionEvent event) {     
	            if(event.getAction() == MotionEvent.ACTION_MOVE) {     
	                return true;     
	            }     
	  
	            return false;     
	        }     
	    });
	    
	    helpButton = (ImageButton)this.findViewById(R.id.ArtHelpBtn);
	    helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Disabled until the popup's tap button enables it again, so repeated taps cannot
				// stack several help popups.
				helpButton.setEnabled(false);
				showHelpPopup();
			}
		});
	    // The brush is the starting tool, so its tab is drawn as active.
	    resetTabBackgrounds();
		brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
	    brushButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				// Only the brush shows the width slider; every other action hides it.
				if (sliderFrame.getVisibility() == View.INVISIBLE) {
					sliderFrame.setVisibility(View.VISIBLE);
				}
				// 50: free draw
				paintView.setShapeType(50);
				paintView.setPencilOrRubber(50);
				paintView.setBrush(new PathShape());
				// The width is set from the slider rather than by subtracting 20. Leaving the
				// eraser this way resets its extra width too: slider 3, eraser 23, brush 3.
				paintView.setStrokeWidth(new Float(strokeSeekBar.getProgress()));
				
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
			}
		});
	    
	    eraseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				eraseButton.setBackgroundResource(R.drawable.tab_bar_active_middle); 
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				// The eraser draws 20 wider than the slider value. Every other tool subtracts 20
				// when leaving shape type 54, so keep these offsets paired: a tap while the eraser
				// is already the tool adds nothing.
				if (paintView.getCurrentShapeType() != 54)
				paintView.setStrokeWidth(paintView.getStrokeWidth() + 20);
				// 54: eraser
				paintView.setShapeType(54);
				paintView.setPencilOrRubber(54);
				paintView.setBrush(new PathShape());
				paintView.setPaintColor(Color.WHITE);
			}
		});
	    
	    // This tab only toggles the confirm button; the drawing is wiped only when
	    // clearSketchButton itself is tapped.
	    clearAllButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				clearAllButton.setBackgroundResource(R.drawable.tab_bar_active_right);
				if (clearSketchButton.getVisibility() == View.INVISIBLE) {
					clearSketchButton.setVisibility(View.VISIBLE);
				} else {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				// Same +20 eraser offset rule: the eraser gives way to free draw, as picking a colour
				// does.
				leaveEraser();
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
				
			}
		});
	    
	    circleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				circleButton.setBackgroundResource(R.drawable.tab_bar_active_middle); 
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				// Worked example of the offset rule: slider 3, eraser 23, and this tab brings the
				// width back to 3 before the circle tool takes over.
				if(paintView.getCurrentShapeType() == 54 )
				paintView.setStrokeWidth(paintView.getStrokeWidth() - 20);
				// 53: circle
				paintView.setShapeType(53);
				paintView.setBrush(new OvalShape());
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
			}
		});
	    
	    rectButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				rectButton.setBackgroundResource(R.drawable.tab_bar_active_middle); 
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				if(paintView.getCurrentShapeType() == 54 )
				paintView.setStrokeWidth(paintView.getStrokeWidth() - 20);
				// 52: rectangle
				paintView.setShapeType(52);
				paintView.setBrush(new RectShape());
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
			}
		});
	    
	    lineButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetTabBackgrounds();
				lineButton.setBackgroundResource(R.drawable.tab_bar_active_middle); 
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				if(paintView.getCurrentShapeType() == 54 )
				paintView.setStrokeWidth(paintView.getStrokeWidth() - 20);
				// 51: line
				paintView.setShapeType(51);
				paintView.setBrush(new LineShape());
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
				
			}
		});
	    
	    // Disabled so that a second tap cannot save again or pop the activity twice. The image is
	    // saved before the JSON, and both are written before the activity is popped.
	    backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				backButton.setEnabled(false);
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				// After a clear, drawingData is null and both files are already deleted, so
				// nothing is written.
				if(drawingData!= null){
					saveDrawingImage();
					saveDrawingData();
				}
				ApplicationManager.popActivity();
			}
		});
	    
	    // Stays disabled until the word dialog closes through one of its buttons, which enable it
	    // again.
	    getWordButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				getWordButton.setEnabled(false);
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				showWordDialog();
			}
		});
	    
	    // Saves first so that the popup preview and any share use the current canvas. The button
	    // stays disabled until a popup button closes the dialog.
	    socialButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				socialButton.setEnabled(false);
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				if(drawingData!= null){
					saveDrawingImage();
					saveDrawingData();
					// Copy to the gallery only when there are strokes and the count differs from
					// the array length. The popup's Save marks them saved once it has uploaded
					// them.
					if (savedStrokeCount > 0 && savedStrokeCount != drawingData.length()) {
						saveDrawingToGallery();
					}
				}

				// The popup cannot be cancelled, so only its own buttons close it, and each of
				// them enables socialButton again.
				final Dialog popupdialog = new Dialog(ArtistryMode.this ,R.style.Theme_Dialog_Bg);
				popupdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupdialog.setContentView(R.layout.facebookpost);
				popupdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popupdialog.setCancelable(false);
				ImageView myArtImg  = (ImageView) popupdialog.findViewById(R.id.MyArtImg);
				final EditText userComments  = (EditText) popupdialog.findViewById(R.id.Artcomments);
				ImageButton popupButton  = (ImageButton) popupdialog.findViewById(R.id.Artpopup_close); 
				Button fbBtn  = (Button) popupdialog.findViewById(R.id.ArtFacebookbtn);
				Button twBtn  = (Button) popupdialog.findViewById(R.id.ArtTwitterBtn);
				Button saveBtn  = (Button) popupdialog.findViewById(R.id.ArtSaveBtn);
				List<String> socialMessages = new ArrayList <String>();
				socialMessages.add("Check out my awesome @DoodlePals doodle!!");
				socialMessages.add("Doodling has never been this fun! Check out my @DoodlePals masterpiece!");
				socialMessages.add("I'm just loving @DoodlePals! Check out my work of art!");
				socialMessages.add("Isn't my drawing absolutely doodlicious? I created it with @DoodlePals!");
				socialMessages.add("I'm addicted to @DoodlePals!! Take a peek at the doodle I just made!");
				Random generator = new Random();
				// A random message from the list, followed by a hashtag of the chosen word with
				// spaces removed; for example, "ice cream" gives "#icecream".
				userComments.setText(socialMessages.get(generator.nextInt(socialMessages.size()))+" #" + selectedWordText.getText().toString().replace(" ", ""));
				
				try{
				// Previews the JPEG just saved. If the file is missing or cannot be decoded, the
				// cast or getBitmap throws, the error is logged and the preview stays empty.
				BitmapDrawable d = (BitmapDrawable)Drawable.createFromPath(getFilesDir() + "/swf_userImg.JPEG");
				myArtImg.setImageBitmap(d.getBitmap());
				}catch(Exception e){
					SoltadorLog.logInfo("Error="+e);
					e.printStackTrace();
				}
				
				popupButton.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						 
							socialButton.setEnabled(true);
						    popupdialog.dismiss();
						    
						
					}
				});
				

				fbBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/Artistry/Share/FB");
						EasyTracker.getTracker().dispatch();
						// An empty comment keeps the popup open and shows a toast; any text posts
						// directly when a Facebook token exists, and starts a login otherwise.
						if(userComments.length()>0) {
							if(AccessToken.getCurrentAccessToken()!=null){
								postComment = userComments.getText().toString();
								ApplicationManager.setShareComment(userComments.getText().toString());
								postToFacebook();
							} else {
								// Facebook login
								facebookLogin();
							}
							socialButton.setEnabled(true);
							popupdialog.dismiss();
						}else{
							Toast.makeText(ArtistryMode.this, "Please enter some comments", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				twBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/Artistry/Share/TW");
						EasyTracker.getTracker().dispatch();
						
						// A missing token, which comes back as null, means the user is not logged
						// in to Twitter, so the login path is taken.
						String accessToken = getSharedPreferences("TW_PREFS_NAME",
								Context.MODE_PRIVATE).getString("access_token", null);
						
						
						if(userComments.length()>0){
						if (accessToken != null) {
							postComment = userComments.getText().toString();
							ApplicationManager.setShareComment(userComments.getText().toString());
							
							// Only one progress dialog exists at a time; onShareFinished or the
							// tweet callback dismisses it through dismissProgress.
							runOnUiThread(new Runnable() {

								public void run() {
									
									if (progressDialog == null) {
										progressDialog = ProgressDialog.show(ArtistryMode.this, "", "Please Wait...",true, false);
										progressDialog.show();

									}
								}
							});
							// 2: Twitter share
							taskMode = 2;
							new ArtistryModeTask(ArtistryMode.this)
									.execute();
							// The share has started now, so no share should wait for a later
							// login.
							pendingTwitterPost = false;
						} else {
							// The comment is kept in ApplicationManager so that the share started
							// after login reads it through getShareComment.
							pendingTwitterPost = true;
							ApplicationManager.setShareComment(userComments.getText().toString());
							// Twitter login
							twitterLogin();
						}
						socialButton.setEnabled(true);
							popupdialog.dismiss();
						}else{
							Toast.makeText(ArtistryMode.this, "Please enter some comments", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				// Save saves the files, then uploads and copies to the gallery only when the
				// strokes have changed since the last upload.
				saveBtn.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						if(drawingData!= null){
							saveDrawingImage();
							saveDrawingData();
							if (savedStrokeCount > 0 && savedStrokeCount != drawingData.length()) {
								// 1: send drawing to server
								taskMode = 1;
								new ArtistryModeTask(ArtistryMode.this).execute();
								Log.d("SERVER", "sendDataToSoltadorServer");
								saveDrawingToGallery();
								// Brings the count level with the array length, so a second Save
								// with no new strokes skips the upload. For example, after one new
								// stroke the count is 2 and the length 1, so the drawing is
								// uploaded and the count set to 1. Another Save then finds 1 equal
								// to 1 and skips. A new stroke makes the count 1+2+1=4 against a
								// length of 2.
								savedStrokeCount = drawingData.length();
							}
						}
						socialButton.setEnabled(true);
						popupdialog.dismiss();
						// The toast appears whether or not anything was uploaded.
						Toast.makeText(ArtistryMode.this, "Successfully saved.", Toast.LENGTH_SHORT).show();
					}
				});
				
				popupdialog.show();
			}
		});
	    
	    // Wipes both files and the canvas, drops the stroke array and count, and returns to the
	    // black or chosen-colour brush.
	    clearSketchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				
				deleteDrawingImage();
				deleteDrawingData();
				paintView.clearCanvas();
				// Null makes the exit paths skip saving until the next stroke creates a new array
				// in onJsonResult.
				drawingData = null;
				savedStrokeCount = 0;
				if (clearSketchButton.getVisibility() == View.VISIBLE) {
					clearSketchButton.setVisibility(View.INVISIBLE);
				}
				if (sliderFrame.getVisibility() == View.VISIBLE) {
					sliderFrame.setVisibility(View.INVISIBLE);
				}
				resetTabBackgrounds();
				brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
				paintView.setShapeType(50);
				paintView.setPencilOrRubber(50);
				paintView.setBrush(new PathShape());
				
				if(selectedColor == null){
					paintView.setPaintColor(Color.BLACK);
				} else {
					paintView.setPaintColor(selectedColor);
				}
			}
		});
	    
	    strokeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {					
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Slider moves change the width at once. The slider is only visible with the brush, so
			// the eraser's +20 never enters this value.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				paintView.setStrokeWidth(new Float(progress));
			}
		});

	    // ads setup
	    setUpAds();
	    setupAdBanner();
	    
	}	
	
	/**
	 * Closes the word database opened in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		wordDb.close();
	}
	
	/**
	 * Home and Back save and pop the same way as backButton. Returning true stops the default
	 * handling, so the activity is not finished a second time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:		
			case KeyEvent.KEYCODE_BACK:
					if (clearSketchButton.getVisibility() == View.VISIBLE) {
						clearSketchButton.setVisibility(View.INVISIBLE);
					}
					if(drawingData!= null){
						saveDrawingImage();
						saveDrawingData();
					}
					
					ApplicationManager.popActivity();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Records one page view per start, and the tracker sends it at once.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/Artistry");
		EasyTracker.getTracker().dispatch();
	}
		
	
	
	/**
	 * Removes the stroke file; hasSavedDrawing then reports false, so onLoading will not restore
	 * it.
	 */
	protected void deleteDrawingData() {
		File file = new File(getFilesDir(),"swf_userjson.txt");
		if (file.exists()){
			file.delete();
		}
		
	}
	
	/**
	 * Replaces the file with the whole current array. Callers check drawingData for null first,
	 * because only IOException is caught here.
	 */
	protected void saveDrawingData() {
		FileOutputStream fos;
		try {
			fos = openFileOutput("swf_userjson.txt", Context.MODE_PRIVATE);
			fos.write(drawingData.toString().getBytes());
			fos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
	}
	
	
	
	
	
	/**
	 * Decodes the saved JPEG and makes it the canvas bitmap. A missing or unreadable file is
	 * caught and printed, and the canvas is left unchanged.
	 */
	public final void loadDrawingImage() {
		try {
			BitmapDrawable d = (BitmapDrawable)Drawable.createFromPath(getFilesDir() + "/swf_userImg.JPEG");
			Bitmap b = d.getBitmap(); 
			paintView.setCanvasBitmap(b);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void deleteDrawingImage() {
		File file = new File(getFilesDir(),"swf_userImg.JPEG");
		if (file.exists()){
			file.delete();
		}
	}
	/**
	 * Snapshots the paint view through its drawing cache and writes it to the private JPEG at
	 * quality 100, replacing any earlier file.
	 */
	public final void saveDrawingImage() {
		
		 View view = this.paintView;
			if (view != null) {
				
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bm = view.getDrawingCache();
				
				if(bm != null){
					try
					{
						FileOutputStream fo = openFileOutput ("swf_userImg.JPEG",Context.MODE_PRIVATE);
					      BufferedOutputStream bos = new BufferedOutputStream(fo);
					      bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					      bos.flush();
					      bos.close();
				}catch (Exception ex)
					{
						ex.printStackTrace();
						
					}
				}
			}
			// Disabling the cache drops the snapshot, so the next save builds a fresh one from the
			// current canvas.
			view.setDrawingCacheEnabled(false);
	}
	
	/** The eraser (54), when it is the tool, gives back its 20 of width and gives way to free draw (50). */
	private void leaveEraser() {
		if (paintView.getCurrentShapeType() == 54) {
			paintView.setStrokeWidth(paintView.getStrokeWidth() - 20);
			paintView.setShapeType(50);
			paintView.setBrush(new PathShape());
		}
	}

	/**
	 * Called back by the paint view. It resets the tools to a black free brush of width 3 with the
	 * slider at 3, then restores the saved drawing if there is one.
	 */
	@Override
	public void onLoading() {
		paintView.setShapeType(50);
		paintView.setPencilOrRubber(50);
		paintView.setBrush(new PathShape());
		paintView.setStrokeWidth(3.0F);
		paintView.setPaintColor(Color.BLACK);
		paintView.setStokeType(0);
		if (strokeSeekBar != null) {
			strokeSeekBar.setProgress(3);
		}
		SharedPreferences preferences = getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		if(!preferences.getString("artistry_word", "").equals("") ) {
			// Restoring needs both a stored word and the JSON file. The image is loaded first and
			// the strokes after it; the check looks only at the JSON file.
			if(hasSavedDrawing()) {
				loadDrawingImage();
				loadDrawingData();
			}
		}
	}

	/**
	 * Touching the canvas hides the clear button and the slider, as the tool buttons do.
	 */
	@Override
	public void onCanvasTouched() {
		if (clearSketchButton.getVisibility() == View.VISIBLE) {
			clearSketchButton.setVisibility(View.INVISIBLE);
		}
		if (sliderFrame.getVisibility() == View.VISIBLE) {
			sliderFrame.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private boolean hasSavedDrawing() {
		File file = new File(getFilesDir(),"swf_userjson.txt");
    	return file.exists();
	}
	
	/**
	 * Reads the stroke file and appends each element to drawingData instead of replacing it. It
	 * adds the loaded count to savedStrokeCount, so loading 4 strokes into an empty array with a
	 * count of 0 gives a count of 4 and a length of 4, and no upload follows until a new stroke.
	 * The '\r' between lines is JSON whitespace and does not affect parsing. On any exception the
	 * array stays as it was.
	 */
	private void loadDrawingData() {
		FileInputStream fIn;
		try {
			fIn = openFileInput ("swf_userjson.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(fIn, "UTF-8"));
			String readString = null;
			StringBuffer outData = new StringBuffer();
			while ((readString = br.readLine()) != null) {
				outData.append(readString);
				outData.append('\r');
		    }
			br.close();
			JSONArray jArray = new JSONArray(outData.toString());
			for (int i=0; i<jArray.length(); i++) {
				drawingData.put(jArray.get(i));
			}
			savedStrokeCount += jArray.length();
			Log.d("JSONDATA", drawingData.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the word picker with three decoded random words, a button for a fresh set, and a
	 * field for the user's own word. Choosing a word when a drawing exists goes through
	 * confirmOverwrite.
	 */
	final void showWordDialog() {
		CharCipher.getInstance();
		SoltadorLog.logInfo("Encrypt :"+CharCipher.encode("velda"));
		SoltadorLog.logInfo("Decrypt :"+CharCipher.decode(CharCipher.encode("h a i")));
		// Filled in cursor order. With fewer than three rows the remaining slots stay null and
		// those buttons get no text.
		String[] words = new String[3];
		Cursor c =  wordDb.getRandomWords();
	    if (c.moveToFirst()) {
            int i = 0;
            do {            	
            	String dbword = c.getString(c.getColumnIndex("word"));
            	words[i] = CharCipher.decode(dbword);
            	SoltadorLog.logInfo("-> "+ words[i]);
                i++;
	        } while (c.moveToNext());
	    }
	    c.close();
		wordDialog = new Dialog(ArtistryMode.this ,R.style.Theme_Dialog_Bg);
		wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		wordDialog.setContentView(R.layout.art_choose_word_dialog);
		wordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wordDialog.setCancelable(false);
		final Button wordButton1  = (Button) wordDialog.findViewById(R.id.Artwordbtn1);
		final Button wordButton2  = (Button) wordDialog.findViewById(R.id.Artwordbtn2);
		final Button wordButton3  = (Button) wordDialog.findViewById(R.id.Artwordbtn3);
		Button changeWords  = (Button) wordDialog.findViewById(R.id.ArtChangeWord);
		final EditText chooseWord  = (EditText) wordDialog.findViewById(R.id.ArtChooseword);
		Button chooseDone  = (Button) wordDialog.findViewById(R.id.ArtChooseDone);
		Button popupClose  = (Button) wordDialog.findViewById(R.id.ArtPopClose);
		// The custom font comes from the app's assets and is used only for the three word buttons.
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Doctor Soos Bold 2.0.ttf");
		wordButton1.setTypeface(custom_font);
		wordButton2.setTypeface(custom_font);
		wordButton3.setTypeface(custom_font);
		wordButton1.setText(words[0]);
		wordButton2.setText(words[1]);
		wordButton3.setText(words[2]);
		// The close button is dimmed to an alpha of 150 out of 255 while no word is chosen, which
		// matches its click handler ignoring taps in that state.
		if(selectedWordText.getText().toString().length() > 0 ){
			popupClose.getBackground().setAlpha(255);
		} else {
			popupClose.getBackground().setAlpha(150);
		}
		wordButton1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// When a word and strokes both exist, confirmOverwrite asks before clearing. This
				// dialog closes in either case, and the confirmation appears after it.
				if(selectedWordText.getText().length() > 0 && savedStrokeCount > 0) {
					confirmOverwrite(wordButton1.getText().toString()); 
				} else {
					selectedWordText.setText(wordButton1.getText().toString());
					saveArtistryWord(wordButton1.getText().toString());
				}
				getWordButton.setEnabled(true);
				wordDialog.cancel();
			}
		});
		
		wordButton2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if(selectedWordText.getText().length() > 0 && savedStrokeCount > 0) {
					confirmOverwrite(wordButton2.getText().toString()); 
				} else {
					selectedWordText.setText(wordButton2.getText().toString());
					saveArtistryWord(wordButton2.getText().toString());
				}
				getWordButton.setEnabled(true);
				wordDialog.cancel();
			}
		});
		
		wordButton3.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if(selectedWordText.getText().length() > 0 && savedStrokeCount > 0) {
					confirmOverwrite(wordButton3.getText().toString()); 
				} else {
					selectedWordText.setText(wordButton3.getText().toString());
					saveArtistryWord(wordButton3.getText().toString());
				}
				getWordButton.setEnabled(true);
				wordDialog.cancel();
			}
		});
		
		// Replaces the three choices without closing the dialog, using the same query and decoding
		// as when the dialog opened.
		changeWords.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				String[] anotherSet = getRandomWords();
				wordButton1.setText(anotherSet[0]);
				wordButton2.setText(anotherSet[1]);
				wordButton3.setText(anotherSet[2]);
			}
		});
		
		chooseDone.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// A custom word is accepted only if it is not empty and containsProfanity rejects
				// it. It then follows the same path as a word button and is tracked as a custom
				// word.
				if(chooseWord.getText().toString().length() > 0 && !ApplicationManager.containsProfanity(chooseWord.getText().toString())) {
					if(selectedWordText.getText().length() > 0 && savedStrokeCount > 0){
						confirmOverwrite(chooseWord.getText().toString());
					} else {
						selectedWordText.setText(chooseWord.getText().toString());
						saveArtistryWord(chooseWord.getText().toString());
					}
					
					EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/Artistry/CustomWord");
					EasyTracker.getTracker().dispatch();
					getWordButton.setEnabled(true);
					wordDialog.cancel();
				} else {
					// Empty and profane words both reach this branch. Extra handling applies only
					// when the SwfMinimumBlacklistWarn threshold is above 0 and the word matches
					// the stricter list.
					if(AppUtils.getPrefInt(getApplicationContext(), "SwfMinimumBlacklistWarn") > 0) {
						
						if(ApplicationManager.containsUltraProfanity(chooseWord.getText().toString())) {
							
							int uCount = AppUtils.getPrefInt(getApplicationContext(), "UltraProfineCount");
							
							// With a threshold of 2, the first two offences raise the counter to 1
							// and then 2 and show a warning. The third finds 2 < 2 false, marks
							// the account in preferences, saves the drawing and leaves.
							if(uCount < AppUtils.getPrefInt(getApplicationContext(), "SwfMinimumBlacklistWarn")) {
								AppUtils.putPrefInt(getApplicationContext(), "UltraProfineCount", ++uCount);
								new CommonDialog(ArtistryMode.this, "Profanity Warning!", "Foul language not tolerated here! Repeated usage of profane words could get your account suspended! Let's keep Sketch W Friends a clean & player-friendly game!").show();
							} else {
								AppUtils.putPrefString(getApplicationContext(), "blackListRemark", "998"); 
								AppUtils.putPrefString(getApplicationContext(), "accountStatus", "blacklisted");
								AppUtils.putPrefInt(getApplicationContext(), "PendingBlackListCall", 1);
								if(drawingData!= null){
									saveDrawingImage();
									saveDrawingData();
								}
								
								ApplicationManager.popActivity();
							}
						}
					}
					// Every rejected word, empty ones included, is reported with the device UUID
					// through the task. The field is cleared and the dialog stays open.
					new ArtistryProfanityTask(ArtistryMode.this).execute(chooseWord.getText().toString(), AppUtils.getUuid(ArtistryMode.this));
					chooseWord.setText("");
				}
			}
		});
		
		// The close button is ignored until a word is shown, so the first-use prompt cannot be
		// dismissed without choosing one.
		popupClose.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(selectedWordText.getText().toString().length() > 0){
					
						getWordButton.setEnabled(true);
					    wordDialog.cancel();
				}

			}
		});
		
		
		wordDialog.show();
	} 
	
	void shareDrawing () {
		try {
			
			final File  file = new File(getFilesDir(),"swf_userImg.JPEG");
			
			if (file.isFile()&&file.exists()) {
				Log.d("FILE", "exist");
				// Twitter photo share
				postTweet(getFilesDir() + "/swf_userImg.JPEG",(ApplicationManager.getShareComment().length()>0)?ApplicationManager.getShareComment():"@DoodlePals", new com.google.android.apps.analytics.easytracking.TweetCallback() {
					
					@Override
					public void onResult(Boolean success) {
						dismissProgress();
						
					}
				});
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				public void run() {
					dismissProgress();
					Toast.makeText(ArtistryMode.this,getString(R.string.twitter_post_failure), Toast.LENGTH_SHORT).show();
				}
			});
			EasyTracker.getTracker().trackPageView("AndroidGP-Free/v3.2.5/Artistry/Share/Failed/TW");
			EasyTracker.getTracker().dispatch();
		}
		postComment = "";
	}
	
	
	
	/**
	 * Returns three words decoded the same way as when the dialog opens; slots with no matching
	 * row stay null.
	 */
	public final String[] getRandomWords () {
		CharCipher.getInstance();
		String[] words = new String[3];
		Cursor c =  wordDb.getRandomWords();
	    if (c.moveToFirst()) {
            int i = 0;
            do {
            	String dbword = c.getString(c.getColumnIndex("word"));
            	SoltadorLog.logInfo("-> "+ dbword);
            	
            	words[i] = CharCipher.decode(dbword);
                i++;
	        } while (c.moveToNext());
	    }
	    c.close();
		return words;
	}
	
	/**
	 * Dismisses the shared dialog and sets it to null so that the next share can create another.
	 * Errors from dismissing are caught and printed.
	 */
	void dismissProgress() {
		try{
		if (progressDialog!=null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog=null;	
			}
		}
	}catch(Exception ex){
		ex.printStackTrace();
	}
	}
	
/**
 * Posts the stroke JSON and the chosen word as a form to the API whose base URL is read from
 * preferences, and only logs the reply. This is a blocking network call, so it belongs off the UI
 * thread, and every failure is caught and printed.
 */
final void sendDrawingToServer() {
		
	try {
		
		HttpParams httpParameters = new BasicHttpParams();
		// The connect and read timeouts are 3000 ms each, so an unreachable server fails within a
		// few seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000); // Timeout Limit
		HttpConnectionParams.setSoTimeout(httpParameters, 3000);
    	HttpClient httpClient = new DefaultHttpClient(httpParameters);  
		BasicHttpContext localContext = new BasicHttpContext();
		
    	HttpPost httpPost = new HttpPost(ApplicationManager.getPreferences().getString("Api_Url", "https://doodle-api.example/")+"app/SketchWFriends/scripts/public/api/rest");
		
		List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("method", "setdrawing"));
		nameValuePairs.add(new BasicNameValuePair("data", drawingData.toString()));
		nameValuePairs.add(new BasicNameValuePair("keyword", selectedWordText.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("type", Integer.toString(2)));
		
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
		BufferedReader input = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
   		
   		 String readString = null;
		 StringBuffer outData = new StringBuffer();
		 while ((readString = input.readLine()) != null) {
			outData.append(readString);
			outData.append('\r');
		 }
		 
		input.close();
		Log.d("RESPONSE", outData.toString());
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	}
	
	/**
	 * Reports a rejected word and the device UUID to the same API endpoint, with no timeouts set.
	 * The reply is only logged, and every failure is caught.
	 */
	public void checkProfanity(String word, String uuid) {
		try {
			
			HttpClient   httpClient  =   new  DefaultHttpClient();	
			BasicHttpContext localContext = new BasicHttpContext();
			
			HttpPost httpPost = new HttpPost(ApplicationManager.getPreferences().getString("Api_Url", "https://doodle-api.example/")+"app/SketchWFriends/scripts/public/api/rest");
			
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("method", "setprofanity"));
			nameValuePairs.add(new BasicNameValuePair("word", word));
			nameValuePairs.add(new BasicNameValuePair("UUID", uuid));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
			Log.d("TRACE", "12");
			BufferedReader input = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
			// This readLine takes the reply's first line into the TRACE log, so outData holds only
			// the lines after it.
			Log.d("TRACE", "13" +input.readLine());
	   		
	   		 String readString = null;
			 StringBuffer outData = new StringBuffer();
			 while ((readString = input.readLine()) != null) {
				
				outData.append(readString);
				Log.d("TRACE", "14");
				outData.append('\r');
				Log.d("TRACE", "15");
			 }
			 
			input.close();
			Log.d("RESPONSE", outData.toString());
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
	
	/**
	 * Receives each finished stroke from the paint view, stamps it with the elapsed milliseconds
	 * and appends it. An int holds elapsed times of up to about 24.8 days.
	 */
	@Override
	public void onJsonResult(JSONObject json) {
		if (clearSketchButton.getVisibility() == View.VISIBLE) {
			clearSketchButton.setVisibility(View.INVISIBLE);
		}
		if (sliderFrame.getVisibility() == View.VISIBLE) {
			sliderFrame.setVisibility(View.INVISIBLE);
		}
		Date now = new Date();
		int timeDiff = (int) (now.getTime() - startTime);
		try {
			json.put("time", timeDiff);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Clearing leaves the array null, so the first stroke after a clear creates a new one
		// here.
		if (drawingData == null) {
			drawingData = new JSONArray();
		}
		drawingData.put(json);
		// This adds the whole array length plus 1, so the count grows as 2, 5, 9 after three
		// strokes and differs from drawingData.length() after any new stroke, the first one
		// too. The later checks compare it to drawingData.length() to decide whether to save
		// again.
		savedStrokeCount += drawingData.length() + 1;
	}
	
	/**
	 * Asks before replacing the word when a drawing exists. Proceed saves the new word and wipes
	 * the files, canvas, array and count as clearSketchButton does, but keeps the current tool.
	 * Cancel keeps the old word and the drawing.
	 */
	protected void confirmOverwrite(final String word) {

		AlertDialog.Builder businessBuilder;

		// Where the two-argument Builder constructor is absent, the call throws NoSuchMethodError
		// and the plain constructor is used instead.
		try {
			businessBuilder = new AlertDialog.Builder(this, 5);
		} catch (NoSuchMethodError e) {
			businessBuilder = new AlertDialog.Builder(this);
		}

		businessBuilder.setTitle("CAUTION!");
		businessBuilder
				.setMessage("The existing doodle will be cleared. Are you sure you would like to proceed?");

		businessBuilder.setCancelable(false);

		businessBuilder.setPositiveButton("Proceed",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedWordText.setText(word.toString());
						saveArtistryWord(word.toString());
						deleteDrawingImage();
						deleteDrawingData();
						paintView.clearCanvas();
						drawingData = null;
						savedStrokeCount = 0;
						dialog.cancel();
					}
				});

		businessBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		
		AlertDialog businessDialog = businessBuilder.create();
		businessDialog.show();
	}
	
	/**
	 * Stores the word under the key that onCreate and onLoading read. commit writes synchronously,
	 * so the value is on disk before this returns.
	 */
	protected void saveArtistryWord(String word) {
		SharedPreferences preferences = getSharedPreferences(
				"swf_preferrence", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("artistry_word", word);
		editor.commit();
	}
	
	// share finished
	@Override
	public void onShareFinished() {
		// Called when a share ends; it only removes the shared progress dialog.
		dismissProgress();	
	}
	
	// Twitter login finished
	@Override
	public void onTwitterLogin() {
			// The flag is cleared before the share starts, so a later login callback does not post
			// the same drawing again.
			if (pendingTwitterPost) {
				pendingTwitterPost = false;
			taskMode = 2;
			new ArtistryModeTask(this).execute();
		}
	}
	
	/**
	 * Checks whether the ad-free item for the current store was bought and records the result
	 * through ApplicationManager.setInitialized. Without the purchase it shows the banner in
	 * adLayout and also calls showAd(false, null); with it the banner is hidden.
	 */
	public void setupAdBanner() {
		
		if ("free".equals("paid")) {
			adLayout.setVisibility(View.GONE);
		} else {
			PurchaseDatabase pdb = new PurchaseDatabase(this);
			boolean isPurchased = pdb.isBought(StoreKeys.store == Market.GOOGLE_PLAY ? SkuIds.ADFREE_ANMOB : SkuIds.ADFREE_AMMOB);
			pdb.close();
			ApplicationManager.setInitialized(isPurchased);
			
			if (!ApplicationManager.isInitialized()) {
				adLayout.setVisibility(View.VISIBLE);
				showAd(true, adLayout);
			} else {
				hideBanner(adLayout);
			}
			
			if (!ApplicationManager.isInitialized()) {
				showAd(false, null);
			}
		}
	}
	
	/**
	 * Puts all six tabs back to their normal backgrounds; callers then mark one tab as active.
	 */
	public void resetTabBackgrounds() {
		brushButton.setBackgroundResource(R.drawable.tab_bar_normal_left);
		eraseButton.setBackgroundResource(R.drawable.tab_bar_normal_middle); 
		circleButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
		rectButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
		lineButton.setBackgroundResource(R.drawable.tab_bar_normal_middle);
		clearAllButton.setBackgroundResource(R.drawable.tab_bar_normal_right); 
	}
	
	/**
	 * Shows a focusable help image sized to the full display. Its tap button dismisses it, enables
	 * helpButton again and sets helpPopup to null; any error is caught and printed.
	 */
	public void showHelpPopup() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					DisplayMetrics metrics =new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					final int height = metrics.heightPixels;final int width= metrics.widthPixels;
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View popUpView = inflater.inflate(R.layout.help_screen, (ViewGroup) findViewById(R.id.popup_element));
					helpPopup = new PopupWindow(popUpView, width, height, true);
					ImageView imgv = (ImageView) popUpView.findViewById(R.id.helpBgImg);
					Button btnTap =(Button)popUpView.findViewById(R.id.helpBtnTap);
					imgv.setImageResource(R.drawable.artistry);
					btnTap.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) {		
							helpButton.setEnabled(true);
							helpPopup.dismiss();
							helpPopup = null;
						}
					});
					helpPopup.showAtLocation(popUpView, Gravity.CENTER,0, 0);
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
		});
	} 
	
	protected void postToFacebook() {
		runOnUiThread (new Runnable() {
			
			public void run() {
				
				
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(ArtistryMode.this, "", "Please Wait...",true, false);
					progressDialog.show();
				}
				// Cleared before posting; the message itself comes from
				// ApplicationManager.getShareComment, falling back to "@DoodlePals" when empty.
				postComment = "";
				try {
					Bitmap bm = BitmapFactory.decodeFile(getFilesDir() + "/swf_userImg.JPEG");
					String postMsg = (ApplicationManager.getShareComment().length()>0)?ApplicationManager.getShareComment():"@DoodlePals";
					
					if (bm!=null) {
						// Facebook photo share
						postPhotoToFacebook(postMsg, bm);
					} else {
						dismissProgress();
						Toast.makeText(ArtistryMode.this,  getString(R.string.fb_post_failure), Toast.LENGTH_SHORT).show();
					}
				}catch (Exception ex)
				{
					SoltadorLog.logInfo("Error="+ex);
					ex.printStackTrace();
					dismissProgress();
					Toast.makeText(ArtistryMode.this, getString(R.string.fb_post_failure), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Writes a copy of the current canvas as a JPEG into a folder under the external storage root,
	 * creating the folder if needed. The file is named after the chosen word, so drawing the same
	 * word again replaces that file; "ice cream" becomes "swf_ice cream.JPEG".
	 */
	protected void saveDrawingToGallery() {
		String 	state = Environment.getExternalStorageState();
		boolean extAccess = false;
		boolean extWriteable = false;
		
		// The mounted state gives both flags and the read-only state gives only extAccess; either
		// one lets the copy go ahead.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // can read and write the media
		    extAccess = true;
		    extWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // can only read the media
			extAccess = true;
		}
		
		if (extAccess||extWriteable) {
			View view = this.paintView;
			if (view != null) {
				SoltadorLog.logInfo("view is not null.....");
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bm = view.getDrawingCache();
					
				if (bm!=null) {
					try
					{
						String path = Environment.getExternalStorageDirectory().toString()+"/SketchWFriends";
						File file = new File(path);
						
						if (!file.exists()) {
							file.mkdirs();
						}
						
						SoltadorLog.logInfo("bm is not null....."+path);
						
						File testFile = new File(path, "swf_"+selectedWordText.getText().toString()+".JPEG");
						FileOutputStream fo = new FileOutputStream (testFile);
					    BufferedOutputStream bos = new BufferedOutputStream(fo);
					    bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					    bos.flush();
					    bos.close();
						
					}catch (Exception ex)
					{
						SoltadorLog.logInfo("Error="+ex);
						ex.printStackTrace();
						
					}
					
				}
				
			}
			
			// As in saveDrawingImage, the cache is dropped after use so that the next snapshot
			// reflects the current canvas.
			view.setDrawingCacheEnabled(false);
		}
	}
}
