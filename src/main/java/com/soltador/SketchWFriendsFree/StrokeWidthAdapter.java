/*
 * Shows each stroke width string as a row with its text and a preview image: a black round-capped
 * line drawn at that width across a new 250 by 48 bitmap.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class StrokeWidthAdapter extends ArrayAdapter
{  private Context context;  
   private String [] items; 
    public StrokeWidthAdapter(Context context,String[] items) {
    super(context,R.layout.image_list_item,items);
    this.context = context;
    this.items = items;
}
    public View getView(int position, View view, ViewGroup parent) {
    if(view == null) { 
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.image_list_item, null);
    } 
    String sw = items[position];
    if(sw != null) { 

      TextView textView = (TextView) view.findViewById(R.id.text);
      textView.setText(sw);
      ImageView imgIcon = (ImageView) view.findViewById(R.id.image);
      // A fresh bitmap is allocated on every bind.
      Bitmap bitmap=Bitmap.createBitmap(250,48, Bitmap.Config.ARGB_8888);
      Canvas canvas=new Canvas(bitmap);

      Paint mPaint=new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setDither(true);
      mPaint.setColor(Color.BLACK);
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setStrokeJoin(Paint.Join.ROUND);
      mPaint.setStrokeCap(Paint.Cap.ROUND);
      // The item must parse as a float, or Float.valueOf throws NumberFormatException.
      mPaint.setStrokeWidth(Float.valueOf(sw));
      // Insets each end by half the width plus 10 so the round caps stay inside the bitmap: width
      // 8 gives an inset of 14 and a line from x 14 to x 236 at y 24.
      float width = mPaint.getStrokeWidth() / 2.0f + 10;
      float y = bitmap.getHeight() / 2;

      canvas.drawLine(width, y, bitmap.getWidth() - width, y, mPaint);
      imgIcon.setImageBitmap(bitmap);
    } 
    return view;
  } 
}
