/*
 * Runs the guide as a ViewPager2 the user cannot swipe. Pages change only by setting currentItem,
 * either from the next and skip texts or from pages calling showNextPage, onAgreed and
 * onProfileCompleted, and every page change runs updateButtons. The order of guidePages drives
 * every index lookup, so moving a page changes where skip lands and where the texts disappear.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import jp.co.sydato.crm.adk.databinding.GuidePageActivtyBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

/**
 * The guide pages of the first run: three tutorial pages, the explanation, the agreement and the
 * profile. The tutorial pages move on with the next text; the others with their own buttons,
 * which call showNextPage, onAgreed and onProfileCompleted.
 */
class GuidePageActivity : BaseActivity() {

    private lateinit var binding: GuidePageActivtyBinding
    private val viewModel: GuidePageViewModel by instance()

    /**
     * Pager positions: 0 first tutorial, 1 push agreement, 2 third tutorial, 3 explanation, 4
     * agreement, 5 profile.
     */
    private val guidePages: List<BaseFragment> = listOf(
        TutorialFirstPageFragment(),
        PushAgreeFragment(isPreloadEnabled = true),
        TutorialThirdPageFragment(),
        ExplainFragment(),
        AgreementFragment(),
        ProfileFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.guide_page_activty)
        binding.setViewModel(viewModel)

        binding.pager.adapter = GuidePagerAdapter(this, guidePages)
        // Pages move only through the buttons, never by swiping past the agreement.
        binding.pager.isUserInputEnabled = false
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateButtons(position)
            }
        })
        // The tabs serve only as position dots; made unclickable, they cannot jump pages, for
        // example straight to the profile.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, _ -> tab.view.isClickable = false }.attach()

        binding.nextText.setOnClickListener { onNextClicked() }
        binding.skipText.setOnClickListener { onSkipClicked() }
    }

    /**
     * The next and skip texts belong to the tutorial pages; the later pages have their own buttons.
     */
    private fun updateButtons(position: Int) {
        // ExplainFragment is at index 3, so positions 0 to 2 show the texts and 3 to 5 hide them;
        // without an ExplainFragment, indexOfFirst gives -1 and the texts are hidden on every
        // page.
        val visibility = if (position < guidePages.indexOfFirst { it is ExplainFragment }) View.VISIBLE else View.GONE
        binding.nextText.visibility = visibility
        binding.skipText.visibility = visibility
    }

    private fun onNextClicked() {
        // The event names the page being left.
        when (guidePages[binding.pager.currentItem]) {
            is TutorialFirstPageFragment -> analytics.logEvent("tutorial_2_1_next")
            is PushAgreeFragment -> {
                analytics.logEvent("tutorial_2_2_next")
                // Only next on the push page turns notifications on; skip from there jumps to the
                // agreement without either call.
                viewModel.enablePushNotifications()
                viewModel.saveLastShownTime()
            }
            is TutorialThirdPageFragment -> analytics.logEvent("tutorial_2_3_next")
        }
        showNextPage()
    }

    /**
     * Skips the tutorial pages to the agreement, which can't be skipped.
     */
    private fun onSkipClicked() {
        binding.pager.currentItem = guidePages.indexOfFirst { it is AgreementFragment }
    }

    fun showNextPage() {
        val nextItem = binding.pager.currentItem + 1
        // On the profile page nextItem is 6, which is not below 6, so nothing moves; that page
        // ends the guide through onProfileCompleted.
        if (nextItem < guidePages.size) {
            binding.pager.currentItem = nextItem
        }
    }

    fun onAgreed() {
        showNextPage()
    }

    /**
     * The last page is done: the guide is not shown again and the main screen opens.
     */
    fun onProfileCompleted() {
        viewModel.clearGuideShownFlag()
        startActivity(Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name))
        // Finishing keeps back on the main screen from returning to the guide.
        finish()
    }
}
