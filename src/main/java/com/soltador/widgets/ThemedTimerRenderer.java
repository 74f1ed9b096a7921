/*
 * Draws a circular countdown dial onto a canvas, centred in the clip bounds. applyTheme reads the
 * "Theme" preference into paints and a center color. setSize turns the canvas size into nested
 * radii and a radial gradient. draw calls setSize whenever the clip size changes, then paints
 * layered discs and pie wedges: a ring wedge tracking the position within the current minute, and
 * an inner wedge shrinking as elapsed approaches duration. The previous frame's time parts are
 * kept between draw calls to flip a phase flag each time the second changes.
 */
package com.soltador.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.common.TimeUtils;

class ThemedTimerRenderer implements TimerRenderer
{

  private float   ringRadius;
  private Paint   primaryPaint;
  private Paint   clearPaint;
  private float   density;
  private Context context;
  private RectF   ringBounds;
  private RectF   gradientBounds;
  private RectF   outerBounds;
  private Paint   backgroundPaint;
  private Paint   gradientPaint;
  private Paint   ringPaint;
 
  private Paint   sweepPaint;
  /**
   * Radii start as fixed defaults in the constructor and are replaced by fractions of maxRadius in
   * setSize.
   */
  private float   sweepRadius;
  private float   centerRadius;
  private float   arcRadius;
  private float   maxRadius;
  private int     height;
  private int     width;
  private float   bezelRadius;
  /**
   * 270 degrees points straight up in Android's clockwise angles, so every wedge starts at twelve
   * o'clock.
   */
  private final int     startAngle = 270;
  private int[]           lastParts;
  private Paint   whitePaint;
  /**
   * Set by applyTheme from the third theme color; setSize derives the gradient from it.
   */
  int                     centerColor = 0;
  private boolean showArc = false;
  /**
   * Toggled in draw each time the second changes; it only has an effect while showArc is true,
   * where it swaps the outer disc and wedge paints.
   */
  boolean phase = false;
  

  /**
   * Width and height are still zero here, so applyTheme skips setSize and the radii set above
   * remain until the first draw.
   */
  public ThemedTimerRenderer(Context context) {
    this.context = context;
    arcRadius = 90;
    sweepRadius = 75;
    centerRadius = 30;
    maxRadius = arcRadius + 5;
    ringBounds = new RectF();
    gradientBounds = new RectF();
    outerBounds=new RectF();
    applyTheme( );  
  }
  
  @Override
  public void applyTheme(){
    Resources resources = context.getResources( );
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences( context );
    // A stored value that is not a whole number makes parseInt throw NumberFormatException; 0 and
    // 1 select the A and B colors, any other number the C colors.
    int theme = Integer.parseInt(prefs
        .getString( "Theme", "0" ));
    //colors count must be 5
    int colors[] = null;
    switch(theme)
    {
      case 0:
        colors = new int[] {
            resources.getColor( R.color.themeA1 ),
            resources.getColor( R.color.themeA2 ),
            resources.getColor( R.color.themeA3 ),
            resources.getColor( R.color.themeA4 ),
            resources.getColor( R.color.themeA5 )
        };
        break;
      case 1:
        colors = new int[] {
            resources.getColor( R.color.themeB1 ),
            resources.getColor( R.color.themeB2 ),
            resources.getColor( R.color.themeB3 ),
            resources.getColor( R.color.themeB4 ),
            resources.getColor( R.color.themeB5 )
        };
        break;
      default:
        colors = new int[] {
            resources.getColor( R.color.themeC1 ),
            resources.getColor( R.color.themeC2 ),
            resources.getColor( R.color.themeC3 ),
            resources.getColor( R.color.themeC4 ),
            resources.getColor( R.color.themeC5 )
        };
        break;
    }
    // Color slots used: 0 for the outer flash and inner disc, 1 for the ring, 2 for the gradient
    // center, 3 for the minute sweep, 4 for the background.
    primaryPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    primaryPaint.setColor( colors[0] );
    clearPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    clearPaint.setXfermode( new PorterDuffXfermode(
        PorterDuff.Mode.CLEAR ) );
    sweepPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    sweepPaint.setColor( colors[3] );
    ringPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    ringPaint.setColor( colors[1] );
    backgroundPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    backgroundPaint.setColor( colors[4] );
    centerColor = colors[2] ;
   
    gradientPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    gradientPaint.setStyle( Paint.Style.FILL );
    
    whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    whitePaint.setColor(Color.WHITE);
    
    density = resources.getDisplayMetrics( ).density;
    
    // The gradient built in setSize depends on centerColor, so it is rebuilt here when a size is
    // already known.
    if(width != 0 && height != 0) setSize(width,height);
  }
  
  
  public void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
    // Capped at 100 dp; e.g. 400x300 at density 2 gives min(200,150,200)=150, so ring 142.5, arc
    // 145.5, bezel 135 and sweep 127.5.
    maxRadius = Math.min( Math.min( width/2f, height/2f ),density*100 );
    ringRadius = maxRadius*.95f;
    arcRadius = maxRadius*.97f;
    bezelRadius = maxRadius *.9f;
    sweepRadius = maxRadius *.85f;
    centerRadius = density*0;
    
