package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.jzvd.g
import cn.jzvd.j

class VideoPlayer : j {
    /**
     * Called from W before the base handling runs, after the content background has been set to
     * black.
     */
    var videoNormalToFull: () -> Unit = {}
    var videoFullToNormal: () -> Unit = {}
    /**
     * When false, updateClearVideoView never shows l0. It only ever makes it visible; hiding is
     * done in x and z.
     */
    var showClearVideo = true

    constructor(context: Context) : super(context)

    private fun updateClearVideoView() {
        if (showClearVideo) {
            l0.visibility = View.VISIBLE
        }
    }

    override fun V() {
        if (b == 2) {
            l()
            a()
            val window = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            window.requestAudioFocus(cn.jzvd.h.b0, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            g.f(context).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            cn.jzvd.c.j(n)
            cn.jzvd.c.e().a = o
            B()
        } else {
            super.V()
        }
    }

    override fun W() {
        g.f(context).findViewById<ViewGroup>(android.R.id.content).setBackgroundColor(Color.BLACK)
        videoNormalToFull()
        super.W()
    }

    override fun e() {
        // Called before the base handling, mirroring the order in W. The background goes back to
        // white here.
        videoFullToNormal()
        g.f(context).findViewById<ViewGroup>(android.R.id.content).setBackgroundColor(Color.WHITE)
        super.e()
        if (a == 6) {
            updateClearVideoView()
        }
    }

    override fun o() {
        if (b == 2) {
            v()
        } else {
            super.o()
            updateClearVideoView()
        }
    }

    override fun t() {
        super.t()
        // Passes zero for both arguments once the base t() has finished.
        cn.jzvd.c.e().b.h(0f, 0f)
    }

    override fun w() {
        super.w()
        updateClearVideoView()
    }

    override fun x() {
        super.x()
        l0.setVisibility(View.GONE)
    }

    override fun z() {
        super.z()
        l0.setVisibility(View.GONE)
    }
}
