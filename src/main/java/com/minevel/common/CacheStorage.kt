package com.minevel.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.minevel.common.security.SecurityUtil
import org.json.JSONException
import org.json.JSONObject

/** @suppress */
open class CacheStorage(application: Application) {
    /**
     * The entry field names are part of the stored format, so renaming them makes existing entries
     * unreadable.
     */
    companion object {
        private const val EXPIRATION_KEY = "expireAt"
        private const val VALUE_KEY = "value"
        private const val TYPE_KEY = "type"
        private const val NAMESPACE = "minevel_cache_storage"
    }

    /**
     * All entries live in one private preferences file, so clear() removes every cached key, not
     * just those of one caller.
     */
    private val sharedPreferences =
        SecurityUtil.getSharedPreferences(application, NAMESPACE, Context.MODE_PRIVATE)

    /**
     * @param key key.
     */
    fun getBoolean(key: String): Boolean? {
        // The one-argument overloads never force, so an expired entry yields null.
        return getBoolean(key, null)
    }

    /**
     * @param key key.
     */
    fun getInt(key: String): Int? {
        return getInt(key, null)
    }

    /**
     * @param key key.
     */
    fun getJSONObject(key: String): JSONObject? {
        return getJSONObject(key, null)
    }

    /**
     * @param key key.
     */
    fun getLong(key: String): Long? {
        return getLong(key, null)
    }

    /**
     * @param key key.
     */
    fun getString(key: String): String? {
        return getString(key, null)
    }

    /**
     * @param key key.
     * @param defValue default value.
     */
    fun getBoolean(key: String, defValue: Boolean? = null): Boolean? {
        return getBoolean(key, defValue, false)
    }

    /**
     * @param key key.
     * @param defValue default value.
     */
    fun getInt(key: String, defValue: Int? = null): Int? {
        return getInt(key, defValue, false)
    }

    /**
     * @param key key.
     * @param defValue default value.
     */
    fun getJSONObject(key: String, defValue: JSONObject? = null): JSONObject? {
        return getJSONObject(key, defValue, false)
    }

    /**
     * @param key key.
     * @param defValue default value.
     */
    fun getLong(key: String, defValue: Long? = null): Long? {
        return getLong(key, defValue, false)
    }

    /**
     * @param key key.
     * @param defValue default value.
     */
    fun getString(key: String, defValue: String? = null): String? {
        return getString(key, defValue, false)
    }

    /**
     * @param key key.
     * @param defValue default value.
     * @param force return value even if it expired.
     */
    fun getBoolean(key: String, defValue: Boolean? = null, force: Boolean = false): Boolean? {
        val cache = getCache(key, force)
        if (cache == null) {
            return defValue
        }

        // A stored value that cannot be read as this type, or a missing type field, is rethrown as
        // ClassCastException. A missing or expired key instead returns defValue, so callers see
        // two distinct outcomes.
        return try {
            val value = cache.getBoolean(VALUE_KEY)
            val type = cache.getString(TYPE_KEY)
            validateType(value, type)
            value
        } catch (e: JSONException) {
            throw ClassCastException(e.message)
        }
    }

    /**
     * @param key key.
     * @param defValue default value.
     * @param force return value even if it expired.
     */
    fun getInt(key: String, defValue: Int? = null, force: Boolean = false): Int? {
        val cache = getCache(key, force)
        if (cache == null) {
            return defValue
        }

        return try {
            val value = cache.getInt(VALUE_KEY)
            val type = cache.getString(TYPE_KEY)
            validateType(value, type)
            value
        } catch (e: JSONException) {
            throw ClassCastException(e.message)
        }
    }

    /**
     * @param key key.
     * @param defValue default value.
     * @param force return value even if it expired.
     */
    fun getJSONObject(key: String, defValue: JSONObject? = null, force: Boolean = false): JSONObject? {
        val cache = getCache(key, force)
        if (cache == null) {
            return defValue
        }

        return try {
            val jsonObject = cache.getJSONObject(VALUE_KEY)
            val type = cache.getString(TYPE_KEY)
            validateType(jsonObject, type)
            jsonObject
        } catch (e: JSONException) {
            throw ClassCastException(e.message)
        }
    }

