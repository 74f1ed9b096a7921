/*
 * Handles a tap on the color grid. The Integer stored at the tapped position becomes the paint
 * color and FingerPaint.selectedColor. A marker image moves from the previously selected cell to
 * the tapped one. While the view is in shape type 54, the tap also switches it back to a path
 * brush.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.soltador.shapes.PathShape;

	class ColorGridItemClickListener implements AdapterView.OnItemClickListener  {
		final FingerPaint paint;
		ColorGridItemClickListener(FingerPaint fingerPaint) {	paint = fingerPaint;}

		public void onItemClick(AdapterView parent, View v, int position,long id) {						
		    		// The grid item is read twice, once for the view and once for selectedColor;
		    		// both must stay the same Integer.
		    		paint.paintView.setPaintColor((Integer) paint.colorGrid.getItemAtPosition(position));	
		    		paint.selectedColor = (Integer) paint.colorGrid.getItemAtPosition(position);	
		    		
		    		
		    		// selectedColorView is null only before the first pick. On later picks, the
		    		// old cell's overlay is cleared before the reference moves, so only one cell
		    		// shows the marker.
		    		ImageView selectedImageView = (ImageView)v;
		    		if (paint.selectedColorView == null) {				
		    			paint.selectedColorView = selectedImageView;				
		    			
		    		} else {
		    			paint.selectedColorView.setImageDrawable(null);
		    			paint.selectedColorView = selectedImageView;				
		    			
		    		}

		    		selectedImageView.setImageResource(R.drawable.color_picker);
		    		selectedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    		// Leaving shape type 54 takes 20 off the stroke width, so a width of 30
		    		// becomes 10. It then sets shape type 50 with a new PathShape brush.
		    		if(paint.paintView.getShapeType() == 54) {
		    			paint.paintView.setStrokeWidth(paint.paintView.getStrokeWidth()-20);
		    			paint.paintView.setShapeType(50);
		    			paint.paintView.setBrush(new PathShape());
		               }
		    		

					
		}
	};
