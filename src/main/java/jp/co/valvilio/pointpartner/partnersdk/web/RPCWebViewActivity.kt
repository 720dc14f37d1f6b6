/*
 * Hosts one WebView together with a progress indicator and an error view that replaces the page
 * when loading fails; the refresh button swaps them back and reloads. JavaScript is enabled, and
 * every load bypasses the HTTP cache. Link handling goes through an overridable hook that returns
 * false by default, which lets the WebView load the link itself. Back walks the WebView history
 * before closing the activity, while the toolbar's up button closes it directly.
 */
package jp.co.valvilio.pointpartner.partnersdk.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import jp.co.valvilio.pointpartner.partnersdk.R

/**
 * Shows a web page of the SDK: the URL comes as the intent data and the toolbar title as the extra
 * `rpcsdk.intent.extra.TITLE`. Subclasses give their own page through [getUrl] and take over the
 * links the page follows through [shouldOverrideUrlLoading].
 */
open class RPCWebViewActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var progressView: View
    private lateinit var errorView: View

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rpcsdk_webview)

        webView = findViewById(R.id.rpcsdk_webview)
        progressView = findViewById(R.id.rpcsdk_webview_progress)
        errorView = findViewById(R.id.rpcsdk_webview_error)
        findViewById<View>(R.id.rpcsdk_btn_webview_refresh).setOnClickListener { reload() }

        setSupportActionBar(findViewById<Toolbar>(R.id.rpcsdk_webview_toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            // Without the extra, the toolbar keeps the title it already has.
            if (intent.hasExtra(EXTRA_TITLE)) {
                it.title = intent.getStringExtra(EXTRA_TITLE)
            }
        }

        webView.settings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes every page come from the network instead of a stored copy.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return this@RPCWebViewActivity.shouldOverrideUrlLoading(url)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // The page stays hidden behind the error view until the refresh button calls
                // reload.
                errorView.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The indicator shows for any progress below 100 and hides only at 100; for
                // example, 40 shows it and 100 hides it.
                progressView.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }

        // Tied to this activity's lifecycle and enabled from the start, so it takes over from the
        // default back handling.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })

        // getUrl is open, so a subclass's page is loaded here; with no intent data, the default
        // gives an empty string.
        webView.loadUrl(getUrl())
    }

    /** The page to show; by default the intent data. */
    open fun getUrl(): String = intent.dataString ?: ""

    /** Whether this activity handles [url] itself instead of the WebView loading it. */
    open fun shouldOverrideUrlLoading(url: String): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the screen outright, unlike back, which first goes through the page history.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resets both views before reloading, so a failure during the reload shows the error view
     * again through onReceivedError.
     */
    private fun reload() {
        errorView.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webView.reload()
    }

    companion object {
        private const val EXTRA_TITLE = "rpcsdk.intent.extra.TITLE"
    }
}
