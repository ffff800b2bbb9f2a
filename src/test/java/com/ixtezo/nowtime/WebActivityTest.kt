/*
 * Robolectric tests that launch WebActivity with title and url extras, then check the shown page,
 * the WebView settings and how links are handled. Each test gets a fresh activity from the field
 * initialisers.
 */
package com.ixtezo.nowtime

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.*
import android.widget.TextView
import com.HZneimatchingandcaNEIq.nowTApp.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * setup() drives the full lifecycle, so views are ready; null arguments become null extras.
 */
fun start(title: String?, url: String?) =
    buildActivity(WebActivity::class.java, Intent().putExtra("title", title).putExtra("url", url)).setup().get()

fun shown(activity: WebActivity) = activity.findViewById<TextView>(R.id.tv_title).text.toString() + "\n" +
    shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() = println(shown(start(System.getProperty("title"), System.getProperty("url"))))
}

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val activity = start("Pay", "https://example.com/")
    private val webView = activity.findViewById<WebView>(R.id.web_view)

    /**
     * True means the link is not left to the WebView to load.
     */
    private fun open(url: String) = webView.webViewClient.shouldOverrideUrlLoading(webView, url)

    @Test
    fun page() {
        assertEquals("Pay\nhttps://example.com/", shown(activity))
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        assertTrue(webView.webChromeClient is ChromeClient)
    }

    @Test
    fun back() {
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun payLink() {
        val url = "alipays://platformapi/startApp"
        assertTrue(open(url))
        // filterEquals compares action and data but not extras.
        assertTrue(Intent(Intent.ACTION_VIEW, Uri.parse(url)).filterEquals(shadowOf(activity).nextStartedActivity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun payLinkWithoutApp() {
        val download = Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com"))
        // With checks on, starting an unresolvable intent throws; only the download intent
        // resolves here.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(download, ResolveInfo())
        assertTrue(open("alipays://platformapi/startapp"))
        assertTrue(download.filterEquals(shadowOf(activity).nextStartedActivity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun otherLink() {
        // Ordinary https links go to the WebView and start nothing.
        assertFalse(open("https://example.com/next"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
