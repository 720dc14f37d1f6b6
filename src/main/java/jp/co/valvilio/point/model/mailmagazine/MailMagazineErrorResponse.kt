/*
 * Holds a mutable HTTP error code that defaults to null.
 */
package jp.co.valvilio.point.model.mailmagazine

data class MailMagazineErrorResponse(
    var httpErrorCode: Int? = null
)
