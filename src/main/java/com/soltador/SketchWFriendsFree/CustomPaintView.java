/*
 * Keeps finished strokes in an off-screen bitmap and draws the current brush's in-progress shape
 * on top of it. onTouchEvent collects touch points, feeds them to the brush, commits the shape to
 * the bitmap when the finger lifts, and turns the stroke into a JSON object. In the FingerPaint
 * activity that JSON is sent as a game event and appended, with a time offset, to drawingData; in
 * ArtistryMode it goes to the artistry listener instead. drawFromJson does the reverse on the UI
 * thread, rescaling a received stroke from the sender's width to this view's width before drawing
 * it into the bitmap. The bitmap and its canvas exist only after onSizeChanged has run.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soltador.shapes.LineShape;
import com.soltador.shapes.OvalShape;
import com.soltador.shapes.PathShape;
import com.soltador.shapes.RectShape;
import com.soltador.shapes.Shape;

public class CustomPaintView extends View {

	/**
	 * Recorded drawing: finished strokes, long-stroke chunks and clear markers, each stamped with
	 * a "time" offset from the round start. Only the FingerPaint path appends to it.
	 */
	JSONArray drawingData = new JSONArray();
	private ArtistryListener artistryListener;
	private boolean touchEnabled;
	/**
	 * Points of the stroke being drawn, as JSONObjects with string "x" and "y" values. ACTION_DOWN
	 * empties it, and chunking trims it back to five entries.
	 */
	ArrayList points = new ArrayList();
	JSONObject strokeData;
	private Bitmap bitmap;
	/**
	 * Draws into bitmap. It stays null until the first onSizeChanged, so clearCanvas and
	 * setCanvasBitmap do nothing before layout.
	 */
	Canvas canvas;
	private boolean pencilMode = true;
	private int pencilOrRubber = 50;
	private String gameState;

	/**
	 * Position of the last accepted move, used by the 2-pixel movement threshold in ACTION_MOVE.
	 */
	private float lastX;
	private float lastY;

	/**
	 * Stroke limit compared with strokeCount when a finger lifts.
	 */
	int strokeType;
	int strokeCount;
	/**
	 * Written into each stroke as "shape" and used to choose how the points are encoded; 50 and 54
	 * send the raw point list.
	 */
	int shapeType = 50;
	Shape brush;
	private static float scale = 1f;

	/**
	 * Used only when replaying received freehand strokes in drawFromJson.
	 */
	Path path = new Path();
	private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

	Paint paint = new Paint();
	private FinishListener fingerPaintListener;

	// painting with your finger
	public CustomPaintView(Context context) {
		this(context, null);
	}

	// finger painting with xml attributes
	public CustomPaintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// Constructor for the class
	public CustomPaintView(Context context, AttributeSet attrs, int defStyle) {
		// The paint is shared by touch drawing, replays and onDraw. Changes made by setPaintColor
		// or setStrokeWidth during a replay therefore remain for later local strokes.
		super(context, attrs, defStyle);

		// sets the default values for the paint
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3);
		// fixed pencil size

		brush = new PathShape();

	}

	/**
	 * Returns the measured width for the given measure mode.
	 */
	private int measureWidth(int widthMeasureSpec, int widthSize) {
		int result = 0;
		// The switch is on the mode from onMeasure, not the full spec. AT_MOST and EXACTLY both
		// take the offered size, and UNSPECIFIED falls back to the preferred size.
		switch (widthMeasureSpec) {
		case MeasureSpec.UNSPECIFIED:
			result = getPrefferedWidth();
			break;

		case MeasureSpec.AT_MOST:
			result = widthSize;
			break;

		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;

		}
		return result;
	}

	/**
	 * Returns the measured height for the given measure mode.
	 */
	private int measureHeight(int heightMeasureSpec, int heightSize) {
		int result = 0;
		switch (heightMeasureSpec) {
		case MeasureSpec.UNSPECIFIED:
			result = getPrefferedHeight();
			break;
		case MeasureSpec.AT_MOST:
			result = heightSize;
			break;

		case MeasureSpec.EXACTLY:
			result = heightSize;
			break;

		}
		return result;
	}

	private int getPrefferedHeight() {
		// The preferred height follows the static scale factor, which is 1 here, giving 280.
		return (int) (280 * scale);
	}

	private int getPrefferedWidth() {
		// The preferred width is fixed and ignores scale.
		return 320;
	}

	public float scaleX(float x, float maxX, float width) {
		// Maps a sender coordinate onto this view. With x = 160, maxX = 320 and width = 640, the
		// result is 320.
		return (x / maxX) * (width);
	}

	/**
	 * This method clears the Canvas i.e fills the canvas with white
	 */
	public void clearCanvas() {
		if (canvas != null) {
			// Painting white into the bitmap erases every committed stroke; drawingData is left
			// unchanged.
			canvas.drawColor(Color.WHITE);
			invalidate();
		}
	}
        
        public void setFingerPaintListener(FinishListener l){
            this.fingerPaintListener = l;
        }

	/**
	 * this method sets the listener to the custom finger paint for artistry
	 */
	public void setArtistryListener(ArtistryListener l) {
		artistryListener = l;
	}

	public void setBrush(Shape b) {
		brush = b;
	}

	/**
	 * This method allows us to draw a path for a received argument
	 * 
	 * @param json
	 *            : the received stroke data
	 */
	public void drawFromJson(final String json) {
		// Posting the work runs the parse and the drawing on the UI thread, whatever thread
		// delivers the JSON.
		post(new Runnable() {
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);

					// The stroke arrives as a string-encoded JSON object under "data", so it is
					// parsed a second time.
					JSONObject data = new JSONObject(obj.getString("data"));
					// A true "action" marks a clear event, and nothing else in the message is
					// read.
					if (data.getBoolean("action")) {
						clearCanvas();
					} else {

						/*
						 * here we have got the max X,Y screen size of the
						 * transmitter and we are trying to scale it with our
						 * own screen dimensions
						 */
						JSONObject dim = new JSONObject(data.getString("screen"));
						float maxX = (float) dim.getDouble("MAXX");
						// Each replayed coordinate is scaled by this view's width over the
						// sender's MAXX; MAXY is not read.
						float views = CustomPaintView.this.getWidth();

						setStrokeWidth((float) data.getDouble("thickness"));

                                                try {
							// The color may arrive as an integer or as a "0x"-prefixed hex string,
							// matching what onTouchEvent sends. Any failure while reading it falls
							// back to black.
							if (data.get("color").getClass() == Integer.class) {
								// An integer is printed as six hex digits. For example, 255
								// becomes "#0000ff".
								if (data.getInt("color") == 0)
									setPaintColor(Color.BLACK);
								else
									setPaintColor(Color.parseColor("#"
											+ String.format("%06x", data
													.getInt("color"))));

							} else if (data.get("color").getClass() == String.class) {
								Log.d("String", "String");
								// substring(2) drops the "0x" prefix, so "0x00ff00" becomes
								// "#00ff00".
								setPaintColor(Color.parseColor("#"
										+ data.getString("color").substring(2)));

							}
						} catch (Exception e) {
							setPaintColor(Color.BLACK);
						}

						// The shape number is compared with the character codes of '4', '5', '2',
						// '6' and '3' to pick the brush.
						if (data.getInt("shape") == '4') {
							brush = new RectShape();
							JSONObject jData = new JSONObject(data
									.getString("data"));
							float x1 = scaleX(Float.valueOf(jData
									.getInt("x")), maxX, views);
							float y1 = scaleY(Float.valueOf(jData
									.getInt("y")), maxX, views);
							// A rectangle replay works like a touch drag: a down event at the
							// top-left corner, then an up event at the opposite corner.
							brush.update((int) x1, (int) y1,
									MotionEvent.ACTION_DOWN);
							invalidate();
							// The far corner is rebuilt as x + width. With x = 10 and width = 100,
							// the sender's 110 is what gets scaled.
							float x2 = scaleX(Float.valueOf((float) jData
									.getInt("width")
									+ jData.getInt("x")), maxX, views);
							float h = jData.getInt("height");
							float y2 = scaleY(Float.valueOf(h
									+ jData.getInt("y")), maxX, views);
							brush.update((int) x2, (int) y2,
									MotionEvent.ACTION_UP);
							// The shape is drawn straight into the bitmap. Resetting the brush
							// afterwards keeps onDraw from painting it a second time.
							brush.draw(canvas, paint);
							brush.reset();
							invalidate();
						} else if (data.getInt("shape") == '5') {
							brush = new OvalShape();
							JSONObject jData = new JSONObject(data
									.getString("data"));
							float x = scaleX(Float.valueOf(jData
									.getInt("x")), maxX, views);
							float y = scaleY(Float.valueOf(jData
									.getInt("y")), maxX, views);
							brush.update((int) x, (int) y,
									MotionEvent.ACTION_DOWN);
							invalidate();
							float width = scaleX(Float.valueOf((float) jData
									.getInt("width")
									+ jData.getInt("x")), maxX, views);
							float height = jData.getInt("height");
							float finalY = scaleY(Float.valueOf(height
									+ jData.getInt("y")), maxX, views);
							brush.update((int) width, (int) finalY,
									MotionEvent.ACTION_UP);
							brush.draw(canvas, paint);
							brush.reset();
							invalidate();
						} else if (data.getInt("shape") == '2'
								|| data.getInt("shape") == '6') {
							if (data.getInt("shape") == '6') {
								// Shape '6' is replayed as a freehand path in white.
								setPaintColor(Color.WHITE);
							}
							JSONArray drawingPath = new JSONArray(data
									.getString("data"));
							// mx and my hold the current scaled point, and pmx and pmy hold the
							// previous one.
							float mx = 0, my = 0;
							brush = new PathShape();
							for (int i = 0; i < drawingPath.length(); i++) {

								if (i == 0) {
									mx = scaleX(Float
											.parseFloat(drawingPath
													.getJSONObject(i)
													.getString("x")), maxX,
											views);
									my = scaleY(Float
											.parseFloat(drawingPath
													.getJSONObject(i)
													.getString("y")), maxX,
											views);
									// The shared path is reset before the first point, so it never
									// keeps segments from an earlier replay.
									path.reset();
									path.moveTo(mx, my);
								}
								float pmx, pmy;
								pmx = mx;
								pmy = my;
								mx = scaleX(Float.parseFloat(drawingPath
										.getJSONObject(i).getString("x")),
										maxX, views);
								my = scaleY(Float.parseFloat(drawingPath
										.getJSONObject(i).getString("y")),
										maxX, views);
								if (drawingPath.length() > 2) {
									// Each previous point becomes the control point and the
									// midpoint becomes the segment's end, which smooths the curve.
									// The final lineTo then reaches the last point.
									path.quadTo(pmx, pmy, (mx + pmx) / 2,
											(my + pmy) / 2);
								} else {
									// For one- or two-point strokes the control point is moved
									// down 1 pixel, so a tap still draws a visible dot.
									path.quadTo(pmx, pmy + 1, (mx + pmx) / 2,
											(my + pmy) / 2);
								}
								if (i == drawingPath.length() - 1) {
									path.lineTo(mx, my);
									// The whole path is committed to the bitmap once the last
									// point has been added.
									canvas.drawPath(path, paint);
									path.reset();
									invalidate();
								}
							}

						} else if (data.getInt("shape") == '3') {
							brush = new LineShape();
							JSONObject jData = new JSONObject(data
									.getString("data"));
							float x1 = scaleX(Float.valueOf(jData
									.getInt("x")), maxX, views);
							float y1 = scaleY(Float.valueOf(jData
									.getInt("y")), maxX, views);
							// A line replay is a down event at (x, y) and an up event at (endX,
							// endY).
							brush.update((int) x1, (int) y1,
									MotionEvent.ACTION_DOWN);
							invalidate();
							float x2 = scaleX(Float.valueOf(jData
									.getInt("endX")), maxX, views);
							float y2 = scaleY(Float.valueOf(jData
									.getInt("endY")), maxX, views);
							brush.update((int) x2, (int) y2,
									MotionEvent.ACTION_UP);
							brush.draw(canvas, paint);
							brush.reset();
							invalidate();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * this method scales a received coordinate to this view's width
	 */

	public float scaleY(float x, float maxX, float width) {
		// Scales a y coordinate by the same width ratio as scaleX, which keeps replayed shapes in
		// proportion.
		return (x / maxX) * (width);
	}

	/**
	 * Clears the canvas and the shape in progress; the recorded drawing stays
	 */
	public void clearDrawing() {
		clearCanvas();
		// Resetting the brush stops onDraw from showing a half-finished shape over the cleared
		// canvas.
		brush.reset();
	}

	/**
	 * Clears the canvas, the path in progress and the recorded drawing
	 */
	public void clearDrawingPadPath() {
		clearDrawing();
		path.reset();
		clearDrawingData();
	}

	public int getPencilOrRubber() {
		return pencilOrRubber;
	}

	public void setGameState(String state) {
		gameState = state;
	}

	/**
	 * clearDrawingData : This method clears all the data that the
	 * FingerPaintVIew has stored
	 */
	public void clearDrawingData() {
		drawingData = null;
		// Later strokes are recorded into a fresh, empty array.
		drawingData = new JSONArray();

	}

	// ==================================================
	/**
	 * This method returns the current shape type
	 * 
	 * @return integer
	 */
	// ===================================================
	public int getCurrentShapeType() {

		return getShapeType();
	}

	// ==================================================
	/**
	 * this method returns the JSON data that is created by the
	 * FingerPaintView
	 * 
	 * @return: JSONArray
	 */
	// ==================================================

	public JSONArray getDrawingData() {
		return drawingData;
	}

	// ==================================================
	/**
	 * This method returns the existing paint color
	 * 
	 * @return integer
	 */
	// ===================================================
	public int getPaintColor() {
		return paint.getColor();
	}

	// ==================================================
	/**
	 * This method is responsible for returning the Shape that is held by the
	 * CustomPaintView.
	 * 
	 * @return integer
	 */
	// ===================================================
	public int getShapeType() {
		return shapeType;
	}

	// ==================================================
	/**
	 * This method is responsible for returning how many times the user has
	 * drawn any shape.
	 * 
	 * @return integer
	 */
	// ==================================================
	public int getStokeCount() {
		return strokeCount;
	}

	/*
	 * This method returns the stroke limit; 0 means unlimited
	 */
	public int getStokeType() {
		return strokeType;
	}

	/**
	 * This method returns the current Stroke Width that is present in the
	 * CustomPaintView
	 * 
	 * @return float
	 */
	public float getStrokeWidth() {

		return paint.getStrokeWidth();
	}

	// ==================================================
	/**
	 * This method returns whether the user can draw on the canvas.
	 * (returns true if he can otherwise false)
	 * 
	 * @return boolean
	 */
	// ==================================================
	public boolean getTouchEnable() {

		return touchEnabled;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		// The committed bitmap goes under the live shape. Here canvas is the screen parameter, not
		// the bitmap field, so the brush preview is never committed by this call.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

		brush.draw(canvas, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measureWidth(widthMode, widthSize),
				measureHeight(heightMode, heightSize));
	}

	// ===================================
	/**
	 * Creates a new bitmap and canvas for the new size
	 */
	// ===================================
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new blank bitmap replaces the old one at the new size; earlier pixels are not copied
		// across.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		

		Activity activity =  ApplicationManager.getCurrentActivity();
		// Only ArtistryMode and MeVsBot receive onLoading, and only once the canvas is ready.
		if(activity instanceof ArtistryMode || activity instanceof MeVsBot){
			artistryListener.onLoading();
		}


	}

	// =================================================
	/**
	 * This method records the touch points of each stroke, draws them with the
	 * current brush and builds the JSON stroke data for the drawing
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The current activity decides where each stroke goes: a game event plus drawingData for
		// FingerPaint, or the listener for ArtistryMode.
		Activity act =  ApplicationManager.getCurrentActivity();

		if(act instanceof ArtistryMode){
			artistryListener.onCanvasTouched();
		}

		if( act instanceof FingerPaint){
                    // fingerPaintListener is notified on every touch event, before the
                    // touch-enabled check.
                    fingerPaintListener.onFinished();
		}
		// not allowing to touch
		if (!touchEnabled) {
			if (act instanceof FingerPaint) {
				((FingerPaint) act).showClue("Whoops! No strokes left!");
			}
			// Returning false refuses the gesture, so no further events of this gesture arrive.
			return false;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			brush.update(x, y, action);
			invalidate();
			// Each stroke starts its point list with the down position.
			points.clear();

			JSONObject ds = new JSONObject();

			try {
				ds.put("x", Integer.toString(x));
				ds.put("y", Integer.toString(y));
				points.add(ds);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);

			// Moves of less than 2 pixels on both axes are dropped. This thins out the recorded
			// points and the chunks.
			if (dx >= 2 || dy >= 2) {
				lastX = x;
				lastY = y;

				// Points within 5 pixels of the top edge are not added, although lastX and lastY
				// are already updated.
				if (lastY < 5) {
					Log.d("DEMO", "Boundry cross");
					invalidate();
					break;
				}
				brush.update(x, y, action);
				JSONObject data = new JSONObject();
				try {
					data.put("x", Integer.toString(x));
					data.put("y", Integer.toString(y));
					points.add(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// long pencil/eraser strokes are sent in chunks of 50 points
				if (points.size() >= 50
						&& ((getCurrentShapeType() == 50 || getCurrentShapeType() == 54))) {
					// A chunk has the same fields as a finished stroke, so a receiver replays it
					// with drawFromJson like any other stroke.
					strokeData = new JSONObject();
					try {
						strokeData.put("action", false);
						strokeData.put("thickness", getStrokeWidth());
						strokeData.put("data", new JSONArray(points));
						strokeData.put("shape", getCurrentShapeType());
						// Integer.toHexString of an opaque color gives eight digits, and
						// substring(2) drops the alpha pair. For example, black 0xFF000000 becomes
						// "ff000000", then "0x000000".
						strokeData.put("color",
								"0x"
										+ Integer.toHexString(getPaintColor())
												.substring(2));
						JSONObject sData = new JSONObject();
						sData.put("MAXX", Integer.toString(getWidth()));
						sData.put("MAXY", Integer.toString(getHeight()));
						strokeData.put("screen", sData);
						Log.d("JSON", strokeData.toString());

						if (act instanceof FingerPaint) {
							Log.d("TAG", "FingerPaint");
							ApplicationManager.getGameSettings().sendEvent(
									(byte) 21, strokeData, true);

							// The time is milliseconds since the round start, cast to int, and it
							// is added after the event has been sent.
							int cTime = (int) (new Date().getTime() - ApplicationManager
									.getGameSettings().getRoundStartTime());
							strokeData.put("time", cTime);

							drawingData.put(strokeData);
							Log.d("JSON", strokeData.toString());
						} else if (act instanceof ArtistryMode) {
							Log.d("TAG", "ArtistryMode");
							artistryListener.onJsonResult(strokeData);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// the last five points start the next chunk
					ArrayList newPoints = new ArrayList();
					// Indexes 45 to 49 are the final five of the 50 points, so each chunk overlaps
					// the previous one. The next chunk goes out after 45 more accepted moves.
					newPoints.add(points.get(45));
					newPoints.add(points.get(46));
					newPoints.add(points.get(47));
					newPoints.add(points.get(48));
					newPoints.add(points.get(49));
					points.clear();
					points.addAll(newPoints);

				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
                    Log.d("ARR", points.toString());
			// If user presses and immediates removes his finger from the
			// screen.
			if (points.size() <= 1) {

				// For a tap, the brush gets a move and an end point 1 pixel lower, so the
				// committed shape has a non-zero size.
				brush.update(x, y + 1, MotionEvent.ACTION_MOVE);
				invalidate();
				brush.update(x, y + 1, action);
			} else {
				brush.update(x, y, action);
			}

			// Committing to the bitmap field, then resetting the brush, moves the shape from the
			// live preview into the permanent drawing.
			brush.draw(canvas, paint);
			brush.reset();

			invalidate();
			try {
				// The tap point is stored with Float.toString, for example "120.0". This is why
				// the rectangle and line branches below parse the coordinates with parseFloat
				// before casting.
				if (points.size() <= 1) {
					JSONObject dataSet = new JSONObject();
					dataSet.put("x", Float.toString(x));
					dataSet.put("y", Float.toString(y + 1));
					points.add(dataSet);
				} else {
					JSONObject dataSet = new JSONObject();
					dataSet.put("x", Integer.toString(x));
					dataSet.put("y", Integer.toString(y));
					points.add(dataSet);
				}
				strokeData = new JSONObject();
				strokeData.put("action", false);
				strokeData.put("thickness", getStrokeWidth());

				if (getCurrentShapeType() == 50
						|| getCurrentShapeType() == 54) {
					strokeData.put("data", new JSONArray(points));
				} else if (getCurrentShapeType() == 52
						|| getCurrentShapeType() == 53) {
					// Rectangles and ovals send the first point plus a signed size. A drag from
					// (10,20) to (110,70) gives width 100 and height 50, and a drag up or left
					// gives negative values.
					if (points.size() > 0) {
						int x1 = (int) (Float.parseFloat(((JSONObject) points
								.get(0)).getString("x")));
						int y1 = (int) (Float.parseFloat(((JSONObject) points
								.get(0)).getString("y")));
						int x2 = (int) Float
								.parseFloat(((JSONObject) points.get(points
										.size() - 1)).getString("x"));
						int y2 = (int) Float
								.parseFloat(((JSONObject) points.get(points
										.size() - 1)).getString("y"));
						JSONObject data1 = new JSONObject();

						data1.put("x", x1);
						data1.put("y", y1);
						data1.put("width", x2 - x1);
						data1.put("height", y2 - y1);
						strokeData.put("data", data1);
					} else {
						strokeData.put("data", "");
					}
				} else if (getCurrentShapeType() == 51) {
					// Lines send the first and last recorded points as start and end.
					int x1 = (int) (Float.parseFloat(((JSONObject) points
							.get(0)).getString("x")));
					int y1 = (int) (Float.parseFloat(((JSONObject) points
							.get(0)).getString("y")));
					int x2 = (int) Float.parseFloat(((JSONObject) points
							.get(points.size() - 1)).getString("x"));
					int y2 = (int) Float.parseFloat(((JSONObject) points
							.get(points.size() - 1)).getString("y"));
					JSONObject data1 = new JSONObject();

					data1.put("x", x1);
					data1.put("y", y1);
					data1.put("endX", x2);
					data1.put("endY", y2);
					strokeData.put("data", data1);

				}

				// The color and screen fields are built the same way as in the chunk above.
				strokeData.put("shape", getCurrentShapeType());
				strokeData.put("color",
						"0x" + Integer.toHexString(getPaintColor()).substring(2));
				JSONObject sData = new JSONObject();
				sData.put("MAXX", Integer.toString(getWidth()));
				sData.put("MAXY", Integer.toString(getHeight()));
				strokeData.put("screen", sData);
				
				if(act instanceof FingerPaint){

				// With a limit of 3, the first stroke shows "2 strokes remaining!" and the second
				// shows "1 stroke remaining!". The third brings strokeCount to 3 and disables
				// touch.
				if (getStokeType() != 0) {
					strokeCount++;

					if (strokeCount < getStokeType()) {
						if (act instanceof FingerPaint) {
							if (getStokeType() - strokeCount == 1)
								((FingerPaint) act)
										.showClue("1 stroke remaining!");
							else
								((FingerPaint) act).showClue((getStokeType() - strokeCount)
												+ " strokes remaining!");
						}
					} else {
						setTouchEnable(false);
					}

				}
				// Shape type 0 is counted against the limit but is neither sent nor recorded.
				if (getCurrentShapeType() != 0) {
					ApplicationManager.getGameSettings().sendEvent((byte) 21,
							strokeData, true);

					int cTime = (int) (new Date().getTime() - ApplicationManager
							.getGameSettings().getRoundStartTime());
					strokeData.put("time", cTime);

					// The stroke is stored after sending, with its time added, so drawingData
					// keeps the timing of each stroke.
					drawingData.put(strokeData);
					Log.d("JSON", strokeData.toString());
				}

				
			}else if (act instanceof ArtistryMode) {
				// ArtistryMode receives the stroke without a time and without any stroke counting.
				artistryListener.onJsonResult(strokeData);
			}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;

		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	// ==================================================
	/**
	 * This method draws the given bitmap onto the canvas
	 * 
	 * @param bitmap
	 *            Bitmap to be set
	 */
	// ===================================================
	public void setCanvasBitmap(Bitmap bitmap) {

		if (canvas != null) {
			// The bitmap is drawn over the existing strokes at the origin rather than replacing
			// them.
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			invalidate();
		}

	}

	// ==================================================
	/**
	 * this method enters clear flag data into the pre-defined array that
	 * represents the entire drawing.
	 * 
	 * @param clear
	 */
	// ==================================================
	public void setClearDrawingData(JSONObject clear) {
		// A clear marker gets the same time field as strokes, so a replay of drawingData can place
		// it in order.
		int cTime = (int) (new Date().getTime() - ApplicationManager
				.getGameSettings().getRoundStartTime());
		try {
			clear.put("time", cTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		drawingData.put(clear);

	}

	// ==================================================
	/**
	 * This method sets the paint color of the CustomPaintView
	 * 
	 * @param color
	 */
	// ==================================================
	public void setPaintColor(int color) {

		paint.setColor(color);
	}

	// ==================================================
	/**
	 * This method switches between pencil (50) and eraser (54) mode
	 * 
	 * @param shapeID
	 */
	// ==================================================
	public void setPencilOrRubber(int shapeID) {

		// Any other ID is stored as given and leaves pencilMode unchanged.
		pencilOrRubber = shapeID;
		if (shapeID == 50) {
			pencilMode = true;
		} else if (shapeID == 54) {
			pencilMode = false;
		}
	}

	// ===================================================
	/**
	 * This method sets the Shape through it's respective ID
	 * 
	 * @param shapeID
	 */
	// ==================================================

	public void setShapeType(int shapeID) {

		shapeType = shapeID;

	}

	// ==================================================
	/**
	 * This method sets the count of the strokes.
	 * 
	 * @param number
	 */
	// ==================================================
	public void setStokeCount(int number) {

		// Strokes recorded after this call are counted from the given number against the limit in
		// strokeType.
		strokeCount = number;
	}

	public void setStokeType(int type) {
		strokeType = type;
	}

	public void setStrokeWidth(float width) {

		paint.setStrokeWidth(width);

	}

	// ==================================================
	/**
	 * This method changes the touchEnable varibales as per settings
	 * 
	 * @param touchEnable
	 */
	// ==================================================
	public void setTouchEnable(boolean touchEnable) {

		// Turning touch off makes onTouchEvent refuse strokes; in FingerPaint it then shows the
		// "no strokes left" clue.
		this.touchEnabled = touchEnable;
	}

}
