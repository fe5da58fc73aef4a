/*
 * Creates dialogs through one shared instance. createCenterDialog puts a layout into a
 * CustomDialog-styled dialog, centres it, and sizes it to four fifths of the screen width with
 * content height. The dialog is returned unshown.
 */
package com.seldarix.screenshot.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.seldarix.screenshot.R;

public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    /**
     * 屏幕居中的对话框，宽度为屏幕的4/5
     */
    public Dialog createCenterDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 864.
        lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }
}
