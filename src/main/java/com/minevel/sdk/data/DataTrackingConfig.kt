package com.minevel.sdk.data

import com.minevel.aiqua.sdk.datacollection.TrackingConfigStore

/**
 * Config for data tracking in AiquaSDK
 */
class DataTrackingConfig(
    /**
     * Controls if the SDK will collect the location data
     */
    collectLocation: Boolean = false,

    /**
     * Controls if the SDK will collect the advertising ID (AAID)
     */
    collectAaid: Boolean = true,

    /**
     * Controls if the SDK will automatically track opened URIs
     */
    autoTrackUriOpened: Boolean = true
) {

    /**
     * The field is assigned before the tracker is notified, so the tracker reads the new value
     * from this config.
     */
    var collectLocation = collectLocation
        set(value) {
            field = value
            tracker?.setConfig(this)
        }

    var collectAaid = collectAaid
        set(value) {
            field = value
            tracker?.setConfig(this)
        }

    var autoTrackUriOpened = autoTrackUriOpened
        set(value) {
            field = value
            tracker?.setConfig(this)
        }

    /**
     * Stays null with the primary constructor, so changing settings then notifies nothing.
     */
    internal var tracker: TrackingConfigStore? = null

    /**
     * Config for data tracking in AiquaSDK
     * @param tracker Store notified whenever a setting changes
     */
    constructor(
        collectLocation: Boolean,
        collectAaid: Boolean,
        autoTrackUriOpened: Boolean,
        tracker: TrackingConfigStore?) : this(collectLocation, collectAaid, autoTrackUriOpened) {
            // The tracker is attached only after the initial values are set, so those values are
            // not pushed to it. It is notified only by later setter calls.
            this.tracker = tracker
        }

    override fun toString(): String {
        return "DataTrackingConfig(collectAaid=$collectAaid, collectLocation=$collectLocation, autoTrackUriOpened=${autoTrackUriOpened})"
    }
}
