/*
 * Shows a three-page guide in a ViewPager2 with a TabLayout as the position indicator. onCreate
 * registers the listeners, builds the page list, attaches GuidePagerAdapter and the tab mediator,
 * and then makes the tabs inert. Tapping the title text logs an analytics event for the current
 * page and moves forward one page. The title is hidden while the ExplainFragment page is shown.
 */
package jp.co.sydato.crm.adk.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.sydato.crm.adk.databinding.HelpActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.guidepage.ExplainFragment
import jp.co.sydato.crm.adk.ui.guidepage.PushAgreeFragment
import jp.co.sydato.crm.adk.ui.guidepage.TutorialFirstPageFragment
import jp.co.sydato.crm.adk.ui.guidepage.TutorialThirdPageFragment
import jp.co.tullys.app.R

class HelpActivity : BaseActivity() {

    lateinit var binding: HelpActivityBinding
    private lateinit var pagerAdapter: GuidePagerAdapter
    private lateinit var guidePages: ArrayList<BaseFragment>

    private fun onNextClicked(v: View) {
        // The guidePages index lines up with the pager position because the adapter was built from
        // this same list.
        val currentFragment = guidePages[binding.viewPager.currentItem]
        // ExplainFragment matches no branch, so a tap there logs nothing.
        if (currentFragment is TutorialFirstPageFragment) analytics.logEvent("tutorial_2_1_next")
        else if (currentFragment is PushAgreeFragment) analytics.logEvent("tutorial_2_2_next")
        else if (currentFragment is TutorialThirdPageFragment) analytics.logEvent("tutorial_2_3_next")
        advancePage()
    }

    private fun advancePage() {
        // On the last page (index 2 of 3) nextItem is 3, which fails the size check, so the tap
        // leaves the page unchanged.
        val nextItem = binding.viewPager.currentItem + 1
        if (nextItem < guidePages.size) {
            binding.viewPager.currentItem = nextItem
        }
    }

    private fun setupListeners() {
        val callback = object : ViewPager2.OnPageChangeCallback() {
            // guidePages is assigned after this callback is registered. The list is read only when
            // a page is selected, and that cannot happen before the adapter is set in onCreate.
            override fun onPageSelected(position: Int) {
                if (guidePages[position] is ExplainFragment) {
                    binding.titleText.visibility = View.GONE
                } else
                    binding.titleText.visibility = View.VISIBLE
            }
        }
        binding.viewPager.registerOnPageChangeCallback(callback)
        binding.titleText.setOnClickListener { onNextClicked(it) }
    }

    // No text or icon is set on the tabs.
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(this, R.layout.help_activity)
        binding.setActivity(this)

        setupListeners()
        guidePages = arrayListOf<BaseFragment>().apply {
            addAll(
                arrayOf(
                    TutorialFirstPageFragment(),
                    PushAgreeFragment(),
                    ExplainFragment()
                )
            )
        }

        // Passing guidePages itself keeps adapter positions and the onNextClicked and
        // onPageSelected lookups on the same indices.
        pagerAdapter = GuidePagerAdapter(this, guidePages)
        binding.viewPager.adapter = pagerAdapter
        binding.let {
            TabLayoutMediator(it.tabLayout, it.viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()
        }
        // Removing the mediator's tab listener means selecting a tab no longer moves the pager,
        // while page changes still update the tab indicator.
        binding.tabLayout.clearOnTabSelectedListeners()

        if (binding.tabLayout.childCount > 0) {
            // The TabLayout's first child is cast as the strip that holds one view per tab.
            val slidingTabStrip = binding.tabLayout.getChildAt(0) as LinearLayout

            for (i in 0 until slidingTabStrip.childCount) {
                val v = (binding.tabLayout.getChildAt(0) as LinearLayout).getChildAt(i)
                // Each tab view is made unclickable so a tap on a tab cannot change the page.
                v.isClickable = false
            }

        }

    }
}
