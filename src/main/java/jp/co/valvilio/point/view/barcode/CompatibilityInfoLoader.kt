package jp.co.valvilio.point.view.barcode

import android.telephony.TelephonyManager
import android.view.WindowManager
import jp.co.valvilio.point.model.compatibility.AppDetails
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl

/**
 * Requests compatibility information through the view model, which hands the
 * arguments on to its compatibility repository.
 *
 * @param viewModel the view model that handles compatibility info retrieval.
 * @param telephonyManager manager for telephony features on the device.
 * @param windowManager manager for window-related system services.
 * @param appDetails details about the application.
 * @param callback the fragment passed on to the repository.
 * @param rpcPreference RPC preference utilities.
 */
fun loadCompatibilityInfo(
    viewModel: BarcodeViewModel,
    telephonyManager: TelephonyManager,
    windowManager: WindowManager,
    appDetails: AppDetails,
    callback: BarcodeFragment,
    rpcPreference: RPCPreferenceUtilsImpl
) {
    // This only forwards to the view model, so the fragment gets the repository's callbacks
    // directly; nothing is returned or cached here.
    viewModel.getCompatibilityInfo(
        telephonyManager,
        windowManager,
        appDetails,
        callback,
        rpcPreference
    )
}
