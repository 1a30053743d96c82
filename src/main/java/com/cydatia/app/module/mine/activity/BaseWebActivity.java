/*
 * Opens a titled in-app web page for a URL passed in the launching intent. A spinner shows until
 * the page finishes, and an error panel replaces it if loading fails. The client callbacks and the
 * retry click share the isError flag: an error sets it and shows the error panel, onPageFinished
 * reveals the page only while it is false, and tapping the error panel clears it and reloads.
 * Page-view tracking runs only when a non-empty page id was supplied.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseCommonActivity;

import com.cydatia.app.R;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 我的界面基类webview
 */
public class BaseWebActivity extends BaseCommonActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {

    /**
     * Intent extra keys: start writes them and onCreate reads them back, so both sides must use
     * these constants.
     */
    private static final String TITLE_KEY = "title";
    private static final String URL_KEY = "url";
    private static final String PAGE_ID_KEY = "page_id";

    private String mTitle, mUrl;
    private TitleBar mTitleBar;
    private WebView mWebview;
    private LoadingView rotateLoading;
    private View errorView;

    private String mPageId;



    /**
     * Passes an empty page id, which onResume and onPause treat as "do not track".
     */
    public static void start(Context context, String title, String url) {
        BaseWebActivity.start(context, title, url, "");
    }

    public static void start(Context context, String title, String url, String pageId) {

        Intent mIntent = new Intent(context, BaseWebActivity.class);
        mIntent.putExtra(TITLE_KEY, title);
        mIntent.putExtra(URL_KEY, url);
        mIntent.putExtra(PAGE_ID_KEY, pageId);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras that are absent leave the fields null, and a null page id skips tracking just
        // like an empty one.
        if(getIntent() != null){
            mTitle = getIntent().getStringExtra(TITLE_KEY);
            mUrl = getIntent().getStringExtra(URL_KEY);
            mPageId = getIntent().getStringExtra(PAGE_ID_KEY);
        }

        setContentView(R.layout.activity_base_web);

        initView();
    }

    private void initView(){

        rotateLoading = (LoadingView) findViewById(R.id.rotateloading);
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(this);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText(mTitle);
        mTitleBar.setTitleSize(16);
        mTitleBar.setTitleBold();
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setOnTitleBarClickListener(this);

        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");

        // Text autosizing is used from API 19 on; older devices fall back to the normal layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // setMixedContentMode exists only from API 21. With ALWAYS_ALLOW, HTTP resources inside an
        // HTTPS page are loaded instead of blocked.
        if (Build.VERSION.SDK_INT >= 21){
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBlockNetworkImage(false);
        mWebview.setWebViewClient(new PageWebViewClient());
        mWebview.setWebChromeClient(new TitleWebChromeClient());
        loadStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.errorView:
                reloadStart();
                break;
            default:
                break;
        }
    }

    /**
     * Only the spinner is visible while the first load runs; the page appears later through
     * loadStop, called from onPageFinished.
     */
    private void loadStart(){
        rotateLoading.startWhiteLoading();
        mWebview.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        mWebview.loadUrl(mUrl);
    }
    /**
     * The error flag is cleared before reloading so the next onPageFinished can reveal the page.
     * Without the reset, the page would stay hidden even after a successful retry.
     */
    private void reloadStart(){
        isError = false;
        rotateLoading.startWhiteLoading();
        mWebview.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        mWebview.reload();
    }
    private void loadStop(){
        rotateLoading.stopLoading();
        mWebview.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }
    private void loadError(){
        rotateLoading.stopLoading();
        mWebview.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(mPageId)) {
            StatService.trackBeginPage(BaseWebActivity.this, mPageId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(mPageId)) {
            StatService.trackEndPage(BaseWebActivity.this, mPageId);
        }
    }



    /**
     * Set by either error callback and read by onPageFinished, so a failed load never reveals the
     * WebView. It stays true until reloadStart clears it.
     */
    private boolean isError = false;

    /**
     * 自定义WebViewClient
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            loadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The superclass handler cancels the request, so a certificate problem is shown as a
            // failed load.
            super.onReceivedSslError(view, handler, error);
            isError = true;
            loadError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Without this check, a finish event that follows an error would hide the error panel
            // and show the failed page.
            if (!isError) {
                loadStop();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Every url, a tapped link or a redirect, loads in place.
            return false;
        }
    }

    /**
     * 自定义WebChromeClient(标题)
     */
    private class TitleWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The received page title is not applied; the title bar keeps the title taken from the
            // intent.
            super.onReceivedTitle(view, title);
        }
    }
}
