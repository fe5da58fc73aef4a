/*
 * Converts sp and dp to pixels using the context's display metrics, and reads the screen width in
 * pixels.
 */
package com.seldarix.screenshot.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int sp2PxInt(Context context, float sp) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 4.5 px
        // becomes 5.
        return (int) (sp2px(context, sp) + 0.5f);
    }

    public static int dpToPxInt(Context context, float dp) {
        // Uses the same rounding: at density 2, 10.3 dp is 20.6 px and becomes 21.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
