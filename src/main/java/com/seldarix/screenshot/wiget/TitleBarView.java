/*
 * Builds a three-part title bar by reading styled attributes into fields, inflating the title_bar
 * layout and placing its left, title and right TextViews inside this LinearLayout. The constructor
 * must find the three TextViews before calling the setters, because each setter writes straight to
 * them. Colors, sizes and paddings are read once from attributes and applied again on every later
 * text setter call. Clicks on the two side views go to one OnChildClickListener, which can be set
 * or replaced at any time.
 */
package com.seldarix.screenshot.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.util.ScreenUtils;

/**
 * 自定义应用标题栏, 左边支持添加文字和图标, 中间支持添加文字, 右边支持添加文字和图标.
 */
public class TitleBarView extends LinearLayout {

    /**
     * Pixel sizes and ARGB colors read in the constructor. A value of 0 makes the setters leave
     * the TextView's own value from the layout unchanged.
     */
    private int leftTextColor, leftTextSize, leftTextDrawableLeftPadding, leftTextPadding;
    private int rightTextColor, rightTextSize, rightTextDrawableLeftPadding, rightTextPadding;
    private int titleColor, titleSize;

    private TextView leftTextTv;
    private TextView titleTv;
    private TextView rightTextTv;
    private Context mContext;
    /**
     * Read only when a click happens, so it may be set after construction. While it is null,
     * clicks do nothing.
     */
    private OnChildClickListener onChildClickListener;

    public interface OnChildClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Defaults are given in sp for text sizes and dp for paddings, then converted to pixels:
        // 20sp for the title, 14sp for the side texts and 6dp for paddings. A color attribute set
        // to 0 is skipped later, just like an unset one.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, 0, 0);

        String titleText = typedArray.getString(R.styleable.TitleBarView_titleText);
        titleSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_titleSize, ScreenUtils.sp2PxInt(context, 20.0F));
        titleColor = typedArray.getColor(R.styleable.TitleBarView_titleColor, 0xFF222222);

        String leftText = typedArray.getString(R.styleable.TitleBarView_leftText);
        leftTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_leftTextSize, ScreenUtils.sp2PxInt(context, 14.0F));
        leftTextColor = typedArray.getColor(R.styleable.TitleBarView_leftTextColor, 0xFF222222);
        leftTextPadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_leftTextPadding, ScreenUtils.dpToPxInt(context, 6.0F));
        // This is 0 when the attribute is absent, and the drawable setter treats 0 as no icon.
        int leftDrawable = typedArray.getResourceId(R.styleable.TitleBarView_leftTextDrawable, 0);
        leftTextDrawableLeftPadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_leftTextDrawablePadding, ScreenUtils.dpToPxInt(context, 6.0F));

        String rightText = typedArray.getString(R.styleable.TitleBarView_rightText);
        rightTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_rightTextSize, ScreenUtils.sp2PxInt(context, 14.0F));
        rightTextColor = typedArray.getColor(R.styleable.TitleBarView_rightTextColor, 0xFF222222);
        rightTextPadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_rightTextPadding, ScreenUtils.dpToPxInt(context, 6.0F));
        int rightDrawable = typedArray.getResourceId(R.styleable.TitleBarView_rightTextDrawable, 0);
        rightTextDrawableLeftPadding = typedArray.getDimensionPixelSize(R.styleable.TitleBarView_rightTextDrawablePadding, ScreenUtils.dpToPxInt(context, 6.0F));

        // Every attribute has been read by now; the array must not be used after it is recycled.
        typedArray.recycle();

        // With a null parent, the root's layout_ attributes are not turned into layout params, so
        // addView below gives it this LinearLayout's default params.
        View barView = LayoutInflater.from(context).inflate(R.layout.title_bar, null);
        leftTextTv = barView.findViewById(R.id.leftTextTv);
        titleTv = barView.findViewById(R.id.titleTv);
        rightTextTv = barView.findViewById(R.id.rightTextTv);

        setLeftTextAndDrawable(leftText, leftDrawable);
        setTitleText(titleText);
        setRightTextAndDrawable(rightText, rightDrawable);
        addView(barView);
    }


    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setLeftText(String text) {
        if (text == null) {
            text = "";
        }
        if (leftTextColor != 0) {
            leftTextTv.setTextColor(leftTextColor);
        }
        if (leftTextSize != 0) {
            // The size is already in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX keeps
            // it from being scaled a second time as sp.
            leftTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        if (leftTextPadding != 0) {
            // One value pads all four sides, for example 6dp on each side by default.
            leftTextTv.setPadding(leftTextPadding, leftTextPadding, leftTextPadding, leftTextPadding);
        }
        leftTextTv.setText(text);
    }

    public void setLeftTextDrawable(int drawableId) {
        if (drawableId != 0) {
            Drawable drawable = getResources().getDrawable(drawableId);
            // setCompoundDrawables draws with the drawable's own bounds, so a fixed 22dp square is
            // set first. Without bounds the icon would have zero size.
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(mContext, 22.0F), ScreenUtils.dpToPxInt(mContext, 22.0F));
            leftTextTv.setCompoundDrawables(drawable, null, null, null);
            leftTextTv.setCompoundDrawablePadding(leftTextDrawableLeftPadding);
        } else {
            // An id of 0 removes any icon that was set before.
            leftTextTv.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setLeftTextAndDrawable(String text, int drawableId) {
        // Each call replaces the earlier click listener on the left view.
        leftTextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is made unclickable while the callback runs and clickable again after
                // it returns, so it always ends up clickable.
                if (onChildClickListener != null) {
                    leftTextTv.setClickable(false);
                    onChildClickListener.onLeftClick();
                    leftTextTv.setClickable(true);
                }
            }
        });
        setLeftText(text);
        setLeftTextDrawable(drawableId);
    }

    public void setTitleText(String text) {
        if (text == null) {
            text = "";
        }
        if (titleColor != 0) {
            titleTv.setTextColor(titleColor);
        }

        if (titleSize != 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        titleTv.setText(text);
    }


    public void setRightText(String text) {
        if (text == null) {
            text = "";
        }
        if (rightTextColor != 0) {
            rightTextTv.setTextColor(rightTextColor);
        }
        if (rightTextSize != 0) {
            rightTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        if (rightTextPadding != 0) {
            rightTextTv.setPadding(rightTextPadding, rightTextPadding, rightTextPadding, rightTextPadding);
        }
        rightTextTv.setText(text);
    }

    public void setRightTextDrawable(int drawableId) {
        if (drawableId != 0) {
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(mContext, 22.0F), ScreenUtils.dpToPxInt(mContext, 22.0F));
            // Uses the same 22dp bounds and puts the icon on the left of the right-hand text.
            rightTextTv.setCompoundDrawables(drawable, null, null, null);
            rightTextTv.setCompoundDrawablePadding(rightTextDrawableLeftPadding);
        } else {
            rightTextTv.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setRightTextAndDrawable(String text, int drawableId) {
        // Mirrors the left side, forwarding clicks to onRightClick with the same clickable toggle.
        rightTextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    rightTextTv.setClickable(false);
                    onChildClickListener.onRightClick();
                    rightTextTv.setClickable(true);
                }
            }
        });
        setRightText(text);
        setRightTextDrawable(drawableId);
    }
}
