/*
 * Immutable value holder for five app fields: id, key, ver, installId and sdkVer.
 */
package jp.co.valvilio.point.model.compatibility

data class AppDetails(val id: String, val key: String, val ver: Int, val installId: String, val sdkVer: String)
