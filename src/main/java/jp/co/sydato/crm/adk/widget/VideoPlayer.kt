package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.jzvd.JZMediaManager
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

class VideoPlayer : JzvdStd {
    /**
     * Called from startWindowFullscreen before the base handling runs, after the content background has been set to
     * black.
     */
    var videoNormalToFull: () -> Unit = {}
    var videoFullToNormal: () -> Unit = {}
    /**
     * When false, updateClearVideoView never shows the thumb. It only ever makes it visible; hiding
     * is done in onStatePlaying and onStateNormal.
     */
    var showClearVideo = true

    constructor(context: Context) : super(context)

    private fun updateClearVideoView() {
        if (showClearVideo) {
            thumbImageView.visibility = View.VISIBLE
        }
    }

    override fun startVideo() {
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            initTextureView()
            addTextureView()
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(Jzvd.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            JZUtils.scanForActivity(context).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            JZMediaManager.setDataSource(jzDataSource)
            JZMediaManager.instance().positionInList = positionInList
            onStatePreparing()
        } else {
            super.startVideo()
        }
    }

    override fun startWindowFullscreen() {
        JZUtils.scanForActivity(context).findViewById<ViewGroup>(android.R.id.content).setBackgroundColor(Color.BLACK)
        videoNormalToFull()
        super.startWindowFullscreen()
    }

    override fun playOnThisJzvd() {
        // Called before the base handling, mirroring the order in startWindowFullscreen. The
        // background goes back to white here.
        videoFullToNormal()
        JZUtils.scanForActivity(context).findViewById<ViewGroup>(android.R.id.content).setBackgroundColor(Color.WHITE)
        super.playOnThisJzvd()
        if (currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE) {
            updateClearVideoView()
        }
    }

    override fun onAutoCompletion() {
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            Jzvd.backPress()
        } else {
            super.onAutoCompletion()
            updateClearVideoView()
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // Passes zero for both arguments once the base onPrepared() has finished.
        JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        updateClearVideoView()
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        thumbImageView.setVisibility(View.GONE)
    }

    override fun onStateNormal() {
        super.onStateNormal()
        thumbImageView.setVisibility(View.GONE)
    }
}
