/*
 * Backs the guide screens by writing push settings through PushTokenManager and guide flags
 * through AppPreferences, while keeping a push choice in memory that starts from the firstDeny
 * flag.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.PushTokenManager
import jp.co.sydato.crm.adk.ui.BaseViewModel

class GuidePageViewModel(
    private val pushNotificationManager: PushTokenManager,
    private val preferences: AppPreferences
) : BaseViewModel() {

    /**
     * The initial value mirrors the stored firstDeny flag; later changes stay in memory unless
     * saved elsewhere.
     */
    private var pushEnabled: Boolean = preferences.firstDeny

    fun enablePushNotifications() {
        pushNotificationManager.isNotificationEnabled = true
    }

    fun disablePushNotifications() {
        pushNotificationManager.isNotificationEnabled = false
    }

    fun saveLastShownTime() {
        // Records wall-clock milliseconds since the epoch, so a change to the device clock shifts
        // this value.
        pushNotificationManager.notificationDialogShownTime = System.currentTimeMillis()
    }

    fun isPushEnabled(): Boolean = pushEnabled

    fun setPushEnabled(pushEnabled: Boolean) {
        this.pushEnabled = pushEnabled
    }

    fun clearGuideShownFlag() {
        preferences.firstTime = false
    }

    /**
     * pushEnabled keeps the value read at construction and does not pick up this change.
     */
    fun clearGuideSeenFlag() {
        preferences.firstDeny = false
    }
}