    // A center color of (100,120,200) gives (25,45,125); channels below 75 stop at 0.
    int darkColor = Color.rgb( Math.max( Color.red( centerColor )-75, 0 ) , Math.max( Color.green( centerColor ) -75, 0 ), Math.max( Color.blue( centerColor ) -75, 0 ) );
    // Centred at the origin because draw translates the canvas to the view centre first; dark at
    // the middle, centerColor at sweepRadius.
    Shader shader = new RadialGradient(0,0,sweepRadius, darkColor , centerColor,Shader.TileMode.CLAMP );
    gradientPaint.setShader( shader );
  }

  @Override
  public void draw(Canvas canvas, int elapsed, int duration) {
    canvas.save( );

    // Zero duration gives progress 0, so the inner wedge stays a full circle.
    float progress = duration == 0 ? 0 : (float) elapsed / duration;

    int parts[] = TimeUtils.splitDuration( elapsed );
    
    if (lastParts == null)
      lastParts = parts;

    // the second changed since the last frame
    if(lastParts[2] != parts[2]) phase = !phase;
    // parts[2] is read as seconds and parts[3] as milliseconds: 15 s 500 ms gives 15.5/60, a 93
    // degree sweep; zero duration shows a full ring.
    float minuteProgress = duration == 0 ? 1 : (parts[2] + parts[3] / 1000f)
         / 60f;
    float sweepAngle = 360f * minuteProgress;

    // Size follows the clip bounds, so the first draw or any resize rebuilds radii and gradient
    // before they are used below.
    if (width != canvas.getClipBounds( ).width() || height != canvas.getClipBounds().height())
    {
      setSize(canvas.getClipBounds().width(),canvas.getClipBounds( ).height( ));
    }
    canvas.translate( width/2f, height/2f );
    ringBounds.set( -arcRadius, -arcRadius, arcRadius, arcRadius );
    gradientBounds.set( -sweepRadius, -sweepRadius, sweepRadius, sweepRadius );

    if(showArc)
    {
      // Milliseconds as a fraction of a full turn; the paints swap on each phase flip, so the
      // wedge alternates colours every second.
      float secondSweep = (float)(parts[3]/1000d)*360f;
      outerBounds.set( -maxRadius, -maxRadius, maxRadius, maxRadius );
      canvas.drawCircle( 0, 0, maxRadius, phase ? primaryPaint : backgroundPaint );
      canvas.drawArc( outerBounds, startAngle, secondSweep, true,
          phase ? backgroundPaint : primaryPaint );
    } else
    {
      canvas.drawCircle( 0, 0, maxRadius, backgroundPaint );
    }
    // Shapes are painted largest first, each later one over the earlier; CLEAR discs erase pixels
    // to transparent rather than painting a colour.
    canvas.drawCircle( 0, 0, ringRadius, clearPaint );
    canvas.drawCircle( 0, 0, arcRadius, ringPaint );
    canvas.drawArc( ringBounds, startAngle, sweepAngle, true,
        sweepPaint );
    
    canvas.drawCircle( 0, 0, bezelRadius, clearPaint );
    canvas.drawCircle( 0, 0, sweepRadius, primaryPaint );
    // Remaining fraction of the duration: 30 of 120 gives progress 0.25 and a 270 degree wedge.
    canvas.drawArc( gradientBounds, startAngle, (1f - progress) * 360f,
        true, gradientPaint );
    canvas.drawCircle( 0, 0, centerRadius, clearPaint );
    
    // Stored after drawing so the next frame can detect a second change.
    lastParts = parts;
    canvas.restore( );
  }

}
