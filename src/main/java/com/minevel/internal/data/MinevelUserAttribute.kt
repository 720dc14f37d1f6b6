/*
 * Implements UserAttribute by forwarding each setter, with its argument unchanged, to the
 * QuantumCoordinator instance for a weakly held context. Each call looks the coordinator up again
 * through getSdk, so no reference to it is cached here.
 */
package com.minevel.internal.data

import android.content.Context
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.internal.MinevelManager
import com.minevel.sdk.data.UserAttribute
import java.lang.ref.WeakReference

internal class MinevelUserAttribute(context: Context) : UserAttribute {
    /**
     * Held weakly so that this object does not keep the context alive; once the context is
     * collected, getSdk returns null for the rest of this object's life.
     */
    private val contextRef = WeakReference(context)

    /**
     * Returns null after calling MinevelManager.logNotInitialized once the context has been collected, so every
     * setter becomes a no-op.
     */
    private fun getSdk(): QuantumCoordinator? {
        val context = contextRef.get()
        if (context == null) {
            MinevelManager.logNotInitialized()
            return null
        }
        return QuantumCoordinator.getInstance(context)
    }

    override fun setUserId(userId: String?) {
        getSdk()?.setUserId(userId)
    }

    override fun setUserAttribute(
        key: String,
        value: Any?
    ) {
        // Arbitrary keys go to setUserProperty, and the value is passed on without a type check.
        getSdk()?.setUserProperty(key, value)
    }

    override fun setName(name: String?) {
        getSdk()?.setName(name)
    }

    override fun setFirstName(first: String?) {
        getSdk()?.setFirstName(first)
    }

    override fun setLastName(last: String?) {
        getSdk()?.setLastName(last)
    }

    override fun setPhoneNumber(phoneNo: String?) {
        // Forwarded to the coordinator's setPhoneNo.
        getSdk()?.setPhoneNo(phoneNo)
    }

    override fun setEmail(email: String?) {
        getSdk()?.setEmail(email)
    }

    override fun setCity(cityName: String?) {
        getSdk()?.setCity(cityName)
    }

    override fun setYearOfBirth(year: Int) {
        // The year, month and day are forwarded as given, with no range check here.
        getSdk()?.setYearOfBirth(year)
    }

    override fun setMonthOfBirth(month: Int) {
        getSdk()?.setMonthOfBirth(month)
    }

    override fun setDayOfBirth(day: Int) {
        getSdk()?.setDayOfBirth(day)
    }

    override fun setUtmSource(source: String?) {
        getSdk()?.setUtmSource(source)
    }

    override fun setUtmMedium(medium: String?) {
        getSdk()?.setUtmMedium(medium)
    }

    override fun setUtmCampaign(campaign: String?) {
        getSdk()?.setUtmCampaign(campaign)
    }

    override fun setUtmContent(content: String?) {
        getSdk()?.setUtmContent(content)
    }

    override fun setUtmTerm(term: String?) {
        getSdk()?.setUtmTerm(term)
    }
}
