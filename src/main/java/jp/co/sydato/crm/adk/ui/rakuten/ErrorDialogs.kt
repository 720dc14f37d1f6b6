/*
 * Companion-object helpers that each build one preset Rakuten error dialog from fixed string
 * resources, show it through the given FragmentManager, and then call onCompleteCallback. Four
 * helpers use ErrorDialogFragment with only an OK button, and two of those enable the
 * contact-phrase link. The linkage error uses TwoButtonErrorDialog with link and cancel buttons.
 * The OK and cancel callbacks run later, when the user taps a button, after the dialog has been
 * dismissed.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import androidx.fragment.app.FragmentManager
import jp.co.tullys.app.R

class ErrorDialogs {
    /**
     * Because the companion is named, callers can use either ErrorDialogs.showX(...) or
     * ErrorDialogs.Launcher.showX(...) without making an instance.
     */
    companion object Launcher {
        fun showPointInquiryError(
            supportFragmentManager: FragmentManager,
            onOkayCallback: () -> Unit,
            onCompleteCallback: () -> Unit
        ) {
            // Point inquiry error only shows OK button
            val dialog = ErrorDialogFragment(
                R.string.rakuten_point_inquiry_error_title,
                R.string.rakuten_point_inquiry_error_content,
                R.string.ok,
                null,
                okayActionCallback = onOkayCallback
            )
            // show() only commits a fragment transaction, so onCompleteCallback runs at once,
            // before the dialog is on screen or any button is tapped. Every dialog from these
            // helpers uses the same empty tag.
            dialog.show(supportFragmentManager, "")
            onCompleteCallback.invoke()
        }

        /**
         * Unlike the point-inquiry dialog, this one enables the contact link, so the message
         * becomes tappable where its text contains the contact phrase.
         */
        fun showCannotUseButAllocateError(
            supportFragmentManager: FragmentManager,
            onOkayCallback: () -> Unit,
            onCompleteCallback: () -> Unit
        ) {
            // Only shows OK button
            val dialog = ErrorDialogFragment(
                R.string.rakuten_cannot_use_but_allocate_points_error_title,
                R.string.rakuten_cannot_use_points_but_allocate_error_content,
                R.string.ok,
                null,
                hasContactInformationUrl = true,
                okayActionCallback = onOkayCallback
            )
            dialog.show(supportFragmentManager, "")
            onCompleteCallback.invoke()
        }

        /**
         * Like the previous helper, this one has an OK button only and a contact link; only the
         * title and content strings differ.
         */
        fun showCannotUseOrAllocateError(
            supportFragmentManager: FragmentManager,
            onOkayCallback: () -> Unit,
            onCompleteCallback: () -> Unit
        ) {
            // Only shows OK button
            val dialog = ErrorDialogFragment(
                R.string.rakuten_cannot_use_or_allocate_points_error_title,
                R.string.rakuten_cannot_use_or_allocate_points_error_content,
                R.string.ok,
                null,
                hasContactInformationUrl = true,
                okayActionCallback = onOkayCallback
            )
            dialog.show(supportFragmentManager, "")
            onCompleteCallback.invoke()
        }

        /**
         * Same shape as the point-inquiry error: an OK button only, with no contact link.
         */
        fun showInsufficientPointsError(
            supportFragmentManager: FragmentManager,
            onOkayCallback: () -> Unit,
            onCompleteCallback: () -> Unit
        ) {
            // Only shows OK button
            val dialog = ErrorDialogFragment(
                R.string.rakuten_insufficient_points_error_title,
                R.string.rakuten_insufficient_points_error_content,
                R.string.ok,
                null,
                okayActionCallback = onOkayCallback
            )
            dialog.show(supportFragmentManager, "")
            onCompleteCallback.invoke()
        }

        /**
         * The only helper with a cancel callback. TwoButtonErrorDialog always shows both buttons
         * and runs onOkayCallback or onCancelCallback after dismissing itself.
         */
        fun showLinkageError(
            supportFragmentManager: FragmentManager,
            onOkayCallback: () -> Unit,
            onCancelCallback: () -> Unit,
            onCompleteCallback: () -> Unit
        ) {
            // Linkage error shows 2 buttons
            val dialog = TwoButtonErrorDialog(
                R.string.rakuten_linkage_error_title,
                R.string.rakuten_linkage_error_content,
                R.string.link_rakuten,
                R.string.cancel,
                okayActionCallBack = onOkayCallback,
                cancelActionCallBack = onCancelCallback
            )
            dialog.show(supportFragmentManager, "")
            onCompleteCallback.invoke()
        }
    }
}
