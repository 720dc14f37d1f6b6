/*
 * Sends analytics events to Firebase through a PublishSubject that is subscribed at construction.
 * trackEvent turns the pairs into a Bundle and the subscription adds the device id before logging.
 * Screen views become custom_screen_view events carrying action_id, and the other methods forward
 * to these two.
 */
package jp.co.sydato.crm.adk.data

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.subjects.PublishSubject
import jp.co.sydato.crm.adk.util.createBundle

@SuppressLint("CheckResult")
class AnalyticsTracker(
        context: Context,
        accountManager: AccountManager,
        private val firebaseAnalytics: FirebaseAnalytics) {

	private val preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
	private val eventSubject = PublishSubject.create<Pair<String, Bundle>>()

	init {
		eventSubject
			.map {
				// Mutates the caller's Bundle in place, so any param already named uuid is
				// overwritten by the device id.
				it.second.putString("uuid", accountManager.deviceId)
				Pair(it.first, it.second)
			}
			.subscribe {
				firebaseAnalytics.logEvent(it.first, it.second)
			}
	}

	fun trackEvent(event: String, vararg params: Pair<String, Any?>) {
		eventSubject.onNext(Pair(event, createBundle(*params)))
	}

	fun trackScreenView(id: String) {
		trackEvent("custom_screen_view", "action_id" to id)
	}

	// The screens log events and screen views under these names too.
	fun logEvent(event: String, vararg params: Pair<String, Any?>) = trackEvent(event, *params)
	fun track(event: String, vararg params: Pair<String, Any?>) = trackEvent(event, *params)
	fun sendEvent(event: String, vararg params: Pair<String, Any?>) = trackEvent(event, *params)
	fun logScreen(id: String) = trackScreenView(id)
	fun trackScreen(id: String) = trackScreenView(id)
	fun sendScreen(id: String) = trackScreenView(id)

	private companion object

}

/** The tracker as the screens inject it. */
typealias Analytics = AnalyticsTracker
