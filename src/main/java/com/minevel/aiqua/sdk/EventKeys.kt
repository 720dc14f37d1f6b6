package com.minevel.aiqua.sdk

/**
 * Key lists shared by event tracking, deep-link attribution and notification handling. Each list
 * holds the keys the SDK's own code reads or writes under that role.
 */
object EventKeys {
    /** The UTM parameters that Google Analytics links carry in their "dl" document location. */
    @JvmField
    val UNIVERSAL_ANALYTICS_LINK_TRACK_PARAMS = listOf("utm_source", "utm_medium", "utm_campaign", "utm_content", "utm_term")

    /** Read from an opened deep link (after the UTM and asi rewriting) and logged with it. */
    @JvmField
    val DEEP_LINK_TRACK_PARAMS = UNIVERSAL_ANALYTICS_LINK_TRACK_PARAMS + listOf("utm_source_platform", "asi")

    /** Kept from the deep-link records as the attribution of later events. */
    @JvmField
    val DEEP_LINK_ATTRIBUTION_PARAMS = DEEP_LINK_TRACK_PARAMS

    /** Copied from the attribution into each event; "asi_timestamp" comes with "asi". */
    @JvmField
    val contextKeys = DEEP_LINK_ATTRIBUTION_PARAMS + "asi_timestamp"

    /** The attribution keys that go into the event's "ads" object. */
    @JvmField
    val adsKeys = listOf("asi", "asi_timestamp")

    /** The LINE parameters of an opened LINE link. */
    @JvmField
    val lineParamKeys = listOf("_lnuid", "_lnchid", "aiqua_attr")

    /** Keys of a push's qgPayload that the SDK itself reads (copy code and its toast). */
    @JvmField
    val SYSTEM_KEYS = listOf("qgTextToCopy", "qgToast")

    /** Removed from a clicked notification's key-value pairs before the listener sees them. */
    @JvmField
    val notificationKeys = SYSTEM_KEYS
}
