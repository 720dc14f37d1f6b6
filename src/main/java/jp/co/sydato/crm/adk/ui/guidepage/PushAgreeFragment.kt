/*
 * Shows the push agreement layout and, when built with isPreloadEnabled, starts the view model's
 * store and feed loads the first time any instance creates its view.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

class PushAgreeFragment(private val isPreloadEnabled: Boolean = false) : BaseFragment() {
    companion object {
        // Shared by all instances so the preload runs only once
        private var isFirstShow = true
    }
    val viewModel: PushAgreeViewModel by instance()

    private fun preloadOnce() {
        // isFirstShow is reset only when the process restarts, so a later instance with preload
        // enabled skips loading.
        if (isPreloadEnabled && isFirstShow) {
            isFirstShow = false
            viewModel.loadFeeds()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        preloadOnce()
        return inflater.inflate(R.layout.push_agree_fragment, container, false)
    }
}
