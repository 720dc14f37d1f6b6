/*
 * Runs the roulette screen. The start button asks the view model to spin. Each new prize reported
 * by the view model starts a five-turn wheel animation. When the animation ends, a
 * RouletteResultDialog opens; closing it marks the view model inactive and, after a high prize,
 * logs analytics and requests a review. Lottery state updates show their message as a toast, and
 * tapping the beans text opens the point history screen.
 */
package jp.co.sydato.crm.adk.ui.bean.roulette

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation

import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.databinding.RouletteActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposeOnDestroy
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.showToast
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.requestReview
import jp.co.sydato.crm.adk.util.subscribeLoading

import jp.co.tullys.app.R

import org.kodein.di.generic.instance

class RouletteActivity : BaseActivity() {

    private val viewModel by instance<RouletteViewModel>()
    private val appPreferences by instance<AppPreferences>()
    private lateinit var binding: RouletteActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding gets both this activity and the view model so the layout can reach each of
        // them.
        binding = setContentViewBinding(R.layout.roulette_activity)
        binding.activity = this
        binding.viewModel = viewModel
        binding.startButton.setDebouncedClickListener {
            analytics.trackEvent("roulette_start")
            viewModel.spin()
        }
        // loadData sets loading before observeState subscribes, and subscribeLoading is wired
        // right after in observeState.
        viewModel.loadData()
        observeState()

        binding.wheelView.tvBeans.setDebouncedClickListener {
            analytics.trackEvent("roulette_point_history")
            // The target is set as an explicit component, a class name inside the
            // "jp.co.tullys.app" package, not by action.
            startActivity(Intent().setClassName("jp.co.tullys.app", PointHistoryActivity::class.java.getName()))
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen("1002")
    }

    /**
     * Public so that RouletteResultDialog.onResume can refresh prizes, lottery state and beans on
     * its host.
     */
    fun reload() {
        viewModel.loadData()
    }

    private fun observeState() {
        viewModel.prize.observeNullableValue(true).subscribe {
            spinWheel()
        }.disposeOnDestroy(this)
        viewModel.lotteryState.observeNullableValue(true).subscribe {
            // active starts true and is set false only when the result dialog is dismissed. So an
            // unavailable-lottery message shows while loading before the first result is closed,
            // but not after it.
            if (viewModel.active.get() && !it.lotteryAvailable && it.message.isNotEmpty()) {
                showToast(it.message)
            }
        }.disposeOnDestroy(this)
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    private fun showReviewPrompt() {
        // Only exact values get an event: 500 and 1000. A high prize of 700 still passes the view
        // model's >= 500 check and gets a review request, but it logs nothing here; a null prize
        // also logs nothing.
        when (viewModel.prize.get()?.points) {
            500 -> analytics.trackEvent("review_popup_roulette_500")
            1_000 -> analytics.trackEvent("review_popup_roulette_1000")
        }
    }

    /**
     * spinning stays true from here until the animation ends, so bindings can reflect an
     * in-progress spin.
     */
    private fun spinWheel() {
        viewModel.spinning.set(true)
        // Rotates from 0 to 1800 degrees (5 × 360) about the view's centre, given as 0.5 of its
        // own width and height. The end angle is a whole number of turns, so the icon finishes in
        // its starting orientation.
        val anim = RotateAnimation(
            0f,
            360f * 5,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 3000
        // fillAfter keeps the final transform applied once the 3000 ms run is over.
        anim.fillAfter = true
        anim.repeatCount = 0
        // Starts fast and slows toward the end, so the wheel appears to coast to a stop.
        anim.interpolator = DecelerateInterpolator()
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The result dialog appears only after the rotation finishes, so the prize is not
                // revealed mid-spin.
                RouletteResultDialog().apply {
                    setOnDismissCallback {
                        viewModel.active.set(false)
                        // highPrizeWon is cleared after the prompt so later dismissals do not ask
                        // for a review again.
                        if (viewModel.highPrizeWon.get()) {
                            showReviewPrompt()
                            requestReview()
                            viewModel.highPrizeWon.set(false)
                        }
                    }
                }.show(supportFragmentManager, "")
                // spinning is cleared right after the dialog is shown, not when it is dismissed.
                viewModel.spinning.set(false)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        binding.imageIcon.startAnimation(anim)
    }
}
