/*
 * Selects the rectangle tool (shape type 52) in the chosen color, or black when none has been
 * picked, and reshows the player list.
 */
package com.soltador.SketchWFriendsFree;

import android.graphics.Color;
import android.view.View;

import com.soltador.shapes.RectShape;

class RectToolClickListener implements View.OnClickListener {
    final FingerPaint paint;

    RectToolClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        paint.showPlayerList();
        paint.rectButton.setBackgroundResource(R.drawable.tab_bar_active_middle);
        // When switching away from the eraser (54), this removes the 20 it added to the width, so
        // 22 returns to 2.
        if (paint.paintView.getShapeType() == 54)
            paint.paintView.setStrokeWidth(paint.paintView.getStrokeWidth() - 20F);
        paint.paintView.setShapeType(52);
        paint.paintView.setBrush(new RectShape());
        if (paint.selectedColor == null) {
            paint.paintView.setPaintColor(Color.BLACK);
        } else {
            paint.paintView.setPaintColor(paint.selectedColor);
        }
    }
}
