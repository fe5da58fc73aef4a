/*
 * Wraps a caller's RequestListener with a loading dialog and HTTP error logging. When a context
 * and isLoading are given, the constructor builds a dialog with a looping animation. Cancelling
 * that dialog cancels the request it belongs to. onStart shows the dialog, and onSucceed, onFailed
 * and onFinish dismiss it, each only while the context is an Activity that is not finishing.
 * Successful replies are read as BaseResult, and a status of 0 shows its message as a toast.
 */
package com.seldarix.screenshot.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.util.ToastUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class ResponseListener<T> implements OnResponseListener<T> {

    /**
     * Kept so that cancelling the dialog can cancel this request.
     */
    private Request<?> mRequest;//请求对象，用于取消
    private Dialog progressDialog;
    private Context context;
    private RequestListener<T> callback;
    private AnimationDrawable animationDrawable;
    private boolean isLoading;

    /**
     * @param context      context是用来显示dialog的，如果不想显示，可以传null
     * @param canCancel    是否允许用户取消请求
     * @param isLoading    是否显示加载对话框
     */
    public ResponseListener(Context context, Request<?> request, RequestListener<T> callback, boolean canCancel, boolean isLoading) {
        this.mRequest = request;
        this.context = context;
        // This form builds the dialog for any non-null context and hides its message text. The
        // dialog is still shown only for an Activity.
        if (context != null && isLoading) {
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loadding, null));
            progressDialog.setCancelable(canCancel);//true 可按返回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置为false，按对话框以外的地方不起作用。
            progressDialog.findViewById(R.id.messageTv).setVisibility(View.GONE);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mRequest.cancel();// 请求被取消
                }
            });
            animationDrawable = (AnimationDrawable) ((ImageView) progressDialog.findViewById(R.id.loaddingIv)).getDrawable();
            animationDrawable.setOneShot(false);
        }
        this.callback = callback;
        this.isLoading = isLoading;
    }
    /**
     * @param context      context是用来显示dialog的，如果不想显示，可以传null
     * @param canCancel    是否允许用户取消请求
     * @param isLoading    是否显示加载对话框
     */
    public ResponseListener(Context context, Request<?> request, RequestListener<T> callback, boolean canCancel, boolean isLoading,String msg) {
        this.mRequest = request;
        this.context = context;
        // This form builds the dialog only for an Activity context, and sets msg as the dialog
        // text.
        if (context != null && isLoading) {
            if(context instanceof Activity){
                progressDialog = new Dialog(context, R.style.CustomDialog);
                progressDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loadding, null));
                progressDialog.setCancelable(canCancel);//true 可按返回键取消
                progressDialog.setCanceledOnTouchOutside(false);//设置为false，按对话框以外的地方不起作用。
                TextView messageTv= progressDialog.findViewById(R.id.messageTv);
                messageTv.setText(msg);

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mRequest.cancel();// 请求被取消
                    }
                });
                animationDrawable = (AnimationDrawable) ((ImageView) progressDialog.findViewById(R.id.loaddingIv)).getDrawable();
                animationDrawable.setOneShot(false);
            }

        }
        this.callback = callback;
        this.isLoading = isLoading;
    }
    @Override
    public void onStart(int what) {
        // The dialog is shown only for a live Activity, and only when it is not already showing,
        // so a second onStart does not restart it.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && isLoading) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                animationDrawable.start();
                progressDialog.show();
            }
        }
    }

    @Override
    public void onFinish(int what) {
        dissmissDialog();
    }

    /**
     * Runs from both onSucceed and onFinish. The isShowing check makes the second call do nothing.
     */
    private void dissmissDialog() {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && isLoading) {
            if (progressDialog != null && progressDialog.isShowing()) {
                animationDrawable.stop();
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        dissmissDialog();
        if (callback != null) {
            // The cast needs T to be a BaseResult, which RequestJavaBean also assumes.
            BaseResult baseResult= (BaseResult) response.get();
            // Status 0 shows the server message as a short toast, and the callback still runs
            // afterwards.
            if(baseResult.getStatus()==0){
                ToastUtil.showShort(context,baseResult.getMsg());
            }
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        dissmissDialog();
        int code = response.responseCode();
        // Only these status codes are logged. Any other code, such as 401, falls through silently.
        switch (code) {
            case 400:
                Logger.e("服务器未能理解请求 400");
                break;
            case 403:
                Logger.e("请求的页面被禁止 403");
                break;
            case 404:
                Logger.e("无法找到请求的页面 404");
                break;
            case 500:
                Logger.e("服务器遇到不可预知的情况。");
                break;
            case 501:
                Logger.e("服务器不支持的请求。");
                break;
            case 502:
                Logger.e("服务器从上游服务器收到一个无效的响应。");
                break;
            case 503:
                Logger.e("服务器临时过载或当机。");
                break;
            case 504:
                Logger.e("网关超时。");
                break;
            case 505:
                Logger.e("服务器不支持请求中指明的HTTP协议版本。");
                break;
        }
        // The caller is told of every failure, whatever the code, unless no callback was given.
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }
}
