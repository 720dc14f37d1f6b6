/*
 * Shows the explanation page, which both the guide flow and the help screen use: under
 * HelpActivity the next button is hidden, and under GuidePageActivity it is shown and, when
 * tapped, logs an analytics event and moves the guide to its next page.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.settings.HelpActivity
import jp.co.tullys.app.R

class ExplainFragment : BaseFragment() {
    private fun onNextClick(view: View) {
        analytics.logEvent("tutorial_2_4_next")
        (activity as GuidePageActivity).showNextPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.explain_framgnet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nextBtn = view.findViewById<Button>(R.id.nextBtn)
        // Under any other host the button keeps the visibility set in the layout and gets no
        // listener.
        if (activity is HelpActivity) {
            nextBtn.visibility = View.GONE
        } else if (activity is GuidePageActivity) {
            nextBtn.visibility = View.VISIBLE
            nextBtn.setOnClickListener(::onNextClick)
        }
    }
}
