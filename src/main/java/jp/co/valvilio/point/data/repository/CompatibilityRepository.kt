package jp.co.valvilio.point.data.repository

import android.telephony.TelephonyManager
import android.view.WindowManager
import jp.co.valvilio.point.model.compatibility.AppDetails
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo
import jp.co.valvilio.point.view.compatibility.CompatibilityBridge
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtils
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to device compatibility
 * This interface abstracts the data source for compatibility info,
 * allowing the compatibility system to work without depending on its implementation.
 */
interface CompatibilityRepository {
    /**
     * No value is returned; results are delivered to compatibilityListener.
     */
    fun getCompatibilityInfo(
        telephonyManager: TelephonyManager,
        windowManager: WindowManager,
        appDetails: AppDetails,
        compatibilityListener: CompatibilityBridge,
        preference: RPCPreferenceUtils
    )

    /**
     * Emits the stored compatibility info, or null when none is available.
     */
    fun getCompatInfoFromDb(): Flow<CompatibilityInfo?>
}
