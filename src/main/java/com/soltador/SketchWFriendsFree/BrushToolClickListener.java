/*
 * Handles a tap on the brush tab. It calls showPlayerList, marks the brush tab active and opens
 * the brush width dialog. It then resets paint.paintView to a new PathShape brush of width 3 in
 * the picked colour.
 */
package com.soltador.SketchWFriendsFree;

import android.graphics.Color;
import android.view.View;

import com.soltador.shapes.PathShape;

class BrushToolClickListener implements View.OnClickListener {
    final FingerPaint paint;

    BrushToolClickListener(FingerPaint paint) {
        this.paint = paint;
    }

    public void onClick(View view) {
        this.paint.showPlayerList();
        this.paint.brushButton.setBackgroundResource(R.drawable.tab_bar_active_left);
        this.paint.showBrushWidthDialog();
        this.paint.paintView.setPencilOrRubber(50);
        this.paint.paintView.setShapeType(50);
        this.paint.paintView.setBrush(new PathShape());
        this.paint.paintView.setStrokeWidth(3.0f);
        // With no colour picked yet, selectedColor is null and black is used instead.
        if (this.paint.selectedColor == null) {
            this.paint.paintView.setPaintColor(Color.BLACK);
        } else {
            this.paint.paintView.setPaintColor(this.paint.selectedColor.intValue());
        }
    }
}
