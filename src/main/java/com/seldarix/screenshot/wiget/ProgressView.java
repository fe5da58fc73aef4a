/*
 * Shows a looping frame animation as a loading indicator: show() makes the image visible and
 * starts the animation, dissmiss() stops it and hides the view, and isShow() reports which of the
 * two ran last.
 */
package com.seldarix.screenshot.wiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.seldarix.screenshot.R;

public class ProgressView extends ImageView {

	private AnimationDrawable animationDrawable;
	private boolean isShow;
	public ProgressView(Context context) {
		super(context);
	}
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(View.GONE);
	}

	public void show() {
		isShow = true;
		setVisibility(View.VISIBLE);
		// The drawable is set and cast once, on the first show(), then reused; the resource has to
		// be an animation list for the cast to hold.
		if (animationDrawable == null) {
			setImageResource(R.drawable.animator_loadding);
			animationDrawable = (AnimationDrawable) getDrawable();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	public void dissmiss() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		setVisibility(View.GONE);
		isShow = false;
	}
	public boolean isShow() {
		return isShow;
	}
}
