/*
 * Builds the store detail intent; the activity reads both extras back under these keys.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.content.Intent
import jp.co.sydato.crm.adk.data.service.Store

/**
 * The intent that opens [StoreDetailActivity] on a store; [location] is the user's "lat,lon" (or
 * empty), the start of the route.
 */
object StoreDetailIntents {
    const val EXTRA_STORE = "jp.co.sydato.crm.adk.extras.STORE"
    const val EXTRA_LOCATION = "jp.co.sydato.crm.adk.extras.LOCATION"

    /**
     * The store is read back with getSerializableExtra and the location with getStringExtra.
     */
    fun createIntent(store: Store, location: String): Intent =
        Intent().setClassName("jp.co.tullys.app", StoreDetailActivity::class.java.name)
            .putExtra(EXTRA_STORE, store)
            .putExtra(EXTRA_LOCATION, location)
}
