/*
 * Shows the page named by the "key_sign_in_url" argument in a WebView, starting from an empty
 * cache and history and, on API 22+, no cookies. WebClient keeps every navigation inside the view,
 * hides the content and shows the shimmer loader when a page starts, and swaps in a local error
 * page when the current page fails. WebViewChromeClient shows the content again once progress
 * reaches 75. Both clients toggle views through the top-level loadingContainer and mContentView,
 * which onCreateView assigns before any load starts.
 */
package core2.maz.com.core2.ui.login

import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import core2.maz.com.core2.R

class WebFragment : Fragment() {

    var url: String? = null
    private lateinit var webView: WebView
    private lateinit var webViewChromeClient: WebViewChromeClient
    private lateinit var webClient: WebClient

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        url = arguments?.getString("key_sign_in_url")
        webView = view.findViewById(R.id.webView)
        // These are file-level variables, so they hold the views of the most recently created
        // WebFragment.
        loadingContainer = view.findViewById(R.id.webLoader)
        mContentView = view.findViewById<LinearLayout>(R.id.rel)
        loadingContainer?.baseAlpha = 0.8f
        // Cache, history and cookies are cleared so that nothing stored earlier in the WebView
        // carries into this load.
        webView.clearCache(true)
        webView.clearHistory()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        setWebViewProperties(url)
        return view

    }

    /**
     * Settings and both clients are applied before loadUrl, so the first page's callbacks already
     * reach the clients.
     */
    private fun setWebViewProperties(url: String?) {
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true
        webView.settings.javaScriptEnabled = true
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.setNeedInitialFocus(true)
        webView.settings.builtInZoomControls = true
        webView.settings.setAppCacheEnabled(false)
        webView.getSettings().setDomStorageEnabled(true)
        webView.settings.pluginState = WebSettings.PluginState.ON

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP resources.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webViewChromeClient = WebViewChromeClient()
        webView.webChromeClient = webViewChromeClient
        webClient = WebClient()
        webView.webViewClient = webClient
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.loadUrl(url)
    }

    /**
     * This is an inner class because it uses the fragment's webView field.
     */
    inner class WebClient : WebViewClient() {

        /**
         * Returning true after loading the URL here keeps each link inside this WebView rather
         * than handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mContentView.visibility = View.GONE
            loadingContainer?.visibility = View.VISIBLE
        }

        /**
         * The error page loads only when the failing request URL contains the current page URL.
         * For example, a failing main document qualifies, while a failing image from another host
         * leaves the page as it is.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (webView.url != null) {
                if (request.url.toString().contains(webView.url!!)) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html")
                }
            }
            super.onReceivedError(view, request, error)
        }

        /**
         * This older callback reports failures as an error code and URL string and uses the same
         * containment check.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
            if (webView.url != null) {
                if (failingUrl.contains(webView.url!!)) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html")
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }


    /**
     * It is not an inner class, so it reaches the loader and content views only through the
     * file-level variables.
     */
    private class WebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // The content appears before loading finishes: at progress 50 the loader stays, and at
            // 80 it is hidden. Repeated calls at or above 75 only set the same states again.
            if (newProgress >= 75) {
                loadingContainer?.stopShimmerAnimation()
                mContentView.visibility = View.VISIBLE
                loadingContainer?.visibility = View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }
    }

}
