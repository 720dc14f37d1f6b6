/*
 * Shows a custom HTML in-app campaign as a full-screen layer made of a dimming overlay, one shared
 * InAppWebView, a close button and a BadgeContainer. A single web view is cached in the companion
 * through a WeakReference. It is reused when the next layout shows the same content, and JsBridge
 * uses it to find its parent layout. Every child starts GONE; once the page finishes,
 * showBadgeAndNotify shows the badge and may expand straight away. Each expand or collapse goes
 * through setExpanded, which flips the expanded flag and then either animates through
 * toggleWebView or swaps visibilities at once through swapWebViewAndBadge.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowInsetsController
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.minevel.aiqua.sdk.InAppManager.ActionListener
import com.minevel.aiqua.sdk.InAppManager.ErrorCode
import com.minevel.aiqua.sdk.inapp.InAppException
import com.minevel.aiqua.sdk.inapp.adjustVerticalMargins
import com.minevel.aiqua.sdk.inapp.displayDeepLink
import com.minevel.aiqua.sdk.inapp.logToggled
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.aiqua.sdk.inapp.trackNotificationEvent
import com.minevel.common.MinevelLogger.Loggers
import com.syleza.qg.R
import java.lang.ref.WeakReference
import org.json.JSONException

/**
 * A view group for custom inApp.
 * It contains:
 * - overlay: dim and block user to interact with UI below
 * - close button: to close custom inApp
 * - web view
 * - badge
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
internal class CustomInAppLayout @Throws(InAppException::class) constructor(
    context: Context,
    private val campaign: InAppContent,
    private val customInAppActionListener: CustomInAppListener,
    private val autoClose: Boolean,
    private val skipInsets: Boolean,
) : RelativeLayout(context) {

    /**
     * Forwards the badge's error, close and action callbacks to customInAppActionListener. A badge
     * click always takes the animated path, because it passes true to setExpanded whatever the
     * autoClose field holds.
     */
    val badge = BadgeContainer(
        context,
        campaign,
        object : ActionListener {
            override fun onError(throwable: Throwable?) {
                customInAppActionListener.onError(throwable)
            }

            override fun onClosed(action: ErrorCode?, map: Map<*, *>?) {
                customInAppActionListener.onClosed(action, map)
            }

            override fun onAction() {
                customInAppActionListener.onAction()
            }

            override fun onBadgeClicked() {
                setExpanded(true)
            }
        },
        false,
        skipInsets
    )
    private val overlay = View(context)
    private val closeButton = CloseButton(context)
    /**
     * Whether the web view is meant to be shown. It starts from the campaign, but showBadge resets
     * it to false and toggles it back when the campaign starts expanded.
     */
    private var expanded = campaign.startsExpanded()
    /**
     * Kept in a field so onDetachedFromWindow removes the same listener instance that
     * onAttachedToWindow added.
     */
    private val insetsListener =
        WindowInsetsController.OnControllableInsetsChangedListener { _, _ -> updateWindowInsets(this, context) }
    /**
     * Makes destroy() act only once per layout.
     */
    private var destroyed = false

    // action when page loaded
    private val pageFinishedAction = Runnable { showBadgeAndNotify(this) }

    init {
        id = R.id.inapp_html
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        overlay.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        overlay.setOnClickListener { onOverlayClick(this, it) }
        clipToPadding = false
        if (campaign.hasDimBackground()) {
            overlay.apply {
                setBackgroundColor(Color.BLACK)
                // An alpha of 128 out of 255 gives a roughly half-opaque black dim.
                background.alpha = 128
            }
        } else {
            overlay.setBackgroundColor(Color.TRANSPARENT)
        }

        //  Logic for cached web view:
        // 1: cached web view is null, create a new
        // 2: cached web view is not null and it is same to campaign
        //     - call pageFinishedAction if the campaign has finished
        // 3: cached web view is not null but it is different to campaign, destroy cached and create one
        var webView = cachedWebView?.get()
        // Stays true for a new or replaced web view; it becomes false when the cached view already
        // holds this campaign's content.
        var load = true
        if (webView == null) {
            Loggers.d("init (new): %s, %s", campaign, context)
            // The web view is built on an application-context wrapper because it can outlive this
            // layout. restoreBaseContext swaps in the layout's context after attach, and
            // InAppWebView.onDetachedFromWindow swaps it back.
            val wrapper = MutableContextWrapper(context.applicationContext)
            webView = InAppWebView(wrapper).apply {
                // The injected click script in InAppWebView.load calls sendData through this exact
                // name.
                addJavascriptInterface(JsBridge(), "aiqMobileSdk")
                cachedWebView = WeakReference(this)
            }
        } else {
            (webView.parent as? ViewGroup)?.removeView(webView)
            if (InAppContent.isSameContent(campaign, webView.inAppContent)) {
                Loggers.d("init (reuse): %b, %s, %s", webView.onPageFinished, campaign, context)
                load = false
            } else {
                Loggers.d("init (remove and new): %s, %s", campaign, context)
                // InAppWebView.destroy only schedules the real WebView.destroy, so the old view is
                // not torn down at this point.
                webView.destroy()
                val wrapper = MutableContextWrapper(context.applicationContext)
                webView = InAppWebView(wrapper).apply {
                    addJavascriptInterface(JsBridge(), "aiqMobileSdk")
                    cachedWebView = WeakReference(this)
                }
            }
        }

        val margin = context.resources.getDimension(R.dimen.web_view_margin).toInt()
        val layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.setMargins(margin, margin, margin, margin)
        layoutParams.addRule(CENTER_IN_PARENT)
        // The view spans the width minus the margin on every side, wraps its height and is
        // centred.
        webView.layoutParams = layoutParams

        closeButton.id = R.id.inapp_dismiss_button
        closeButton.setDrawable(false)
        closeButton.setOnClickListener { onCloseButtonClick(this, it) }
        val size = InAppDimens(context).closeButtonSize.toInt()
        val layoutParamsCloseButton = LayoutParams(size, size)
        // Anchors the close button to the web view's top-end corner through the id InAppWebView
        // sets on itself. setMargins takes left, top, right, bottom, so only the top and right are
        // inset.
        layoutParamsCloseButton.addRule(ALIGN_TOP, webView.id)
        layoutParamsCloseButton.addRule(ALIGN_END, webView.id)
        val btnMargin = context.resources.getDimension(R.dimen.creative_close_button_margin).toInt()
        layoutParamsCloseButton.setMargins(0, btnMargin, btnMargin, 0)
        closeButton.layoutParams = layoutParamsCloseButton

        // add views
        addView(overlay)
        // The order of addView sets the drawing order: overlay at the bottom, then web view, close
        // button, and the badge on top.
        addView(webView)
        addView(closeButton)
        addView(badge, MATCH_PARENT, MATCH_PARENT)

        // hide them by default
        closeButton.visibility = View.GONE
        // Everything stays hidden until the page has finished loading.
        overlay.visibility = View.GONE
        webView.visibility = View.GONE
        badge.visibility = View.GONE

        // load or call pageFinishedAction later
        if (load) {
            // The web view's client runs pageFinishedAction when this load finishes.
            webView.load(campaign, pageFinishedAction)
        } else if (webView.onPageFinished) {
            // A reused view that already finished will not report onPageFinished again, so the
            // action runs now. A reused view still loading takes neither branch.
            pageFinishedAction.run()
        }
    }

    fun getExpanded(): Boolean = expanded

    /**
     * Delegates to the badge.
     */
    val topMargin get() = badge.topMargin

    /**
     * The parameter shadows the autoClose field: true fades through toggleWebView, false swaps
     * instantly. The flag flips first, so expanded already holds the target state while the views
     * change.
     */
    private fun setExpanded(autoClose: Boolean) {
        expanded = !expanded
        if (autoClose) {
            toggleWebView()
        } else {
            swapWebViewAndBadge()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Posted so it runs after attaching completes; restoreBaseContext checks again that the
        // view is still attached.
        post { restoreBaseContext(this) }

        // Only on API 35 and later and when insets are not skipped. onDetachedFromWindow checks
        // the same two conditions, so each add has a matching remove.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !skipInsets) {
            rootView?.windowInsetsController?.let {
                val insetsController = it
                insetsController.addOnControllableInsetsChangedListener(insetsListener)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !skipInsets) {
            rootView?.windowInsetsController?.let {
                val insetsController = it
                insetsController.removeOnControllableInsetsChangedListener(insetsListener)
            }
        }
    }

    fun destroy() {
        if (destroyed) return
        destroyed = true
        try {
            // Destroys whichever view the shared cache holds. The finally block clears the cache
            // even if destroy throws, so the next layout builds a fresh web view.
            cachedWebView?.get()?.destroy()
            Loggers.d("destroy")
        } catch (t: Throwable) {
            Loggers.d(t, "destroy failed")
        } finally {
            cachedWebView = null
        }
    }

    private fun toggleWebView() {
        val webView = cachedWebView?.get() ?: return
        // An INVISIBLE web view matches neither branch and nothing happens.
        when (webView.visibility) {
            View.VISIBLE -> {
                logToggled(context, campaign.campaignId(), "close")
                hideWebView()
                // Only removable campaigns that remove on dismiss report onClosed here; the others
                // just collapse to the badge.
                if (campaign.isRemovable() && campaign.removeOnDismiss()) {
                    customInAppActionListener.onClosed()
                }
            }
            View.GONE -> {
                logToggled(context, campaign.campaignId(), "open")
                showWebView()
            }
        }
    }

    private fun hideWebView() {
        val webView = cachedWebView?.get() ?: return
        // Resetting to 1 makes the fade start fully opaque even if an earlier animation left a
        // partial alpha.
        webView.alpha = 1f
        with(webView.animate()) {
            alpha(0f)
            duration = HIDE_ANIMATION_MILLIS
            interpolator = DecelerateInterpolator(1f)
            withStartAction { fadeOutOverlay(this@CustomInAppLayout) }
            // Visibility changes only in the end action, so the web view stays in place during the
            // 250 ms fade.
            withEndAction { hideWebViewAndShowBadge(webView, this@CustomInAppLayout) }
            start()
        }
    }

    private fun showWebView() {
        val webView = cachedWebView?.get() ?: return
        // The overlay and web view become visible at alpha 0 so they fade in. The overlay's own
        // fade starts in the start action.
        overlay.visibility = View.VISIBLE
        overlay.alpha = 0f
        webView.visibility = View.VISIBLE
        webView.alpha = 0f
        with(webView.animate()) {
            alpha(1f)
            duration = SHOW_ANIMATION_MILLIS
            interpolator = DecelerateInterpolator(1f)
            withStartAction { showOverlayAnimated(this@CustomInAppLayout) }
            start()
        }
    }

    /**
     * Changes visibility without animation. It is reached only through setExpanded(false), which
     * happens when showBadge runs with the autoClose field false.
     */
    private fun swapWebViewAndBadge() {
        val webView = cachedWebView?.get() ?: return
        if (webView.visibility == View.VISIBLE) {
            webView.visibility = View.GONE
            overlay.visibility = View.GONE
            badge.visibility = View.VISIBLE
        } else if (webView.visibility == View.GONE) {
            badge.visibility = View.GONE
            overlay.visibility = View.VISIBLE
            webView.visibility = View.VISIBLE
            if (campaign.showsCloseButton()) {
                closeButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: a campaign that starts expanded, with autoClose false. The badge becomes visible,
     * expanded is set to false, and then setExpanded(false) flips it to true and swaps the GONE
     * web view in, hiding the badge.
     */
    private fun showBadge() {
        badge.visibility = View.VISIBLE
        if (expanded) {
            expanded = false
            setExpanded(autoClose)
        }
    }

    class JsBridge {
        @JavascriptInterface
        fun sendData(deepLink: String, eventName: String, toClose: Boolean, closePermanently: Boolean) {
            val cachedWebView = cachedWebView?.get() ?: return
            val customInAppLayout = cachedWebView.parent
            if (customInAppLayout is CustomInAppLayout) {
                customInAppLayout.post {
                    // Clicks that arrive while collapsed are only logged.
                    if (customInAppLayout.getExpanded()) {
                        try {
                            // Kotlin's or on Booleans evaluates both sides. Any of the three flags
                            // collapses the view with animation.
                            if (toClose or deepLink.isNotEmpty() or closePermanently) {
                                customInAppLayout.setExpanded(true)
                            }
                            if (eventName.isNotEmpty()) {
                                trackNotificationEvent(customInAppLayout.context, eventName, customInAppLayout.campaign.campaignId())
                            }
                            // toggleWebView reports onClosed only when removeOnDismiss is true.
                            // This covers a deep link on a removable campaign that does not remove
                            // on dismiss, and any permanent close.
                            if ((deepLink.isNotEmpty() && customInAppLayout.campaign.isRemovable() && !customInAppLayout.campaign.removeOnDismiss())
                                or closePermanently
                            ) {
                                customInAppLayout.customInAppActionListener.onClosed()
                            }
                            if (closePermanently) {
                                customInAppLayout.campaign.markClosedPermanently(true)
                                customInAppLayout.customInAppActionListener.onClose()
                            }
                            // Runs on every handled click, whether or not a deep link was sent.
                            customInAppLayout.campaign.updateDeepLink(deepLink)
                            displayDeepLink(customInAppLayout.context, customInAppLayout.campaign)
                        } catch (e: JSONException) {
                            Loggers.e(e, "Send custom inApp data exception")
                        }
                    } else {
                        Loggers.d("action button clicked but collapsed")
                    }
                }
            }
        }
    }

    companion object {

        private const val HIDE_ANIMATION_MILLIS = 250L
        private const val SHOW_ANIMATION_MILLIS = 250L

        /**
         * Shared by every instance, so only one web view is cached at a time. Being weak, it does
         * not by itself keep the view alive, and it becomes null after destroy().
         */
        private var cachedWebView: WeakReference<InAppWebView>? = null

        private fun hideWebViewAndShowBadge(
            webView: InAppWebView,
            customInAppLayout: CustomInAppLayout
        ) {
            webView.visibility = View.GONE
            customInAppLayout.overlay.visibility = View.GONE
            customInAppLayout.badge.visibility = View.VISIBLE
        }

        /**
         * Hides the close button at once and fades the overlay over 300 ms, while the web view
         * fades over 250 ms.
         */
        private fun fadeOutOverlay(customInAppLayout: CustomInAppLayout) {
            customInAppLayout.closeButton.visibility = View.GONE
            with(customInAppLayout.overlay.animate()) {
                duration = 300L
                alpha(0f)
                start()
            }
        }

        /**
         * Runs as the start action of showWebView. It hides the badge, fades the overlay in, and
         * fades in the close button when the campaign shows one.
         */
        private fun showOverlayAnimated(customInAppLayout: CustomInAppLayout) {
            customInAppLayout.badge.visibility = View.GONE
            with(customInAppLayout.overlay.animate()) {
                duration = SHOW_ANIMATION_MILLIS
                alpha(1f)
                start()
            }
            if (customInAppLayout.campaign.showsCloseButton()) {
                customInAppLayout.closeButton.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    with(animate()) {
                        duration = SHOW_ANIMATION_MILLIS
                        // alphaBy(1f) adds to the 0 set above, ending at 1.
                        alphaBy(1f)
                    }
                }
            }
        }

        /**
         * The overlay fills the layer and has a click listener, so taps on it are handled here
         * rather than by the UI below. It collapses only while expanded.
         */
        private fun onOverlayClick(customInAppLayout: CustomInAppLayout, view: View) {
            if (customInAppLayout.expanded) {
                Loggers.d("close (overlay clicked)")
                customInAppLayout.setExpanded(true)
            } else {
                Loggers.d("close (overlay clicked) but collapsed")
            }
        }

        private fun onCloseButtonClick(customInAppLayout: CustomInAppLayout, view: View) {
            if (customInAppLayout.expanded) {
                Loggers.d("close (close button clicked)")
                customInAppLayout.setExpanded(true)
            } else {
                Loggers.d("close (close button clicked) but collapsed")
            }
        }

        /**
         * Runs when the page finishes: the badge appears first, and then the listener's onAction
         * fires.
         */
        private fun showBadgeAndNotify(customInAppLayout: CustomInAppLayout) {
            customInAppLayout.showBadge()
            customInAppLayout.customInAppActionListener.onAction()
        }

        /**
         * Re-applies the web view's vertical margins against the root view whenever controllable
         * insets change.
         */
        private fun updateWindowInsets(customInAppLayout: CustomInAppLayout, context: Context) {
            val webView = cachedWebView?.get() ?: return
            customInAppLayout.rootView?.let { adjustVerticalMargins(it, webView, context) }
        }

        /**
         * Only while attached. This gives the web view's wrapper the layout's context;
         * InAppWebView.onDetachedFromWindow reverts it.
         */
        private fun restoreBaseContext(customInAppLayout: CustomInAppLayout) {
            if (customInAppLayout.isAttachedToWindow) {
                val contextWrapper = cachedWebView?.get()?.context as? MutableContextWrapper
                contextWrapper?.baseContext = customInAppLayout.context
            }
        }

    }

    /**
     * onClosed defaults both arguments to null, which lets the JS bridge and toggleWebView call it
     * with no arguments.
     */
    internal interface CustomInAppListener {
        fun onError(throwable: Throwable?)
        fun onClosed(action: ErrorCode? = null, map: Map<*, *>? = null)
        fun onAction()
        fun onClose()
    }

}
