/*
 * Inflates the first tutorial page's static layout; the page holds no logic of its own.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.tullys.app.R

/**
 * First tutorial page, shown in the guide flow and in HelpActivity. The host's next button moves on.
 */
class TutorialFirstPageFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tutorial_first_page_fragment, container, false)
    }
}
