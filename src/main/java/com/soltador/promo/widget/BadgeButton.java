/*
 * An ImageButton with a transparent background that can carry a RewardApp value and run an endless
 * pulsing scale animation. Each constructor clears the background; pulse() and the data accessors
 * are independent and may be called in any order.
 */
package com.soltador.promo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.soltador.promo.RewardApp;

public class BadgeButton extends ImageButton{

	public BadgeButton(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public BadgeButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void pulse(){
		// Scales between 75% and 100% around the view's center (pivot 0.5 of its own width and
		// height); REVERSE with INFINITE repeats makes each one-second pass alternately grow and
		// shrink, so one full pulse takes two seconds.
		ScaleAnimation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setFillAfter(false);
		anim.setFillBefore(false);
		startAnimation(anim);
	}
	
	private RewardApp data;
	
	public RewardApp getData() {
		return data;
	}

	public void setData(RewardApp data) {
		this.data = data;
	}
	
	
}
