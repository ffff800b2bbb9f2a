/*
 * Shows a web page inside the app, with a back button and a heading filled from the launching
 * intent's "title" and "url" extras. onCreate builds the screen in one pass: it finds the views,
 * sets up scrolling and web settings, attaches both clients, and only then starts loading. Links
 * whose text contains the Alipay app scheme are handed to another app through an ACTION_VIEW
 * intent rather than loaded in the view. All other links fall back to the default WebViewClient
 * handling.
 */
package com.ixtezo.nowtime

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.HZneimatchingandcaNEIq.nowTApp.R

class WebActivity : Activity() {

    /**
     * Read lazily on first use, so the intent is only consulted once onCreate runs; a missing
     * extra yields null.
     */
    private val titleLazy by lazy { intent.getStringExtra("title") }
    private val urlLazy by lazy { intent.getStringExtra("url") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_web)
        actionBar?.hide()

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val webView = findViewById<WebView>(R.id.web_view)

        ivBack.setOnClickListener {
            finish()
        }
        tvTitle.text = titleLazy
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.overScrollMode = View.OVER_SCROLL_NEVER

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // In this mode an HTTPS page is not allowed to load HTTP sub-resources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        with(webView) {
            webChromeClient = ChromeClient()
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    //处理支付宝支付
                    if (url.contains("alipays://platformapi/startApp")) {
                        // If no installed app handles the scheme, startActivity throws and the
                        // catch opens a web page in a browser instead.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            finish()
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://d.alipay.com")
                                )
                            )
                        }
                        // Returning true tells the WebView the URL was handled here, so it does
                        // not try to load the app scheme itself.
                        return true
                    }
                    // This branch repeats the handling for the all-lowercase spelling, because
                    // contains is case-sensitive.
                    if (url.contains("alipays://platformapi/startapp")) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            finish()
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://d.alipay.com")
                                )
                            )
                        }
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            // Loading starts only after both clients are attached, so the very first navigation
            // already passes through the override above.
            loadUrl(urlLazy ?: "")
        }
    }
}
