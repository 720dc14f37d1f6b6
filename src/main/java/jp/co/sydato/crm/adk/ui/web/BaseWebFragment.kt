/*
 * Base for fragments that show one web view. It inflates getLayoutResId, by default the shared web
 * layout, and once the view exists hands the view with id webView to the subclass's initWebView.
 * Subclasses also supply a title resource.
 */
package jp.co.sydato.crm.adk.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.widget.AppWebView
import jp.co.tullys.app.R

abstract class BaseWebFragment : BaseFragment() {
    abstract fun initWebView(webView: AppWebView)
    abstract val titleResId: Int
    open fun getLayoutResId(): Int = R.layout.web_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any layout returned by getLayoutResId must contain an AppWebView with id webView, or
        // this lookup fails.
        initWebView(view.findViewById(R.id.webView))
    }
}
