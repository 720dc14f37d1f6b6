/*
 * Keeps the AiDeal session ids in CacheStorage with a lifetime for each entry, and lets the usid
 * and sid lifetimes be extended or all three ids be dropped together.
 */
package com.minevel.internal.aideal

import android.app.Application
import com.minevel.common.CacheStorage

/**
 * Session store for AiDeal. Values written through [storeString] and [storeInt] expire after
 * 7200 seconds.
 */
internal class AiDealCacheStorage(application: Application) : CacheStorage(application) {

    fun storeString(key: String, value: String) {
        putString(key, value, 7200)
    }

    fun storeInt(key: String, value: Int) {
        putInt(key, value, 7200)
    }

    /** Re-stamps the usid/sid expiry with the given TTL. */
    fun refreshExpiry(ttlSeconds: Int) {
        // Only entries that can still be read are rewritten, so an expired or absent usid or sid
        // stays absent, and aiDealUuid keeps its own lifetime.
        getString("aiDealUsid")?.let { usid ->
            putString("aiDealUsid", usid, ttlSeconds)
        }

        getString("aiDealSid")?.let { sid ->
            putString("aiDealSid", sid, ttlSeconds)
        }
    }

    fun clearSession() {
        remove("aiDealUuid")
        remove("aiDealUsid")
        remove("aiDealSid")
    }
}
