/*
 * Describes the running device and operating system for InitData.toJson, nesting them under
 * "device" and "os". The defaults read android.os.Build whenever an instance is created, so
 * callers pass nothing. The result has the shape
 * {"device":{"type","model","vendor"},"os":{"version","name"}}.
 */
package com.minevel.internal.aideal.model

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

data class UserAgent(
    val device: Device = Device(),
    val os: Environment = Environment()
) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("device", device.toJson())
        json.put("os", os.toJson())
        return json
    }

    data class Device(
        val type: String = "mobile",
        val model: String = Build.MODEL,
        val vendor: String = Build.BRAND
    ) {
        @Throws(JSONException::class)
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("type", type)
            json.put("model", model)
            json.put("vendor", vendor)
            return json
        }
    }

    data class Environment(
        val version: String = Build.VERSION.SDK_INT.toString(),
        val name: String = "Android"
    ) {
        @Throws(JSONException::class)
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("version", version)
            json.put("name", name)
            return json
        }
    }

}
