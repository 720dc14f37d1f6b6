/*
 * Emits a stored result for a key ahead of the network result, then saves a merged result once the
 * source completes. The key's md5Hex names both an in-memory entry, which is checked first, and a
 * file in the cache directory's api folder. File access for one hash runs under a lock object kept
 * for that hash.
 */
package jp.co.sydato.crm.adk.data.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import jp.co.sydato.crm.adk.util.md5Hex

@Suppress("UNCHECKED_CAST")
class HttpCacheManager(private val context: Context) {
    private val memoryCache = ConcurrentHashMap<String, Any?>()
    /**
     * Plain HashMap, touched only inside the synchronized getLock; entries are never removed.
     */
    private val lockMap = HashMap<String, Any?>()
    private val gson = Gson()
    fun <T : Any> cache(key: String, source: Observable<T>,
                  createCache: (fromCache: T?, fromServer: T) -> T,
                  deserialize: (gson: Gson, json: String) -> T
    ): Observable<T> {
        val keyHash = key.md5Hex()
        // Any throw while reading or deserializing ends this step empty, so only the source's
        // value is emitted.
        val cacheObservable = Maybe.unsafeCreate<T> {
            try {
                it.onSuccess(getCache(keyHash, deserialize))
            } catch (e: Throwable) {
                it.onComplete()
            }
        }.toObservable()
        // Captured once per cache call, so all subscriptions to the returned Observable share
        // these two variables.
        var fromCache: T? = null
        var fromServer: T? = null
        // concat subscribes to the source only after the cache step finishes, so a cached value
        // comes first.
        return Observable.concat(cacheObservable
                .doOnNext {
                    fromCache = it
                }, source.doOnNext {
            fromServer = it
        })
                .doOnComplete {
                    try {
                        // the cached value may be absent; the server value must be present
                        val cache = createCache(fromCache, fromServer!!)
                        memoryCache[keyHash] = cache
                        val json = gson.toJson(cache)
                        synchronized(getLock(keyHash)) {
                            val file = getCacheFile(keyHash)
                            file.writeText(json)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
    }

    /**
     * The default merge keeps only the server value; the reified TypeToken lets Gson rebuild
     * generic types such as lists.
     */
    inline fun <reified T : Any> cache(key: String, source: Single<T>,
                  noinline createCache: (fromCache: T?, fromServer: T) -> T = { _, new -> new }): Observable<T> =
            cache(key, source.toObservable(), createCache) { gson1, json ->
                gson1.fromJson<T>(json, object : TypeToken<T>() {

                }.type)
            }

    private fun <T> getCache(keyHash: String, deserialize: (gson: Gson, json: String) -> T): T {
        return memoryCache[keyHash]?.let { it as T? } ?: run {
            val json = synchronized(getLock(keyHash)) {
                val cacheFile = getCacheFile(keyHash)
                cacheFile.readText()
            }
            return deserialize(gson, json).apply {
                memoryCache[keyHash] = this
            }
        }
    }


    /**
     * Creates the api folder and an empty file if either is missing, so the read in getCache has a
     * file on first use.
     */
    private fun getCacheFile(name: String): File {
        return context.cacheDir.resolve("api").apply {
            if (!exists()) {
                mkdir()
            }
        }.resolve(name).apply {
            if (!exists()) {
                createNewFile()
            }
        }

    }

    @Synchronized
    private fun getLock(key: String): Any {
        return lockMap[key] ?: let {
            Any().also { lockMap[key] = it }
        }
    }
}
