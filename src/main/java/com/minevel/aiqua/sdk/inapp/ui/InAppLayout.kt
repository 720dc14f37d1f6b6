/*
 * Builds the sized in-app view tree in code and drives it from one flag, expanded. All parts start
 * hidden, and a coroutine loads the card image from ImageLoader's cache on the IO dispatcher. A
 * loaded image reveals the badge, may expand the view and reports onShown; no image reports
 * onError. From then on the badge tap, the overlay, the close button and the image all go through
 * setExpanded, which keeps the views' visibility and the toggle log in step.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import com.minevel.aiqua.sdk.InAppManager.ActionListener
import com.minevel.aiqua.sdk.InAppManager.ErrorCode
import com.minevel.aiqua.sdk.inapp.InAppException
import com.minevel.aiqua.sdk.inapp.displayDeepLink
import com.minevel.aiqua.sdk.inapp.logToggled
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.internal.util.ImageLoader
import com.syleza.qg.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sized in-app: the image of the campaign's card over an overlay (dimmed when the campaign
 * asks for it), with a close button and the campaign's badge. The badge opens and closes the
 * image; a tap on the image opens the deep link and closes it. It counts as shown once the image
 * is on screen; an image that does not load fails the campaign with INVALID_CAMPAIGN_IMAGE.
 */
@SuppressLint("ViewConstructor")
internal class InAppLayout @Throws(InAppException::class) constructor(
    context: Context,
    private val campaign: InAppContent,
    private val actionListener: ActionListener,
    private val animate: Boolean,
    skipInsets: Boolean,
) : RelativeLayout(context) {

    /**
     * Wraps the outer listener so that a badge tap toggles the image here, while actions and
     * errors still reach the caller. setExpanded and expanded are read only when a tap comes,
     * after construction.
     */
    val badge = BadgeContainer(context, campaign, object : ActionListener {
        override fun onTap() = setExpanded(!expanded)
        override fun onAction(errorCode: ErrorCode?, extras: Map<*, *>?) = actionListener.onAction(errorCode, extras)
        override fun onError(error: Throwable?) = actionListener.onError(error)
    }, false, skipInsets)
    private val overlay = View(context)
    private val image = ImageView(context)
    private val closeButton = CloseButton(context)
    /**
     * Starts false to match the hidden views, so the first setExpanded(true) is not skipped by the
     * early return.
     */
    private var expanded = false

    /**
     * Delegates to the badge, the view the user positions.
     */
    val topMargin get() = badge.topMargin

    fun getExpanded() = expanded

    init {
        // The overlay is half-transparent black only when the campaign asks for it; otherwise it
        // stays clear but still catches taps that fall outside the image.
        overlay.setBackgroundColor(if (campaign.hasOverlay()) Color.argb(128, 0, 0, 0) else Color.TRANSPARENT)
        // A tap outside the image closes it.
        overlay.setOnClickListener { setExpanded(false) }
        val margin = context.resources.getDimension(R.dimen.web_view_margin).toInt()
        // The image needs an id because the close button's ALIGN_TOP and ALIGN_END rules refer to
        // it.
        image.id = R.id.inapp_custom
        image.adjustViewBounds = true
        // Full width less the margins, with the height following the bitmap's aspect through
        // adjustViewBounds, centered in the layout.
        image.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
            addRule(CENTER_IN_PARENT)
        }
        // Opens the deep link first, then closes. For a close-tracked campaign, closing also
        // reports onAction.
        image.setOnClickListener {
            displayDeepLink(context, campaign)
            setExpanded(false)
        }
        closeButton.id = R.id.inapp_dismiss_button
        closeButton.setDrawable(false)
        closeButton.setOnClickListener { setExpanded(false) }
        // A square button pinned to the image's top and end corner.
        val size = InAppDimens(context).closeButtonSize.toInt()
        closeButton.layoutParams = LayoutParams(size, size).apply {
            addRule(ALIGN_TOP, image.id)
            addRule(ALIGN_END, image.id)
        }
        // Add order sets the drawing order: the badge, added last, draws above everything, which
        // is why setExpanded hides it while the image is open.
        addView(overlay, MATCH_PARENT, MATCH_PARENT)
        addView(image)
        addView(closeButton)
        addView(badge, MATCH_PARENT, MATCH_PARENT)
        // Nothing shows until the image has loaded.
        listOf(overlay, image, closeButton, badge).forEach { it.visibility = View.GONE }

        // A missing creative, card or image URL at any level turns the URL into an empty string.
        val url = campaign.creative?.pushCard?.channel?.card?.imageUrl.orEmpty()
        // Reading the file and decoding it run on IO. The result comes back on Main, where the
        // views may be touched.
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) {
                ImageLoader.getCacheFile(context, url)?.let { BitmapFactory.decodeFile(it.path) }
            }
            // Null when the cache has no file or when BitmapFactory cannot decode it.
            if (bitmap == null) {
                actionListener.onError(InAppException(ErrorCode.INVALID_CAMPAIGN_IMAGE.value))
            } else {
                image.setImageBitmap(bitmap)
                // The badge shows either way; the image opens at once unless the user left it closed.
                badge.visibility = View.VISIBLE
                // setExpanded(true) hides the badge again and logs an "open" toggle.
                if (campaign.startsExpanded()) setExpanded(true)
                actionListener.onShown()
            }
        }
    }

    /**
     * Shows the image (and hides the badge) or the other way round, reporting the toggle. Closing
     * the image of a campaign that ends on dismissal finishes it.
     */
    private fun setExpanded(value: Boolean) {
        // Repeated calls with the same value do nothing, so no toggle is logged twice and no close
        // is reported twice.
        if (expanded == value) return
        expanded = value
        logToggled(context, campaign.campaignId(), if (value) "open" else "close")
        overlay.visibility = if (value) View.VISIBLE else View.GONE
        // The image always shares the overlay's visibility.
        image.visibility = overlay.visibility
        // The close button shows only while the image is open and the campaign enables it.
        closeButton.visibility = if (value && campaign.showsCloseButton()) View.VISIBLE else View.GONE
        badge.visibility = if (value) View.GONE else View.VISIBLE
        // The image fades in over 250 ms, only when opening and only if the layout was built with
        // animate.
        if (value && animate) {
            image.alpha = 0f
            image.animate().alpha(1f).setDuration(250L).start()
        }
        // Closing a removable, remove-on-dismiss campaign reports onAction with no error and no
        // extras.
        if (!value && campaign.isCloseTracked) actionListener.onAction(null, null)
    }

    /** The layout holds an image rather than a web view: releasing it is all there is to destroy. */
    fun destroyWebView() {
        // Clearing the drawable lets the bitmap go while the view itself stays.
        image.setImageDrawable(null)
    }
}
