package com.minevel.internal.rmn

import com.minevel.internal.common.EventParamsBridge
import com.minevel.sdk.Minevel
import org.json.JSONObject

// Overwrites an existing "user_agent" param with the value provided by the RMN client.
internal class UserAgentInjector: EventParamsBridge.EventParamsProcessor {

    override fun process(json: JSONObject?): JSONObject? {
        if (json == null) return null
        // Only replaces a user_agent that is already present; it never adds the key.
        if (!json.has("user_agent")) return json
        // When the client cannot build device info, the original value stays untouched.
        val userAgent = (Minevel.rmn as? RmnAdsManager)?.buildDeviceInfo() ?: return json
        json.put("user_agent", userAgent)
        return json
    }
}
