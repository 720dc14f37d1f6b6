package jp.co.valvilio.point.data.repository

import com.google.gson.Gson
import jp.co.valvilio.point.data.repository.database.BeginnerLimitDao
import jp.co.valvilio.point.data.repository.remote.BeginnerLimitService
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONException
import org.json.JSONObject

/**
 * Concrete implementation of the BeginnerLimitRepository interface.
 *
 * This class fetches the user's beginner limit information from the remote API
 * and caches it as a JSON string in the local database.
 */
class BeginnerLimitRepositoryImpl(private val dao: BeginnerLimitDao) :
    BeginnerLimitRepository {

    /**
     * Created on first use and reused; every network fetch in this class goes through this single
     * instance.
     */
    private val apiRequest: BeginnerLimitService? by lazy {
        RetrofitRequestFactory.retrofitApiInstance.create(BeginnerLimitService::class.java)
    }

    /**
     * Getter returns Dispatchers.IO on every read, so the network call and database write run off
     * the main thread.
     */
    private val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    /**
     * Clear JSON string data from the database.
     */
    private suspend fun clearBeginnerLimitJson() {
        dao.clearBeginnerLimitJson()
    }

    /**
     * Get JSON string data from the database.
     */
    private suspend fun getCacheBeginnerLimitJson(): BeginnerLimitJson? {
        return dao.getBeginnerLimitJson()
    }

    /**
     * Accepts only a top-level JSON object; any JSONException means invalid.
     */
    private fun isJSONValid(jsonString: String): Boolean {
        return try {
            JSONObject(jsonString)
            true
        } catch (e: JSONException) {
            false
        }
    }

    private suspend fun saveBeginnerLimitJson(beginnerLimitJson: BeginnerLimitJson) {
        dao.insertBeginnerLimitJson(beginnerLimitJson)
    }

    /**
     * Each call starts a new scope that nothing cancels, so the fetch and cache write keep running
     * even if the caller stops awaiting.
     */
    override fun fetchBeginnerLimitJsonAsync(url: String): Deferred<BeginnerLimitJson?> =
        CoroutineScope(ioDispatcher).async {
            try {
                // A null service or null body resolves the Deferred to null and leaves the cache
                // untouched.
                val beginnerLimitJson = apiRequest?.getBeginnerLimitJson(url)
                    ?: return@async null

                // Re-serialized with Gson so the cached string matches the parsed model, not the
                // raw server text.
                val jsonString = Gson().toJson(beginnerLimitJson)
                // Only text that parses as a JSON object is cached; a JSON array or bare value
                // yields null.
                if (!isJSONValid(jsonString)) {
                    return@async null
                }

                // The returned value is the same object just written to the database.
                BeginnerLimitJson().apply {
                    json = jsonString
                    saveBeginnerLimitJson(this)
                }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Retrieves beginner limit json from database and emits it as a Flow; emits null on failure.
     */
    override fun fetchCacheBeginnerLimit(): Flow<BeginnerLimitJson?> = flow {
        // Emits exactly once: the cached row, or null when the read fails.
        val cachedBeginnerLimit = try {
            getCacheBeginnerLimitJson()
        } catch (_: Exception) {
            null
        }
        emit(cachedBeginnerLimit)
    }
}
