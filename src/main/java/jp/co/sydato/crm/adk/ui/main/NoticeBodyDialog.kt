/*
 * Shows one notice body in a dialog. newInstance packs the text into the fragment arguments,
 * onViewCreated reads it back, and a tap anywhere on the view dismisses the dialog.
 */
package jp.co.sydato.crm.adk.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.tullys.app.R

/**
 * Shows the body of a notice row of the home tab; a tap anywhere closes it.
 */
class NoticeBodyDialog : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_notice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or a null body shows empty text rather than failing.
        view.findViewById<TextView>(R.id.noticeBody).text = arguments?.getString(ARG_BODY) ?: ""
        view.setOnClickListener { dismiss() }
    }

    companion object {
        private const val ARG_BODY = "body"

        /**
         * The body travels in the arguments bundle, so it survives the fragment being recreated.
         */
        fun newInstance(body: String?) = NoticeBodyDialog().apply { arguments = bundleOf(ARG_BODY to body) }
    }
}
