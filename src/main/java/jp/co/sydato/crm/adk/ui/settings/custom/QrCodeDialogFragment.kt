/*
 * Shows a QR code detail in a dialog with a transparent window. onViewCreated puts the serialized
 * detail from the arguments into the shared MainViewModel and binds the layout to this fragment,
 * that view model and the MainActivity host. dismissQrDialog tells MainActivity before dismissing
 * itself.
 */
package jp.co.sydato.crm.adk.ui.settings.custom

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.data.service.TullysQRResponse
import jp.co.sydato.crm.adk.databinding.QrCodeDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.main.MainViewModel
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Dialog fragment that shows the QR code detail from its arguments, bound to MainViewModel.
 */
class QrCodeDialogFragment : BaseDialogFragment() {
    /**
     * The detail is written into this view model's qrCodeDetail, which the layout reads as
     * qrViewModel.
     */
    private val viewModel: MainViewModel by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qr_code_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog!! throws unless the fragment is being shown as a dialog.
        dialog!!.apply {
            // Clears the window background so only the inflated layout is drawn.
            window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        }

        val binding: QrCodeDialogBinding = DataBindingUtil.bind(view)!!
        // The arguments must carry a TullysQRResponse under "QrCodeDetail"; the cast throws if the
        // key is missing.
        viewModel.qrCodeDetail.set(arguments?.getSerializable("QrCodeDetail") as TullysQRResponse)
        // The fragment itself fills the layout's settingsViewModel variable.
        binding.setSettingsViewModel(this)
        binding.setQrViewModel(viewModel)
        // The host must be MainActivity; the cast throws otherwise.
        binding.setActivity(requireActivity() as MainActivity)
    }

    fun dismissQrDialog() {
        // When the host is not MainActivity, neither call runs.
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).closeQrCodeDialog()
            // Dismissed only after MainActivity's closeQrCodeDialog has run.
            dismiss()
        }
    }



    companion object QrCodeDialogFragmentCompanion {

    }
}
