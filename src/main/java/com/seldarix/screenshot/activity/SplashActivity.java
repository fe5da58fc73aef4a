/*
 * Shows a splash screen and, one second later, gates entry to MainActivity in two steps. If the
 * saved agreement flag is unset, a non-cancellable dialog with tappable 用户协议 and 隐私政策 links asks
 * for consent, and accepting saves the flag. toMain then asks for storage permission, opening
 * MainActivity on success or finishing and killing the process on refusal.
 */
package com.seldarix.screenshot.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseActivity;
import com.seldarix.screenshot.constant.Keyconstant;
import com.seldarix.screenshot.permission.Permission;
import com.seldarix.screenshot.permission.PermissionListener;
import com.seldarix.screenshot.permission.PermissionUtil;
import com.seldarix.screenshot.util.ScreenUtils;
import com.seldarix.screenshot.util.SharedPreferencedUtils;

public class SplashActivity extends BaseActivity {
    @Override
    protected int setContentResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        // The check runs in the posted Runnable 1000 ms later; getBoolean defaults to false, so a
        // first launch with no stored value takes the dialog path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SharedPreferencedUtils.getBoolean(mContext, Keyconstant.KEY_HAS_ALLOW_XIEYI_POLICY, false)) {
                    showUserXieyiAndPolicy();
                } else {
                    toMain();
                }

            }
        }, 1000);
    }

    /**
     * Requests STORAGE with a rationale message; only onSuccess leads into the app, and both
     * callbacks end the splash activity.
     */
    private void toMain() {
        PermissionUtil.with(mContext)
                .permission(Permission.STORAGE)
                .message("应用将请求一些用户权限，用来正常使用应用的功能，未免应用出现不能正常使用的情况，请进行授权~")
                .onResult(new PermissionListener() {
                    @Override
                    public void onSuccess(String[] permisInfos) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFail(String[] permisInfos) {
                        // Finishing alone would leave the process alive, so killing it makes a
                        // permission refusal exit the whole app.
                        finish();
                        Process.killProcess(Process.myPid());
                    }
                });
    }

    private void showUserXieyiAndPolicy() {
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_policy, null);
        v.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The flag is not saved on decline, so the dialog appears again on the next
                // launch.
                finish();
            }
        });
        v.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saved before the permission step, so a later permission refusal does not bring
                // the dialog back.
                SharedPreferencedUtils.setBoolean(mContext, Keyconstant.KEY_HAS_ALLOW_XIEYI_POLICY, true);
                toMain();
            }
        });
        TextView tvContent = v.findViewById(R.id.tvContent);
        // A transparent highlight keeps a tapped link from drawing a coloured press background.
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Span offsets below are end-exclusive indices into this exact string: 4 to 9 are the six
        // characters of the first bracketed title and 11 to 16 the second, so any change to the
        // wording must recompute them.
        String start = "您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        ssb.append(start);
        // 4..10 covers 《用户协议》, 11..17 covers 《隐私政策》
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the web page screen over the still-open dialog, passing the link title
                // under KEY_TITLE.
                startActivity(new Intent(mContext, CommonWebViewActivity.class)
                        .putExtra(Keyconstant.KEY_TITLE, "用户协议"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping super drops both the underline and the default link colour; the blue
                // comes from the ForegroundColorSpan over the same range.
                ds.setUnderlineText(false);
            }
        }, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2F63F4")), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(mContext, CommonWebViewActivity.class)
                        .putExtra(Keyconstant.KEY_TITLE, "隐私政策"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2F63F4")), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are both disabled, so the two buttons are the only way out.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px; height
        // follows the content.
        lp.width = ScreenUtils.getScreenWidth(this) * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The delayed post can fire after the activity is destroyed, when there is no window to
        // show a dialog in, so it is skipped then.
        if (!isDestroyed()) {
            dialog.show();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClickEvent(View view) {

    }
}
