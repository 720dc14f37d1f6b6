/*
 * Holds a mutable, nullable subscription flag whose default is false, not null.
 */
package jp.co.valvilio.point.model.mailmagazine

data class MailMagazineSubscriptionResponse(
    var subscribed: Boolean? = false
)
