/*
 * Lays a full-size status view (loading, empty, server error or network error) over a frame
 * layout's content. setState records the state, removes whatever child is at index 1 and adds the
 * matching view in its place, leaving the child at index 0 alone. The four status views are
 * inflated once at construction and reused; the default state adds none.
 */
package com.seldarix.screenshot.wiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldarix.screenshot.R;

public class StateLayout extends FrameLayout {
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LOADDING = 1;
	public static final int LAYOUT_EMPTY = 2;
	public static final int LAYOUT_SERVER_ERROR = 3;
	public static final int LAYOUT_NOTWORK_ERROR = 4;
	/**
	 * Holds the value last passed to setState, returned by getState even when it matches no
	 * constant.
	 */
	private int mCurrentLayout;

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private View loaddingView;
	private View emptyView;
	private View errorServerView;
	private View errorNetworkView;

	public StateLayout(Context context) {
		this(context, null);
	}

	public StateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so their root layout attributes are dropped and addView gives
		// them the frame layout's defaults, which fill the parent.
		this.loaddingView = mLayoutInflater.inflate(R.layout.layout_loadding,
				null);
		this.emptyView = mLayoutInflater.inflate(R.layout.layout_empty, null);
		this.errorServerView = mLayoutInflater.inflate(
				R.layout.layout_error_server, null);
		this.errorNetworkView = mLayoutInflater.inflate(
				R.layout.layout_error_network, null);
	}

	public int getState() {
		return mCurrentLayout;
	}

	public void setState(int state) {
		this.mCurrentLayout = state;
		// Index 0 stays; index 1 holds the view added by the previous call when the layout has one
		// content child.
		if (getChildCount() > 1) {
			removeViewAt(1);
		}
		switch (state) {
		case LAYOUT_LOADDING:
			addView(loaddingView);
			AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loaddingView
					.findViewById(R.id.loaddingIv)).getDrawable();
			// Looping is forced and the animation restarted each time loading is shown.
			animationDrawable.setOneShot(false);
			animationDrawable.start();
			break;
		case LAYOUT_EMPTY:
			addView(emptyView);
			break;
		case LAYOUT_SERVER_ERROR:
			addView(errorServerView);
			break;
		case LAYOUT_NOTWORK_ERROR:
			addView(errorNetworkView);
			break;
		// The default state and unknown values add nothing, leaving the content visible.
		default:
			break;
		}
	}
}
