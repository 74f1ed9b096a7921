/*
 * Contract for drawing timer progress on a canvas and reloading theme colours.
 */
package com.soltador.widgets;

import android.graphics.Canvas;

public interface TimerRenderer
{
  public void draw(Canvas canvas, int elapsed, int duration);
  public void applyTheme();
}