    /**
     * @param key key.
     * @param defValue default value.
     * @param force return value even if it expired.
     */
    fun getLong(key: String, defValue: Long? = null, force: Boolean = false): Long? {
        val cache = getCache(key, force)
        if (cache == null) {
            return defValue
        }

        return try {
            val value = cache.getLong(VALUE_KEY)
            val type = cache.getString(TYPE_KEY)
            validateType(value, type)
            value
        } catch (e: JSONException) {
            throw ClassCastException(e.message)
        }
    }

    /**
     * @param key key.
     * @param defValue default value.
     * @param force return value even if it expired.
     */
    fun getString(key: String, defValue: String? = null, force: Boolean = false): String? {
        val cache = getCache(key, force)
        if (cache == null) {
            return defValue
        }

        return try {
            val value = cache.getString(VALUE_KEY)
            val type = cache.getString(TYPE_KEY)
            validateType(value, type)
            value
        } catch (e: JSONException) {
            throw ClassCastException(e.message)
        }
    }

    private fun getCache(key: String, force: Boolean): JSONObject? {
        try {
            val result = sharedPreferences.getString(key, null)
            if (result == null) {
                return null
            }

            // Stored text that is not valid JSON, or an entry whose value is JSON null, is treated
            // like an absent key rather than surfacing an error.
            val json = JSONObject(result)
            if (json.isNull(VALUE_KEY)) {
                return null
            }

            // Unless force is set, an entry whose expireAt is earlier than now reads as missing,
            // so the getter returns its default. A missing or non-numeric expireAt throws
            // JSONException, which is caught below and also reads as missing.
            if (!force && json.getLong(EXPIRATION_KEY) < System.currentTimeMillis()) {
                return null
            }

            return json
        } catch (e: ClassCastException) {
            return null
        } catch (e: JSONException) {
            return null
        }
    }

    private fun put(key: String, value: Any, maxAge: Int) {
        val cache = JSONObject()
        // maxAge is in seconds and is widened to Long before multiplying, so large ages do not
        // overflow Int. Example: maxAge 3600 stored at 1,000,000 ms gives expireAt 4,600,000. A
        // zero or negative maxAge makes the entry expire at once for non-forced reads.
        cache.put(EXPIRATION_KEY, System.currentTimeMillis() + maxAge * 1000L)
        cache.put(VALUE_KEY, value)
        // The simple class name of the stored value, such as "Integer", "Long" or "JSONObject", is
        // what validateType compares on read, so a value put as Int and read with getLong fails.
        cache.put(TYPE_KEY, value.javaClass.simpleName)

        val editor = sharedPreferences.edit()
        // Each key holds one JSON entry with the expiry, value and type, so a new put replaces
        // both the value and its expiry.
        editor.putString(key, cache.toString())
        // apply() writes asynchronously. A read right after still sees the new value through the
        // same SharedPreferences instance.
        editor.apply()
    }

    /**
     * Compares the simple class name of the value just read against the stored type name and
     * throws ClassCastException on mismatch. This catches reads where JSONObject coerces the
     * value, for example when getLong reads an Int entry.
     */
    private fun validateType(value: Any, actualType: String) {
        val targetType = value.javaClass.simpleName
        if (targetType != actualType) {
            throw ClassCastException("Value $value of type $actualType cannot be converted to $targetType")
        }
    }

    /**
     * Clear all keys.
     */
    fun clear() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Put Boolean value.
     *
     * @param maxAge time to live in seconds.
     */
    fun putBoolean(key: String, value: Boolean, maxAge: Int) {
        put(key, value, maxAge)
    }

    /**
     * Put Int value.
     *
     * @param maxAge time to live in seconds.
     */
    fun putInt(key: String, value: Int, maxAge: Int) {
        put(key, value, maxAge)
    }

    /**
     * Put JSONObject value.
     *
     * @param maxAge time to live in seconds.
     */
    fun putJSONObject(key: String, value: JSONObject, maxAge: Int) {
        put(key, value, maxAge)
    }

    /**
     * Put Long value.
     *
     * @param maxAge time to live in seconds.
     */
    fun putLong(key: String, value: Long, maxAge: Int) {
        put(key, value, maxAge)
    }

    /**
     * Put String value.
     *
     * @param maxAge time to live in seconds.
     */
    fun putString(key: String, value: String, maxAge: Int) {
        put(key, value, maxAge)
    }

    /**
     * Remove key.
     */
    fun remove(key: String) {
        val editor = sharedPreferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
