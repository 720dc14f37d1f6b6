/*
 * Stacks a Glide-loaded image, a play icon and a frame that hosts a VideoPlayer, so one view can
 * show a still and then play a movie over it. movieUrl must be set before playMovie does anything.
 * The hasPlayer check keeps a single player attached at a time, and releasePlayer frees and clears
 * it.
 */
package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import jp.co.tullys.app.R

class ImageVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var movieUrl = ""
    private val imageView: ImageView
    var playStart: ImageView
    var videoLayout: FrameLayout

    init {
        addView(View.inflate(context, R.layout.image_video, null))
        imageView = findViewById(R.id.imageView)
        playStart = findViewById(R.id.playStart)
        videoLayout = findViewById(R.id.frameLayout)
    }

    fun releasePlayer() {
        if (videoLayout.childCount > 0) {
            // Only the first child is released, but every child is removed.
            val child = videoLayout.getChildAt(0)
            (child as? VideoPlayer)?.release()
            videoLayout.removeAllViews()
        }
    }

    fun loadImage(url: String?) {
        val from = url ?: return
        Glide.with(imageView).load(from)
            .placeholder(R.drawable.image_video_placeholder)
            .into(imageView)
    }

    fun setPlayButton(visibility: Int, onClick: () -> Unit = {}) {
        playStart.visibility = visibility
        // The listener is set on this whole view, not on the play icon, so a tap anywhere runs
        // onClick.
        setOnClickListener {
            onClick()
        }
    }

    fun attachPlayer(player: VideoPlayer, url: String) {
        // The player's old parent is emptied so the player can be added here, since a view that
        // still has a parent cannot be added elsewhere.
        player.parent?.let { (it as ViewGroup).removeAllViews() }
        player.setUp(url, "", Jzvd.SCREEN_WINDOW_LIST)
        player.startVideo()
        videoLayout.addView(player)
    }

    fun startFullScreen(context: Context, url: String) {
        Jzvd.startFullscreen(context, JzvdStd::class.java, url, "")
    }

    val hasPlayer: Boolean
        get() {
            return videoLayout.childCount > 0
        }

    fun playMovie(player: VideoPlayer) {
        if (movieUrl.isEmpty() || hasPlayer) {
            return
        }
        attachPlayer(player, movieUrl)
    }
}
