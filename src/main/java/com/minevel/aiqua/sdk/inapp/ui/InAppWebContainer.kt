/*
 * Hosts one shared CreativeStudioView, kept across containers through a weak reference in the
 * companion, with an optional semi-transparent overlay beneath it. On construction it reuses the
 * cached view when the content matches; otherwise it destroys that view and creates a new one on a
 * MutableContextWrapper of the application context. It then loads the content and keeps the view
 * and overlay INVISIBLE until the callback reports the start. The callback forwards start and
 * finish to the ActionListener and hosts full-screen custom views. While attached, the wrapper's
 * base context points at this container's context, and an IME inset shrinks the web view's height.
 * On API 35 and above, unless embedded, controllable-insets changes re-run adjustVerticalMargins.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import com.minevel.aiqua.sdk.InAppManager.ActionListener
import com.minevel.aiqua.sdk.InAppManager.ErrorCode
import com.minevel.aiqua.sdk.inapp.adjustVerticalMargins
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.common.MinevelLogger
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * FrameLayout for hosting Creative Studio Web View
 */
internal class InAppWebContainer @Throws(UnsupportedEncodingException::class) constructor(
  context: Context,
  creativeStudioHost: String,
  private val inAppContent: InAppContent,
  private val actionListener: ActionListener?,
  private val embedded: Boolean,
) : FrameLayout(context) {

  private val webCallback = object : CreativeStudioView.Callback() {
    override fun onDestroyed(view: CreativeStudioView) {
      // onDestroyed (the interaction's start) reveals the overlay and web view that stayed
      // INVISIBLE after a successful load, then reports the start: onClose, which the listener
      // takes as shown.
      MinevelLogger.Loggers.d("onStart: %s", view)

      // make sure the overlay and the web view are visible
      overlayView?.let {
        it.visibility = View.VISIBLE
      }
      // Focus is requested only with an overlay, because the back-key listener is installed only
      // in that case.
      sharedWebView?.get()?.let {
        it.visibility = View.VISIBLE

        if (inAppContent.hasOverlay()) {
          it.requestFocus()
        }
      }

      actionListener?.onClose()
    }

    override fun onFinished(
      view: CreativeStudioView,
      errorCode: ErrorCode?,
      info: Map<String, String>?
    ) {
      MinevelLogger.Loggers.d("onExit: %s, %s, %s", view, errorCode, info)
      (view.parent as? ViewGroup)?.removeView(view)

      // Once the reference is null, the next container creates a fresh view instead of reusing
      // this one.
      if (view == sharedWebView?.get()) {
        sharedWebView = null

        actionListener?.onAction(errorCode, info)
      }
    }

    override fun onCustomViewShown(
      view: CreativeStudioView,
      customView: View?,
      callback: WebChromeClient.CustomViewCallback?,
    ) {
      if (view == sharedWebView?.get()) {
        MinevelLogger.Loggers.d("show custom view: %s", customView)

        (customView?.parent as? ViewGroup)?.removeView(customView)
        // The custom view is detached from any previous parent first, because addView throws if
        // the child already has a parent. It is added last, so it draws above the overlay and the
        // web view.
        addView(customView)
        this@InAppWebContainer.customView = customView
        customViewCallback = callback
      }
    }

    override fun onCustomViewHidden(view: CreativeStudioView) {
      if (view == sharedWebView?.get()) {
        MinevelLogger.Loggers.d("hide custom view: %s", customView)

        (customView?.parent as? ViewGroup)?.removeView(customView)
        // Clearing both fields stops onDetachedFromWindow from hiding the same custom view a
        // second time.
        customView = null
        customViewCallback = null
      }
    }
  }

  private val insetsListener: WindowInsetsController.OnControllableInsetsChangedListener =
    WindowInsetsController.OnControllableInsetsChangedListener { _, typeMask ->
      val view = sharedWebView?.get() ?: return@OnControllableInsetsChangedListener

      // Margins are adjusted on the web view, not on the container. The call is skipped when there
      // is no shared view or no root view.
      adjustVerticalMargins(rootView ?: return@OnControllableInsetsChangedListener, view, context)
    }

  private var overlayView: View? = null

  private var customView: View? = null
  private var customViewCallback: WebChromeClient.CustomViewCallback? = null

  init {
    if (inAppContent.creativeStudio() != null) {
      val cachedView = sharedWebView?.get()

      val view = if (cachedView == null) {
        MinevelLogger.Loggers.d(
          "init (new): %s, %s, %s, %s",
          creativeStudioHost, inAppContent, actionListener, context
        )

        // A wrapper around the application context lets the view outlive any Activity, while
        // updateContextBase can switch its base context later.
        CreativeStudioView(MutableContextWrapper(context.applicationContext)).also {
          sharedWebView = WeakReference(it)
        }
      } else {
        (cachedView.parent as? ViewGroup)?.removeView(cachedView)

        if (InAppContent.isSameContent(inAppContent, cachedView.inAppContent)) {
          MinevelLogger.Loggers.d(
            "init (reuse): %s, %s, %s, %s",
            creativeStudioHost, inAppContent, actionListener, context
          )

          cachedView
        } else {
          MinevelLogger.Loggers.d(
            "init (remove and new): %s, %s, %s, %s",
            creativeStudioHost, inAppContent, actionListener, context
          )

          // destroy old if not same content
          cachedView.destroy()

          CreativeStudioView(MutableContextWrapper(context.applicationContext)).also {
            sharedWebView = WeakReference(it)
          }
        }
      }

      // The view must be focusable so that the back-key listener installed below can receive key
      // events.
      view.isFocusable = true
      view.isFocusableInTouchMode = true

      view.callback = webCallback

      if (inAppContent.hasOverlay()) {
        view.hasOverlay = true
        // semi-transparent overlay behind the web view
        View(context).let {
          it.setBackgroundColor(Color.argb(128, 0, 0, 0))
          // Setting a click listener makes the overlay clickable, so it absorbs touches aimed at
          // the content behind it even though the handler does nothing.
          it.setOnClickListener { onOverlayClick(it) }

          view.setOnKeyListener { v, keyCode, event -> onBackKey(view, v, keyCode, event) }

          overlayView = it
          addView(it)
        }
      } else {
        view.hasOverlay = false

        (overlayView?.parent as? ViewGroup)?.removeView(overlayView)
        overlayView = null

        // A reused view may carry focus and a back-key listener from an earlier campaign that had
        // an overlay, so both are reset.
        view.clearFocus()
        view.setOnKeyListener(null)
      }

      // The view is added after the overlay, so it draws on top of it.
      addView(view)

      if (view.load(inAppContent, creativeStudioHost)) {
        // stay hidden until the web view reports its start
        overlayView?.visibility = View.INVISIBLE
        view.visibility = View.INVISIBLE
      } else {
        if (inAppContent.hasOverlay()) {
          // When load returns false, the view keeps its current visibility and the overlay is made
          // to match it.
          overlayView?.visibility = view.visibility

          if (view.visibility == View.VISIBLE) {
            view.requestFocus()
          }
        }
      }
    } else {
      MinevelLogger.Loggers.d(
        "init but no creative studio: %s, %s, %s", creativeStudioHost, inAppContent, actionListener
      )
    }
  }

  /**
   * Destroy [CreativeStudioView]
   */
  fun destroyWebView(removeReference: Boolean) {
    try {
      sharedWebView?.get()?.apply {
        // Errors are only logged. The finally block always drops the shared reference, so the next
        // container builds a new view.
        arrangeDestroy(removeReference)

        MinevelLogger.Loggers.d("destroy: %b", removeReference)
      }
    } catch (e: Throwable) {
      MinevelLogger.Loggers.d(e, "destroy failed")
    } finally {
      sharedWebView = null
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // point the shared web view's context at this container's context
    post { updateContextBase(this) }

    // listen for controllable insets changes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !embedded) {
      rootView?.windowInsetsController?.addOnControllableInsetsChangedListener(insetsListener)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // This replaces any insets listener already on the root view; onDetachedFromWindow clears
      // it.
      rootView?.setOnApplyWindowInsetsListener { _, insets ->
        // while the IME is visible, shrink the web view to the space left above it
        sharedWebView?.get()?.let { view ->
          if (insets.isVisible(WindowInsets.Type.ime())) {
            val imeInsets = insets.getInsets(WindowInsets.Type.ime())
            // Example: root height 2400, status bar 80, navigation bar 48 and IME 900 give a
            // maximum of 2400 - 80 - 48 = 2272, so the web view height becomes 2272 - 900 = 1372.
            val heightIME = with(imeInsets) { abs(bottom - top) }

            // count top inset
            val statusBar = if (insets.isVisible(WindowInsets.Type.statusBars())) {
              val barInsets = insets.getInsets(WindowInsets.Type.statusBars())
              abs(barInsets.bottom - barInsets.top)
            } else {
              0
            }

            // count bottom inset
            val naviBar = if (insets.isVisible(WindowInsets.Type.navigationBars())) {
              val barInsets = insets.getInsets(WindowInsets.Type.navigationBars())
              abs(barInsets.bottom - barInsets.top)
            } else {
              0
            }

            val maxHeightIME = rootView.measuredHeight - statusBar - naviBar

            // When the IME leaves no room, the current layout params are kept unchanged.
            if (maxHeightIME > heightIME) {
              val params = view.layoutParams

              MinevelLogger.Loggers.d(
                "ime visible: %d, %d, %d, %d",
                maxHeightIME, statusBar, naviBar, heightIME,
              )

              params.height = maxHeightIME - heightIME
              view.layoutParams = params
            } else {
              MinevelLogger.Loggers.d(
                "ime visible (not enough space): %d, %d, %d, %d",
                maxHeightIME, statusBar, naviBar, heightIME
              )
            }
          } else {
            MinevelLogger.Loggers.d("ime invisible")

            // When the IME hides, the height goes back to MATCH_PARENT and undoes the shrink
            // above.
            view.layoutParams.let {
              it.height = ViewGroup.LayoutParams.MATCH_PARENT
              view.layoutParams = it
            }
          }
        }

        // The root view's own inset handling still runs. The untouched insets are returned only if
        // the root view is gone.
        rootView?.onApplyWindowInsets(insets) ?: insets
      }
    }
  }

  /**
   * The listeners are removed before super, while rootView still refers to the window's root.
   */
  override fun onDetachedFromWindow() {
    // no more callback
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !embedded) {
      rootView?.windowInsetsController?.removeOnControllableInsetsChangedListener(insetsListener)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      rootView?.setOnApplyWindowInsetsListener(null)
    }

    super.onDetachedFromWindow()

    (customView?.parent as? ViewGroup)?.let {
      MinevelLogger.Loggers.d("detached and remove custom view")
      it.removeView(customView)
      // WebChromeClient is told that the custom view is dismissed, so the page leaves its
      // full-screen state.
      customViewCallback?.onCustomViewHidden()
    }

    customView = null
    customViewCallback = null
  }

  /**
   * The field is static and holds a weak reference, so every container sees the same view, and it
   * can be collected once no container holds it.
   */
  companion object {
    // shared web view, kept across containers so it can be reused
    private var sharedWebView: WeakReference<CreativeStudioView>? = null

    /**
     * Back key detection
     */
    private fun onBackKey(
      webView: CreativeStudioView,
      view: View,
      keyCode: Int,
      event: KeyEvent
    ): Boolean =
      if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
        // Only ACTION_DOWN of the back key is consumed and destroys the view. The matching
        // ACTION_UP and all other keys return false.
        MinevelLogger.Loggers.d("back pressed: %d, %s", keyCode, event)

        // close webView
        webView.destroy()

        true
      } else {
        false
      }

    /**
     * Overlay click handler
     */
    private fun onOverlayClick(view: View) {
      // do nothing, the click is only consumed by the overlay
    }

    /**
     * Point the shared web view's context at the container's context
     */
    private fun updateContextBase(c: InAppWebContainer) {
      // This runs from a posted task, so the container may have been detached by then. In that
      // case the base context is left unchanged.
      if (!c.isAttachedToWindow) return

      (sharedWebView?.get()?.context as? MutableContextWrapper)
        ?.setBaseContext(c.context)
    }
  }
}
