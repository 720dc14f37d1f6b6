/*
 * Shows the agreement page of the guide flow: onCreateView inflates the data-bound layout, then
 * onViewCreated attaches the view model, loads a document into the embedded web view and sets the
 * click listeners. Tapping the title or the description opens a page in WebViewActivity, and the
 * next button reports agreement to the hosting GuidePageActivity; each tap logs an analytics event
 * first.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import jp.co.sydato.crm.adk.databinding.AgreementFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

class AgreementFragment : BaseFragment() {
    private val viewmodel: AgreementViewModel by instance()
    /**
     * Assigned in onCreateView and read in onViewCreated, so it must be inflated before any
     * listener setup.
     */
    private lateinit var binding: AgreementFragmentBinding

    private fun onTermsClick(view: View) {
        analytics.logEvent("agreement_show_terms_of_service")
        WebViewActivity.openUrl(requireContext(), "https://www.app.example/privacy_policy/index.html")
    }

    /**
     * Assumes the host is GuidePageActivity; the cast throws ClassCastException under any other
     * activity.
     */
    private fun onAgreeClick(view: View) {
        analytics.logEvent("tutorial_2_5_agree")
        (activity as GuidePageActivity).onAgreed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.agreement_fragment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.guidePage = viewmodel
        binding.webView.loadUrl("https://static.app.example/wv/docs/tos.html")
        binding.nextButton.setOnClickListener(::onAgreeClick)
        binding.descriptionText.setOnClickListener(::onTermsClick)
        binding.titleText.setOnClickListener(::onTermsClick)
    }
}
