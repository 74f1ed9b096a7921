/*
 * Supplies a fixed set of color swatches: each position maps to one ARGB color, and getView
 * returns an ImageView filled with that color and sized from the screen metrics read in the
 * constructor.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorPickerAdapter  extends BaseAdapter
{
	private Context context;  
        private List colors = new ArrayList();
        int itemHeight=20;
     int itemWidth;

    public ColorPickerAdapter(Context context) {
        this.context = context;
      // Converts the 20 dp row height to pixels, for example 60 px at density 3.
      itemHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeight, context.getResources().getDisplayMetrics());
      int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
      // Screen width in dp, truncated to a whole number.
      float screenWidthDp = (int) (screenWidthPx / context.getResources().getDisplayMetrics().density);
      int itemWidthDp = 24;
      float scale = context.getResources().getDisplayMetrics().density;
      // Works out to about the screen width in pixels divided by 24: at 1080 px and density 3, 360
      // / (24 / 3) gives 45 px per swatch.
      itemWidth =(int)(screenWidthDp/(itemWidthDp/scale));
         
        colors = Arrays.asList(
    		0xffcfd0d1,
    		0xfff5d0b8,
    		0xffcc904e,
    		0xff000000,
    		0xff28211f,
    		0xffb0a18f,
    		0xff7a7885,
    		0xff242544, 
    		0xff253874, 
    		0xff26a1d0, 
    		0xffa3d1ed, 
    		0xff2f3725, 
    		0xff39a248,
    		0xff62cb2f,
    		0xffbed344,
    		0xfff3d320, 
    		0xffe8c134,
    		0xfff8cec1, 
    		0xffd8cae6, 
    		0xffcb496f, 
    		0xffd73229,
    		0xff70232a, 
    		0xff77332e, 
    		0xff6f4d41
        		);
    } 

    public Integer getColor(int position) {
        return (Integer) colors.get(position);
    } 

    @Override
    public int getCount() { //get item count
        return this.colors.size();
    } 

    @Override
    public Object getItem(int position) { //get item by position
        return getColor(position);
    } 

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
 
    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {


        ImageView imageView;
        // Only new views get layout params; recycled views keep the size they were created with.
        if (view == null) {
           //if it's not recycled, initialize some attributes
            imageView = new ImageView(this.context);
             imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemHeight));
        } else {
            imageView = (ImageView) view;
        }
        imageView.setBackgroundColor((Integer) colors.get(position));
        // The view id is set to the position, which getColor accepts to recover the color.
        imageView.setId(position);

        return imageView;
    }
}
