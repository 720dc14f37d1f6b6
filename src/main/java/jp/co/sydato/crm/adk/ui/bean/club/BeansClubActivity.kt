/*
 * Shows the member's bean-collecting progress as a percent and one of twelve level images, and
 * opens the benefit, roulette, history and web pages. Every resume asks the view model to reload
 * rewards, and each emitted beans value goes through observeBeansData, which draws statically once
 * the pot is marked achieved and animates otherwise. On the first visit it runs a three-step tour,
 * chained through callbacks: a dialog, then a guide over the bottom list, then a guide over the
 * exchange button. The pot count is compared with the one saved in preferences only at the end of
 * the tour, or directly on later visits.
 */
package jp.co.sydato.crm.adk.ui.bean.club

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.databinding.BeansClubActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.GuideDismissType
import jp.co.sydato.crm.adk.util.GuideViewBuilder
import jp.co.sydato.crm.adk.util.GuideViewDismissListener
import jp.co.sydato.crm.adk.util.applyUnderline
import jp.co.sydato.crm.adk.util.dpToPx
import jp.co.sydato.crm.adk.util.goBack
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class BeansClubActivity : BaseActivity() {
    /**
     * The view model supplies beans and isPotAchieved; the preferences keep the first-visit flag
     * and the last pot count the user was shown.
     */
    private val viewModel: BeansClubViewModel by instance()
    private val appPreferences: AppPreferences by instance()

    /**
     * Assigned in onCreate before any observer runs; the nested dismiss listeners also reach it
     * through their activity reference.
     */
    private lateinit var binding: BeansClubActivityBinding

    @SuppressLint("SetTextI18n")
    private fun observeBeansData() {
        viewModel.beans.observeNullableValue(emitOnActive = true).subscribe { beans ->
            if (viewModel.isPotAchieved) {
                binding.progressView.setProgress(beans.progress, false)
                binding.achievedPercentText.text = "${beans.progress * 100}%"
                updateLevelImage()
            } else {
                // Here the progress bar animates and percentText counts up to the truncated
                // percent, e.g. 0.37 counts to 37.
                binding.progressView.setProgress(beans.progress)
                animateProgress((beans.progress * 100).toInt())
                updateLevelImage()

                if (appPreferences.isBeansClubGuideFirstShow) {
                    // This is set before the dialog, so a reload during the tour (e.g. from
                    // onResume) draws statically and does not start a second tour.
                    viewModel.markPotAchieved()
                    // The first callback moves on to the bottom guide; the second leaves the
                    // screen.
                    BeansGuideDialog({
                        showBottomGuide()
                    }, {
                        this.goBack()
                    }).show(supportFragmentManager, "")
                    // The flag is cleared as soon as the dialog is shown, so the tour appears only
                    // once even if the user abandons it.
                    appPreferences.isBeansClubGuideFirstShow = false
                } else {
                    // The reach dialog opens only when the pot count has grown since the last
                    // saved value, e.g. saved 2 and now 3; an equal or smaller count shows
                    // nothing. Saving afterward stops the same count from prompting again.
                    if (beans.achievePotCounts > appPreferences.beansClubPoint) {
                        BeansReachDialog {
                            openExchange()
                        }.show(supportFragmentManager, "")
                    }
                    appPreferences.beansClubPoint = beans.achievePotCounts
                }
            }
        }.addTo(this)

        // Hooks the view model's loading and dialog state into this screen.
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    /**
     * Called at the end of onCreate; the screen shows level 0 and "0%" until a beans emission
     * overwrites them.
     */
    private fun resetViews() {
        binding.levelImage.setImageResource(R.drawable.beans_club_level_0)
        binding.percentText.text = "0%"
    }

    private fun updateLevelImage() {
        // This needs beans.get() to be non-null. It is only called from inside the beans
        // subscription. The truncated percent picks one of 12 levels, for example 0.37 → 37 →
        // level 5. Anything outside 0..100 falls back to level 0.
        val level = when ((viewModel.beans.get()!!.progress * 100).toInt()) {
            0 -> 0
            in 1..4 -> 1
            in 5..14 -> 2
            in 15..24 -> 3
            in 25..34 -> 4
            in 35..44 -> 5
            in 45..54 -> 6
            in 55..64 -> 7
            in 65..74 -> 8
            in 75..84 -> 9
            in 85..94 -> 10
            in 95..100 -> 11
            else -> 0
        }

        // Level 0 and any other value share the level-0 drawable.
        val resId = when (level) {
            1 -> R.drawable.beans_club_level_1
            2 -> R.drawable.beans_club_level_2
            3 -> R.drawable.beans_club_level_3
            4 -> R.drawable.beans_club_level_4
            5 -> R.drawable.beans_club_level_5
            6 -> R.drawable.beans_club_level_6
            7 -> R.drawable.beans_club_level_7
            8 -> R.drawable.beans_club_level_8
            9 -> R.drawable.beans_club_level_9
            10 -> R.drawable.beans_club_level_10
            11 -> R.drawable.beans_club_level_11
            else -> R.drawable.beans_club_level_0
        }

        binding.levelImage.setImageResource(resId)
    }

    /**
     * Third step of the tour. The view is scrolled to the bottom first so that the exchange button
     * is on screen when it is highlighted.
     */
    private fun showTipsView() {
        val inflater = LayoutInflater.from(this)
        val targetView = inflater.inflate(R.layout.activity_beans_club_center_tipsview, null, false)
        binding.scrollView.scrollTo(0, binding.scrollView.bottom)

        // Posted so that the button's height is read after the scroll and layout pass; touches
        // outside or on the guide do not dismiss it.
        binding.exchangeBtn.post {
            // 交換ボタンにガイドを表示する
            GuideViewBuilder(this, binding.exchangeBtn)
                .setGuideLayout(binding.exchangeBtn.height, targetView) { it.findViewById<View>(R.id.beans_club_bottom) }
                .setDismissOnOutsideTouch(false)
                .setDismissOnGuideTouch(false)
                .setOffsetX(dpToPx(10))
                .setOffsetY(dpToPx(10))
                .setHighlightPadding(dpToPx(8))
                .setDismissListener(TipsDismissListener(this))
                .build()
                .show()
        }
    }

    /**
     * Second step of the tour, reached from the guide dialog's first callback; it highlights the
     * root of the bottom list layout.
     */
    private fun showBottomGuide() {
        val inflater = LayoutInflater.from(this)
        val targetView = inflater.inflate(R.layout.guide_custom_bottom, null, false)
        val bottomAnchor = binding.beansListLayout.root

        // Posted so that the anchor's measured height is available when the guide is sized.
        bottomAnchor.post {
            // 下部レイアウトにガイドを表示する
            GuideViewBuilder(this, bottomAnchor)
                .setGuideLayout(bottomAnchor.height, targetView) { it.findViewById<View>(R.id.beans_club_center) }
                .setDismissOnOutsideTouch(false)
                .setDismissOnGuideTouch(false)
                .setOffsetY(16)
                .setOffsetX(-16)
                .setHighlightPadding(dpToPx(8))
                .setDismissListener(BottomGuideDismissListener(this))
                .build()
                .show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun animateProgress(targetProgress: Int) {
        val animator = ValueAnimator.ofInt(0, targetProgress).apply {
            duration = 1000
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                binding.percentText.text = "${animation.animatedValue as Int}%"
            }
        }
        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before observeBeansData and resetViews touch its views. The
        // layout receives both this activity and the view model.
        binding = setContentViewBinding(R.layout.beans_club_activity)
        binding.activity = this
        binding.viewModel = viewModel
        binding.rouletteWeb.applyUnderline()
        observeBeansData()

        binding.beansListLayout.goToBeansList.setDebouncedClickListener { openPointHistory() }
        resetViews()
    }

    /**
     * Rewards reload on every resume, so returning from another screen refreshes progress and can
     * trigger the reach dialog.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadRewards()
        analytics.trackScreenView("1001")
    }

    /**
     * This starts the same activity as openExchange; only the tracked event differs.
     */
    fun openBenefits() {
        analytics.trackEvent("tullys_point_benefits_list")
        // Builds an explicit intent from a fixed package name and the target class name.
        val intent = Intent().setClassName("jp.co.tullys.app", BenefitActivity::class.java.name)
        startActivity(intent)
    }

    /**
     * 画面を閉じる
     */
    fun close() {
        analytics.trackEvent("tullys_point_back")
        this.goBack()
    }

    /**
     * ポイントの説明ページを開く
     */
    fun openAbout() {
        analytics.trackEvent("tullys_point_about")
        WebViewActivity.openUrl(
            this,
            "https://static.example/wv/docs/about_point.html"
        )
    }

    /**
     * ルーレットの説明ページを開く
     */
    fun openAboutRoulette() {
        analytics.trackEvent("tullys_point_about_roulette")
        WebViewActivity.openUrl(
            this,
            "https://static.example/wv/docs/about_beans_roulette.html"
        )
    }

    /**
     * 特典画面へ
     */
    fun openExchange() {
        analytics.trackEvent("tullys_point_exchange")
        val intent = Intent().setClassName("jp.co.tullys.app", BenefitActivity::class.java.name)
        startActivity(intent)
    }

    /**
     * ルーレット画面へ
     */
    fun openRoulette() {
        analytics.trackEvent("tullys_point_roulette")
        val intent = Intent().setClassName("jp.co.tullys.app", RouletteActivity::class.java.name)
        startActivity(intent)
    }

    /**
     * ポイント履歴画面へ
     */
    private fun openPointHistory() {
        analytics.trackEvent("tullys_point_history")
        val intent = Intent().setClassName("jp.co.tullys.app", PointHistoryActivity::class.java.name)
        startActivity(intent)
    }

    /**
     * Dismissing the bottom guide leads to the tips view. The activity reference lets it call the
     * private showTipsView.
     */
    private class BottomGuideDismissListener(private val activity: BeansClubActivity) : GuideViewDismissListener {
        override fun onGuideViewDismissed(guideViewDismissType: GuideDismissType) {
            activity.analytics.trackEvent("tullys_point_guide_dialog_2_next")
            activity.showTipsView()
        }
    }

    /**
     * Final step of the tour: it scrolls back to the top, then runs the pot-count check that the
     * first visit skipped. A null beans value counts as 0.
     */
    private class TipsDismissListener(private val activity: BeansClubActivity) : GuideViewDismissListener {
        override fun onGuideViewDismissed(guideViewDismissType: GuideDismissType) {
            activity.analytics.trackEvent("tullys_point_guide_dialog_3_next")
            // The view model's resetAchievement has an empty body, so isPotAchieved stays true
            // afterward.
            activity.viewModel.resetAchievement()
            activity.binding.scrollView.scrollTo(0, 0)
            if ((activity.viewModel.beans.get()?.achievePotCounts ?: 0) > activity.appPreferences.beansClubPoint) {
                BeansReachDialog {
                    activity.openExchange()
                }.show(activity.supportFragmentManager, "")
            }
            // The count is saved even when no dialog is shown, so later emissions compare against
            // it.
            activity.appPreferences.beansClubPoint = activity.viewModel.beans.get()?.achievePotCounts ?: 0
        }
    }
}
