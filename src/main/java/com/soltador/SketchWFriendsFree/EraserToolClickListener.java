/*
 * Switches the canvas to the eraser: a freehand path drawn in white, with shape type 54 and a
 * stroke width widened by 20.
 */
package com.soltador.SketchWFriendsFree;

import android.graphics.Color;
import android.view.View;

import com.soltador.shapes.PathShape;

class EraserToolClickListener implements View.OnClickListener {
    final FingerPaint paint;

    EraserToolClickListener(FingerPaint paint1) {
        paint = paint1;
    }

    @Override
    public void onClick(View view) {
        paint.showPlayerList();
        paint.eraseButton.setBackgroundResource(R.drawable.tab_bar_active_middle);
        // Eraser: a wider white freehand stroke; a tap while it is already the tool adds nothing
        if (paint.paintView.getShapeType() != 54)
            paint.paintView.setStrokeWidth(20.00F + paint.paintView.getStrokeWidth());
        // Both setPencilOrRubber and setShapeType receive 54; the other tool listeners check shape
        // type 54 to take the extra 20 back off the width.
        paint.paintView.setPencilOrRubber(54);
        paint.paintView.setShapeType(54);
        paint.paintView.setBrush(new PathShape());
        paint.paintView.setPaintColor(Color.WHITE);
    }
}
