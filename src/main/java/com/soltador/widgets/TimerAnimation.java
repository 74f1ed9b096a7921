/*
 * Stores elapsed and duration values and draws them through the selected TimerRenderer whenever
 * the view is invalidated. While attached it listens for shared preference changes and re-themes
 * every renderer when the "Theme" key changes.
 */
package com.soltador.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.Vector;

public class TimerAnimation extends View implements SharedPreferences.OnSharedPreferenceChangeListener
{

  /**
   * Raw Vector of TimerRenderer instances; the constructor adds a single ThemedTimerRenderer, so
   * index 0 is the only valid choice.
   */
  Vector                      renderers   = null;
  int                         index       = 0;
  int                         elapsed     = 0;
  int                         duration    = 0;
  Bitmap                      bitmap      = null;

  Context                     context;

  public TimerAnimation( Context context, AttributeSet attrs ) {
    super( context, attrs );
    this.context = context;
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences( this.context );
    // Registers this view as a listener; it is unregistered while detached from its window.
    prefs.registerOnSharedPreferenceChangeListener( this );
    renderers = new Vector();
    renderers.add( new ThemedTimerRenderer( context ) );
  }

  /**
   * Values are only stored here; the renderer reads them in onDraw after invalidate schedules a
   * redraw.
   */
  public void setProgress( int elapsed, int duration ) {
    this.elapsed = elapsed;
    this.duration = duration;
    invalidate( );
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow( );
    PreferenceManager.getDefaultSharedPreferences( context ).registerOnSharedPreferenceChangeListener( this );
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow( );
    PreferenceManager.getDefaultSharedPreferences( context ).unregisterOnSharedPreferenceChangeListener( this );
  }

  public int getIndex() {
    return index;
  }

  @Override
  public void onDraw( Canvas canvas ) {
    TimerRenderer renderer = (TimerRenderer) renderers.get( index );
    renderer.draw( canvas, elapsed, duration );
  }

  @Override
  public void onSharedPreferenceChanged( SharedPreferences sharedPreferences,
      String key ) {
    // Other keys skip the re-theme and only trigger a redraw.
    if("Theme".equals( key ))
    {
      Iterator iterator = renderers.iterator();
      while(iterator.hasNext())
      {
        TimerRenderer renderer = (TimerRenderer) iterator.next();
        renderer.applyTheme();
      }
    }
    invalidate( );
  }

  public void setIndex( int i ) {
    // Out-of-range values reset to the first renderer instead of failing in onDraw.
    if (i >= 0 && i < renderers.size()) {
      index = i;
    } else {
      index = 0;
    }
    invalidate( );
  }

}
