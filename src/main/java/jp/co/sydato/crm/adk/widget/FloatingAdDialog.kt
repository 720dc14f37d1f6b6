/*
 * Shows a centred popup advertisement. showAd calls show so that onCreate inflates the layout and
 * binding, then it loads the ad image and resizes the window once Glide reports the bitmap. An ad
 * either opens through onClick and closes, or, when it has only a movie, plays inline in a reused
 * VideoPlayer. Going fullscreen hides the dialog and coming back calls showWithVideo, so the same
 * instance and binding survive. The owner calls releaseVideo when it is done with the player.
 */
package jp.co.sydato.crm.adk.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.co.sydato.crm.adk.data.service.FloatingAd
import jp.co.sydato.crm.adk.databinding.FloatingAdDialogBinding
import jp.co.sydato.crm.adk.util.DpConverter
import jp.co.tullys.app.R

class FloatingAdDialog(context: Context) :
    Dialog(context, R.style.FloatingAdDialogStyle) {

    private lateinit var binding: FloatingAdDialogBinding
    /**
     * Created lazily by showAd for movie ads and kept for the dialog's lifetime.
     */
    private var videoView: VideoPlayer? = null

    private fun configureWindow() {
        window!!.let {
            it.setGravity(Gravity.CENTER)
            // Horizontal inset of 16dp on each side. The size calculations below subtract the same
            // two insets from the screen width.
            it.decorView.setPadding(
                DpConverter(context).toPixels(16),
                0,
                DpConverter(context).toPixels(16),
                0
            )
            val lp = it.attributes
            // Zero size keeps the window collapsed until the image load sets real dimensions in
            // onResourceReady or onLoadFailed.
            lp.width = 0
            lp.height = 0
            it.attributes = lp
        }

    }

    fun releaseVideo() {
        // Does nothing when no movie ad has created a player.
        videoView?.release()
    }

    fun showAd(floatingAd: FloatingAd, onClick: (FloatingAd) -> Unit) {

        // show() must run first so onCreate has inflated the layout and initialised binding before
        // any binding access below.
        show()
        binding.imageVideoView.loadImage(floatingAd.imageUrl)
        // The image is loaded twice: once into the view for display, and once here as a bitmap
        // only to read its size.
        Glide.with(context)
            .asBitmap()
            .load(floatingAd.imageUrl)
            .into(object : CustomTarget<Bitmap>() {

                // The bitmap is never kept, so there is nothing to drop when Glide clears the
                // target.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The ratio is width over height, so a tall image gives a ratio below one and a
                // window taller than it is wide.
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    val w = bitmap.width.toFloat()
                    val h = bitmap.height.toFloat()
                    val ratio = w / h

                    val screenWidth = context.resources.displayMetrics.widthPixels

                    // Fit the dialog height to the image's aspect ratio
                    var lp = window!!.attributes
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    // Dividing the usable width (screen minus 16dp padding on each side) by
                    // width/height gives the matching height; the +1 offsets truncation. Example:
                    // 1080px screen, 42px padding each side, 2:1 image gives 996/2 = 498, so
                    // 499px.
                    lp.height = ((screenWidth - DpConverter(context).toPixels(16) * 2) / ratio).toInt() + 1
                    window!!.attributes = lp
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val dm = DisplayMetrics()
                    // Reads the default display's metrics and applies the same padded-width
                    // formula; a 1080px display with 42px insets gives a 996px square.
                    window!!.windowManager.defaultDisplay.getMetrics(dm)

                    var lp = window!!.attributes
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    // With no bitmap to measure, the dialog falls back to a square as wide as the
                    // padded screen width.
                    lp.height = ((dm.widthPixels - DpConverter(context).toPixels(16) * 2) * 1f).toInt()
                    window!!.attributes = lp
                }

            })

        // An action of null, empty or "0" counts as no action; the ad is clickable then only when
        // it has an actionUrl or no movie.
        if (floatingAd.action.isNullOrEmpty() || floatingAd.action == "0") {
            // Without an action link, an ad with a movie plays it inline instead of being clickable
            if (floatingAd.actionUrl.isNullOrEmpty() && !floatingAd.movieUrl.isNullOrEmpty() && floatingAd.movieUrl!!.isNotEmpty()) {
                binding.imageVideoView.movieUrl = floatingAd.movieUrl!!
                // The player is reused across calls, so repeated showAd calls keep a single
                // VideoPlayer instance.
                if (videoView == null) {
                    videoView = VideoPlayer(context)
                }
                videoView!!.showClearVideo = false
                // Going fullscreen hides the dialog instead of dismissing it, so the same instance
                // and binding can come back in showWithVideo.
                videoView!!.videoNormalToFull = {
                    hide()
                }
                videoView!!.videoFullToNormal = {
                    showWithVideo()
                }
                if (floatingAd.imageUrl.isNullOrEmpty()) {
                    binding.imageVideoView.movieUrl = floatingAd.movieUrl!!
                }
                // The play button re-attaches the player, which first clears it from its current
                // parent and then calls setUp and startVideo, so a tap restarts the movie.
                binding.imageVideoView.setPlayButton(View.VISIBLE) {
                    binding.imageVideoView.attachPlayer(videoView!!, floatingAd.movieUrl!!)
                }
                // On first show this starts playback at once, since movieUrl was just set and the
                // view holds no player yet.
                binding.imageVideoView.playMovie(videoView!!)
            } else {
                binding.imageVideoView.setOnClickListener {
                    onClick.invoke(floatingAd)
                    dismiss()
                }
            }
        } else {
            binding.imageVideoView.setOnClickListener {
                onClick.invoke(floatingAd)
                dismiss()
            }
        }

        // The close image dismisses the dialog without calling onClick.
        binding.exitImage.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Playback restarts on the existing player before the dialog reappears; this needs videoView
     * set by showAd.
     */
    private fun showWithVideo() {
        binding.imageVideoView.playMovie(videoView!!)
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.floating_ad_dialog, null)
        setContentView(view)
        // The inflated layout's binding is cast to FloatingAdDialogBinding; a different binding class
        // throws here.
        binding =
            androidx.databinding.DataBindingUtil.bind<FloatingAdDialogBinding>(view)!!
        configureWindow()
        // Tapping outside the ad closes it, like the close image does.
        setCanceledOnTouchOutside(true)
    }

    companion object
}
