/*
 * Holds three collection flags that can be changed after construction. Each setter first stores
 * its value. Then, only when a tracker is attached, it sends that tracker a new Minevel config
 * built from all three current flags and the same tracker. Values given to either constructor are
 * never pushed, because property initializers do not run the setters.
 */
package com.syleza.sdk

import com.minevel.aiqua.sdk.datacollection.TrackingConfigStore

/**
 * Public config wrapper. While a tracker is attached, every property change is pushed to it as a
 * fresh com.minevel.sdk.data.DataTrackingConfig.
 */
class DataTrackingConfig(
    collectLocation: Boolean = false,
    collectAaid: Boolean = true,
    autoTrackUriOpened: Boolean = true
) {
    var collectAaid: Boolean = collectAaid
        set(value) {
            // Assigned before the push so that the config built on the next line already carries
            // the new value; the same order holds in the other two setters.
            field = value
            tracker?.setConfig(toNewDataTrackingConfig())
        }

    var collectLocation: Boolean = collectLocation
        set(value) {
            field = value
            tracker?.setConfig(toNewDataTrackingConfig())
        }

    var autoTrackUriOpened: Boolean = autoTrackUriOpened
        set(value) {
            field = value
            tracker?.setConfig(toNewDataTrackingConfig())
        }

    internal var tracker: TrackingConfigStore? = null

    internal constructor(
        collectLocation: Boolean,
        collectAaid: Boolean,
        autoTrackUriOpened: Boolean = true,
        tracker: TrackingConfigStore?
    ) : this(collectLocation, collectAaid, autoTrackUriOpened) {
        // Set after the primary constructor has finished, so attaching a tracker does not itself
        // push a config.
        this.tracker = tracker
    }

    private fun toNewDataTrackingConfig(): com.minevel.sdk.data.DataTrackingConfig {
        return com.minevel.sdk.data.DataTrackingConfig(collectLocation = collectLocation, collectAaid = collectAaid, autoTrackUriOpened = autoTrackUriOpened, tracker = tracker);
    }
}
