/*
 * Declares one setter per profile field, plus setUserAttribute for arbitrary keys. String fields
 * accept null, while birth day, month and year are plain Ints, and each UTM value has its own
 * setter.
 */
package com.minevel.sdk.data

/**
 * Attributes of the current user.
 */
interface UserAttribute {
    fun setUserId(userId: String?)

    fun setName(name: String?)

    fun setFirstName(firstName: String?)

    fun setLastName(lastName: String?)

    fun setEmail(email: String?)

    fun setPhoneNumber(phoneNo: String?)

    fun setDayOfBirth(day: Int)

    fun setMonthOfBirth(month: Int)

    fun setYearOfBirth(year: Int)

    fun setCity(city: String?)

    fun setUserAttribute(key: String, value: Any?)

    fun setUtmSource(utmSource: String?)

    fun setUtmMedium(utmMedium: String?)

    fun setUtmCampaign(utmCampaign: String?)

    fun setUtmContent(utmContent: String?)

    fun setUtmTerm(utmTerm: String?)
}
