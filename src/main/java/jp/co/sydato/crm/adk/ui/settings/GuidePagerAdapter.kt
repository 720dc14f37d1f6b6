/*
 * Feeds a caller-supplied fragment list to a ViewPager2. The page count is the list size, and each
 * position returns the stored instance rather than a new one.
 */
package jp.co.sydato.crm.adk.ui.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class GuidePagerAdapter(fragmentActivity: FragmentActivity, private val guidePages: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount() = guidePages.size
    override fun createFragment(position: Int): Fragment {
       return guidePages[position]
    }
}
