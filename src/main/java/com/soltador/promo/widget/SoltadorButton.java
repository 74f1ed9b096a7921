/*
 * An ImageButton that opens a CrossSellDialog when tapped and plays a frame animation as its
 * image. Every constructor goes through init(), which wires the click listener, clears the
 * background, sets the image and starts the animation; the background is cleared again when the
 * view attaches to a window.
 */
package com.soltador.promo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.soltador.promo.crosssell.CrossSellDialog;
import com.soltador.resources.AnimResources;

public class SoltadorButton extends ImageButton {

	public SoltadorButton(Context context) {
		super(context);
		init();
	}

	public SoltadorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SoltadorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new CrossSellDialog(getContext()).show();				
			}
		});
		setBackgroundColor(Color.TRANSPARENT);
		// startPeelAnimation casts getDrawable() to AnimationDrawable, so this resource must be a
		// frame animation or that cast throws ClassCastException.
		setImageResource(AnimResources.peel_animation);
		setPadding(0, 0, 0, 0);
		startPeelAnimation();
	}

	public void startPeelAnimation() {
		// Posted to the view's message queue, so start() runs after the current call returns
		// rather than inside the constructor.
		post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) getDrawable()).start();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		setBackgroundColor(Color.TRANSPARENT);
		super.onAttachedToWindow();
	}
}
