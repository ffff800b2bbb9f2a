/*
 * Declares a WebChromeClient subclass that adds no overrides of its own.
 */
package com.ixtezo.nowtime

import android.webkit.WebChromeClient

class ChromeClient : WebChromeClient()
