/*
 * A WebView that lets page scripts ask the app to open a user's detail page. The init block
 * enables JavaScript, sets UTF-8 and a layout algorithm chosen by API level, and blocks mixed
 * content on Lollipop and later. It then registers a "mita" bridge object and a client that takes
 * over every navigation. The bridge forwards a getUserInTopic call to UserDetailClickHandler. The
 * client adds or removes the bridge according to the target URL's prefix and then loads the URL in
 * this same view.
 */
package com.cydatia.app.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.base.BaseActivity
import com.config.AppConfig
import com.cydatia.app.utils.UserDetailClickHandler

class CommonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    private val mContext: Context

    init {
        this.mContext = context
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        settings.blockNetworkImage = false
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // mixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Exposes the object to page scripts as window.mita, so pages call mita.call(method,
        // json).
        addJavascriptInterface(MitaJavaScriptInterface(mContext), "mita")
        webViewClient = UrlOverrideWebViewClient()
    }

    /**
     * 供js访问的对象
     */
    private class MitaJavaScriptInterface internal constructor(context: Context) {
        private val mContext: Context = context

        @JavascriptInterface
        fun call(method: String, json: String) {
            // Only the method name "getUserInTopic" does anything; every other name is ignored.
            if ("getUserInTopic".equals(method)) {
                // Expects JSON such as {"userId":"42"}, which yields "42"; text that is not JSON
                // makes parseObject throw.
                val userId = JSON.parseObject(json).getString("userId")
                // Non-BaseActivity contexts are ignored, because the handler needs an Activity to
                // show dialogs and start screens.
                if (this.mContext is BaseActivity) {
                    UserDetailClickHandler(
                        this.mContext, userId
                    ).requestUserInfo()
                }
            }

        }
    }

    /**
     * 强制跳转回app
     * Only pages of the app's server keep the bridge; another site loads without it.
     */
    private inner class UrlOverrideWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // A plain prefix match: any URL whose text begins with serverUrl counts.
            if (url.startsWith(AppConfig.serverUrl)) {
                this@CommonWebView.addJavascriptInterface(MitaJavaScriptInterface(mContext), "mita")
            } else {
                this@CommonWebView.removeJavascriptInterface("mita")
            }
            this@CommonWebView.loadUrl(url)
            // Returning true stops the default handling, so the URL is never handed to another
            // app; the view loads it itself just above.
            return true
        }
    }

}
