/*
 * Shows a bundled HTML page in a WebView inside a fragment with a title bar and a loading-state
 * layout. initView finds the views, puts the state layout into loading and installs the clients.
 * initData then picks the page path from the passed title and loads it. Once a page starts, the
 * state layout switches to its default view, and the page's own title replaces the title bar text.
 * The title bar's left button and onBackPressed both step back through the web history before
 * leaving.
 */
package com.seldarix.screenshot.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseFragment;
import com.seldarix.screenshot.constant.Keyconstant;
import com.seldarix.screenshot.util.Logger;
import com.seldarix.screenshot.util.StringUtil;
import com.seldarix.screenshot.wiget.StateLayout;
import com.seldarix.screenshot.wiget.TitleBarView;
import com.seldarix.screenshot.wiget.WebViewCommon;

public class CommonWebViewFragment extends BaseFragment {

    private StateLayout stateLayout;
    private WebViewCommon webView;
    private TitleBarView titleBarView;
    private int mId;
    /**
     * mLinkUrl starts as the prefixed page URL and is later overwritten by each URL the WebView is
     * asked to load.
     */
    private String mLinkUrl,mTitle;
    boolean showTitleBar = true;
    @Override
    protected int setContentResId() {
        return R.layout.fragment_common_webview;
    }

    /**
     * The loading state is set before the WebView is set up, so it shows until onPageStarted
     * switches it to the default layout.
     */
    @Override
    protected void initView() {
        stateLayout = mView.findViewById(R.id.stateLayout);
        stateLayout.setState(StateLayout.LAYOUT_LOADDING);
        webView = mView.findViewById(R.id.webView);
        titleBarView = mView.findViewById(R.id.titleBarView);
        initWebView();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        webView.reload();
    }

    @Override
    protected void onClickEvent(View v) {

    }

    /**
     * The title decides the path: "公告" gives "/html/gonggao.html", and any unmatched or null title
     * leaves url as "", which is still passed through StringUtil.addPrefix and loaded.
     */
    @Override
    protected void initData() {
        mTitle = getString(Keyconstant.KEY_TITLE);
        mId = getInt(Keyconstant.KEY_ID);
        String url = "";
        if("用户协议".equals(mTitle)){
            url="/html/user_procol.html";
        }else if("隐私政策".equals(mTitle)){
            url = "/html/user_yinsi.html";
        }else if("公告".equals(mTitle)){
            url = "/html/gonggao.html";
        }
        mLinkUrl = StringUtil.addPrefix(url);
        // The title bar is hidden only after the views exist, because initView has already run by
        // this point.
        if (!showTitleBar) titleBarView.setVisibility(View.GONE);
        webView.loadUrl(mLinkUrl);
    }

    @Override
    protected void bindEvent() {
        titleBarView.setOnChildClickListener(new TitleBarView.OnChildClickListener() {
            // Goes back one page when the WebView has history, and finishes the host activity
            // otherwise.
            @Override
            public void onLeftClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The title bar shows the loaded page's title in place of any title passed in the
            // arguments.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBarView.setTitleText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // The first page start ends the loading state, so the content shows before the page
            // has finished loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.e(url);
                stateLayout.setState(StateLayout.LAYOUT_DEFAULT);
            }

            // On any certificate error the load is cancelled rather than continued.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Returning true stops the WebView from loading the URL itself; every other URL falls
            // through to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(url);
                mLinkUrl = url;
                // Phone links go to the system as an ACTION_VIEW intent, for example "tel:10086"
                // opens the dialer.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Downloads the page starts are only logged, and no file is fetched here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.e(url);
            }
        });
    }

    /**
     * Returns false after stepping back within the web history, and true when there is no history
     * to go back to.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
