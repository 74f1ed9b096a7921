/*
 * Handles the clear-all tab. When the canvas accepts touch, it wipes the drawing and builds a
 * clear event as JSON: action code 55, empty stroke fields, and the view's width and height as
 * strings. It then resets the tool to a freehand path in the chosen color, or black if none was
 * chosen, and reshows the player list.
 */
package com.soltador.SketchWFriendsFree;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.soltador.shapes.PathShape;

import org.json.JSONException;
import org.json.JSONObject;

class ClearAllClickListener implements View.OnClickListener {
    final FingerPaint paint;

    ClearAllClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        // Only acts while the view accepts touch; otherwise the click does nothing.
        if (paint.paintView.getTouchEnable()) {
            paint.clearAllButton.setBackgroundResource(R.drawable.tab_bar_active_right);
            paint.paintView.clearDrawing();
            // Tell the other players that the canvas was cleared
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("action", true);
                jsonobject.put("actionString", 55);
                jsonobject.put("thickness", 0);
                jsonobject.put("data", "");
                jsonobject.put("shape", "");
                jsonobject.put("color", "");
                JSONObject jsonobject1 = new JSONObject();
                jsonobject1.put("MAXX", Integer.toString(paint.paintView.getWidth()));
                jsonobject1.put("MAXY", Integer.toString(paint.paintView.getHeight()));
                jsonobject.put("screen", jsonobject1);
                // The event object is stored on the view before it is sent as event 21, so the
                // view and the sent event use the same record.
                paint.paintView.setClearDrawingData(jsonobject);
                Log.d("JSON", jsonobject.toString());
                ApplicationManager.getGameSettings().sendEvent((byte) 21, jsonobject, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the eraser (type 54) was active, this takes back the 20 it added to the stroke
            // width, so a width of 25 returns to 5.
            if (paint.paintView.getShapeType() == 54)
                paint.paintView.setStrokeWidth(paint.paintView.getStrokeWidth() - 20F);
            paint.paintView.setShapeType(50);
            paint.paintView.setBrush(new PathShape());
            if (paint.selectedColor == null) {
                paint.paintView.setPaintColor(Color.BLACK);
            } else {
                paint.paintView.setPaintColor(paint.selectedColor);
            }
            paint.showPlayerList();
            paint.brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
        }
    }
}
