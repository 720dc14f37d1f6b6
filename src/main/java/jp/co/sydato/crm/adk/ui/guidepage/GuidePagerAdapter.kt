/*
 * Serves a fixed list of ready-made fragments to a ViewPager2, one page per entry in list order.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class GuidePagerAdapter(
    fragmentActivity: FragmentActivity,
    guidePages: List<Fragment>
) : FragmentStateAdapter(fragmentActivity) {

    private val pages = guidePages

    override fun getItemCount(): Int = pages.size
    /**
     * Hands back the stored instance, and an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment = pages[position]
}
