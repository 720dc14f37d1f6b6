/*
 * Overrides sixteen UserAttribute setters, and each one routes to the private logUnsupported,
 * which hands off to MinevelManager. Callers can hold and call this object like a working
 * UserAttribute.
 */
package com.minevel.internal.data

import com.minevel.internal.MinevelManager
import com.minevel.sdk.data.UserAttribute

/**
 * UserAttribute whose every setter discards its argument and only calls
 * MinevelManager.logNotInitialized.
 */
internal class NoOpUserAttribute : UserAttribute {
    /**
     * Each override is an expression body that returns the Unit from logUnsupported, so no
     * argument is ever read, not even the key and value of setUserAttribute.
     */
    override fun setUserId(userId: String?) = logUnsupported()
    override fun setUserAttribute(key: String, value: Any?) = logUnsupported()

    override fun setName(name: String?) = logUnsupported()
    override fun setFirstName(first: String?) = logUnsupported()
    override fun setLastName(last: String?) = logUnsupported()
    override fun setPhoneNumber(phoneNo: String?) = logUnsupported()
    override fun setEmail(email: String?) = logUnsupported()
    override fun setCity(cityName: String?) = logUnsupported()
    /**
     * Birth date parts are ignored as well, with no range check.
     */
    override fun setYearOfBirth(year: Int) = logUnsupported()
    override fun setMonthOfBirth(month: Int) = logUnsupported()
    override fun setDayOfBirth(day: Int) = logUnsupported()

    override fun setUtmSource(source: String?) = logUnsupported()
    override fun setUtmMedium(medium: String?) = logUnsupported()
    override fun setUtmCampaign(campaign: String?) = logUnsupported()
    override fun setUtmContent(content: String?) = logUnsupported()
    override fun setUtmTerm(term: String?) = logUnsupported()

    /**
     * Logs through MinevelManager.logNotInitialized that the SDK is not initialized.
     */
    private fun logUnsupported() {
        MinevelManager.logNotInitialized()
    }
}
