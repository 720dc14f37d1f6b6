/*
 * Drives the screen that shows whether the point account is linked, binding the shared
 * RakutenPointViewModel to the layout and reacting to its observable flags. Three flags
 * (maintenance, agreedTerms and unusable) each open an error dialog when they emit true. Each
 * dialog's completion callback sets its own flag back to false. When linked and registered are
 * both true, the linkage is registered, and non-null inquiry results are handed back to the view
 * model. The unlink button opens a DisconnectDialog, and the connect button opens the terms
 * screen.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.content.Intent
import android.os.Bundle
import android.view.View
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import jp.co.sydato.crm.adk.databinding.RakutenPointConnectActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class RakutenPointConnectActivity : BaseActivity() {

    private val viewModel: RakutenPointViewModel by instance()
    private lateinit var binding: RakutenPointConnectActivityBinding
    /**
     * Created once in onCreate and reused for every unlink click. Its confirm callback asks the
     * view model to unlink.
     */
    private lateinit var disconnectDialog: DisconnectDialog

    /**
     * Shows the point inquiry error only when agreedTerms turns true; a false emission does
     * nothing, so resetting the flag (done as soon as the dialog is shown) never reopens it.
     */
    private fun showErrorDialog(buildFix: Boolean) {
        if (buildFix) {
            // Hides the inline error text so it is not shown alongside the dialog.
            binding.connectedLayout.errorOccurredTextView.visibility = View.GONE
            ErrorDialogs.showPointInquiryError(
                supportFragmentManager,
                onOkayCallback = { onErrorDialogOk() },
                onCompleteCallback = { onErrorDialogCancel() }
            )
        }
    }

    private fun onErrorDialogOk() {
        analytics.logEvent("mo_rakuten_point_error_ok")
    }

    private fun onErrorDialogCancel() {
        viewModel.agreedTerms.set(false)
    }

    private fun showUnlinkDialog(bound: Boolean) {
        if (bound) {
            binding.connectedLayout.errorOccurredTextView.visibility = View.GONE
            ErrorDialogs.showCannotUseButAllocateError(
                supportFragmentManager,
                onOkayCallback = { onUnlinkDialogOk() },
                onCompleteCallback = { onUnlinkDialogCancel() }
            )
        }
    }

    private fun onUnlinkDialogOk() {
        analytics.logEvent("mo_rakuten_point_error_ok")
    }

    private fun onUnlinkDialogCancel() {
        // Same pattern as the inquiry error: completing the cannot-use-but-allocate dialog clears
        // unusable.
        viewModel.unusable.set(false)
    }

    private fun showLinkDialog(flag: Boolean) {
        if (flag) {
            binding.connectedLayout.errorOccurredTextView.visibility = View.GONE
            ErrorDialogs.showCannotUseOrAllocateError(
                supportFragmentManager,
                onOkayCallback = { onLinkDialogOk() },
                onCompleteCallback = { onLinkDialogCancel() }
            )
        }
    }

    private fun onLinkDialogOk() {
        analytics.logEvent("mo_rakuten_point_error_ok")
    }

    private fun onLinkDialogCancel() {
        // This dialog is driven by maintenance, not by a link state, and completing it clears that
        // flag.
        viewModel.maintenance.set(false)
    }

    fun bindViewModel() {
        // Null emissions are dropped in onConnectStateChanged, so only real results reach
        // handleInquiryResult.
        viewModel.inquiryResult.observeNullableValue(true).subscribe(::onConnectStateChanged).addTo(this)
        viewModel.maintenance.observeBoolean().subscribe(::showLinkDialog).addTo(this)
        viewModel.agreedTerms.observeBoolean().subscribe(::showErrorDialog).addTo(this)
        viewModel.unusable.observeBoolean().subscribe(::showUnlinkDialog).addTo(this)
        // combineLatest emits only after both flags have produced a value, then again on every
        // change of either. For example, (true, false) followed by registered turning true yields
        // (true, true), which triggers registerLinkage.
        Observable.combineLatest(
            viewModel.linked.observeBoolean(),
            viewModel.registered.observeBoolean(),
            BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { linked, registered -> linked to registered }
        )
            .subscribe(::onBothFlagsChanged).addTo(this)
    }

    private fun onBothFlagsChanged(result: Pair<Boolean, Boolean>) {
        val linked = result.first
        val registered = result.second
        // Any other combination, such as linked without registered, does nothing.
        if (linked && registered) {
            viewModel.registerLinkage()
        }
    }

    private fun onConnectStateChanged(state: RakutenPointViewModel.PointInquiryResult?) {
        state ?: return
        viewModel.handleInquiryResult(state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(this,
            R.layout.rakuten_point_connect_activity
        ) as RakutenPointConnectActivityBinding
        binding.activity = this
        binding.viewModel = viewModel
        binding.connectedLayout.logo.setFlag(true)

        binding.connectedLayout.disconnectLayout.rpcDisconnectButton.setDebouncedClickListener { onUnlinkClicked() }
        binding.connectLayout.rpcConnectNowButton.setDebouncedClickListener { onConnectClicked() }

        // Confirming the dialog routes to onRetryClicked, which requests unlinking from the view
        // model.
        disconnectDialog = DisconnectDialog { onRetryClicked() }

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel)
        observeDialog(viewModel)

        // Subscriptions are in place before fetchTermsAgreement is called below.
        bindViewModel()

        // Only an already linked account is checked for updated terms.
        if (viewModel.linked.get()) {
            viewModel.fetchTermsAgreement { unlinkConfirmed ->
                if (!unlinkConfirmed) {
                    // Posting to the root view shows the dialog after the current callback
                    // returns, not inside it.
                    binding.root.post { showLinkConfirmDialog() }
                }
            }
        }
    }

    private fun onUnlinkClicked() {
        analytics.logEvent("mo_rakuten_point_unlink")
        showDisconnectDialog()
    }

    private fun onConnectClicked() {
        analytics.logEvent("mo_settings_rakuten_point")
        openTosScreen()
    }

    private fun onRetryClicked() {
        viewModel.onUnlinkRequested()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the terms activity started by
        // onLinkConfirmed or openTosScreen.
        viewModel.refreshLoginState()
    }

    // --- Navigation ---

    private fun showDisconnectDialog() {
        disconnectDialog.show(supportFragmentManager, "")
    }

    /**
     * Viewing the terms opens the terms activity. Declining requests unlinking, which is the same
     * action as confirming DisconnectDialog.
     */
    private fun showLinkConfirmDialog() {
        RakutenTermsUpdateDialog(
            onViewTerms = { onLinkConfirmed() },
            onUnlink = { onLinkDeclined() }
        ).show(supportFragmentManager, "RakutenDialog")
    }

    private fun onLinkConfirmed() {
        this.startActivity(Intent(this, RakutenTosActivity::class.java))
    }

    private fun onLinkDeclined() {
        viewModel.onUnlinkRequested()
    }

    private fun openTosScreen() {
        this.startActivity(Intent(this, RakutenTosActivity::class.java))
    }
}
