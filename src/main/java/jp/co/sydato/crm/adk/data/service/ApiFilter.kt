/*
 * Lets a Single or Maybe for a given id run its upstream only when thirty minutes have passed
 * since the use recorded in ApiHistoryCache. The check runs at subscription. With no recorded time
 * the call is allowed, a denial emits ApiFilterException on the main thread, and success records a
 * new use.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Maybe
import io.reactivex.Single

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.util.rx.observeOnMain

/**
 * [Single]にapiFilterを設定する拡張関数
 */
fun <T> Single<T>.apiFilter(id: String, apiHistoryManager: ApiHistoryCache, alwaysAllow: Boolean = false): Single<T> {
    // Deferred so the cache is read at each subscription; alwaysAllow skips the check yet still
    // records the use.
    return Single.defer {
        if (alwaysAllow) {
            return@defer this
        }
        val lastVisitTime = apiHistoryManager.getLastUsedTime(id)
        lastVisitTime
                .map { lastTime -> isAllowed(lastTime) }
                .toSingle(true)
                .flatMap { allowed ->
                    if (allowed) {
                        this
                    } else {
                        Single.error<T>(ApiFilterException)
                                .observeOnMain()
                    }
                }
    }.doOnSuccess {
        apiHistoryManager.recordUse(id)
    }
}

/**
 * [Maybe]にapiFilterを設定する拡張関数
 */
fun <T: Any> Maybe<T>.apiFilter(id: String, apiHistoryManager: ApiHistoryCache, alwaysAllow: Boolean = false): Maybe<T> {
    return Maybe.defer {
        if (alwaysAllow) {
            return@defer this
        }
        val lastVisitTime = apiHistoryManager.getLastUsedTime(id)
        lastVisitTime
                .map { lastTime -> isAllowed(lastTime) }
                .toSingle(true)
                .flatMapMaybe { allowed ->
                    if (allowed) {
                        this
                    } else {
                        Maybe.error<T>(ApiFilterException)
                                .observeOnMain()
                    }
                }
    }.doOnEvent { data, error ->
        if (error == null) {
            // An empty completion also has a null error, so it records a use too.
            apiHistoryManager.recordUse(id)
        }
    }
}


// 前回の実行から30分以上経過していれば許可する
private fun isAllowed(lastVisitTime: Long): Boolean {
    val timeDiff = 30 * 60 * 1000
    // The gap is 1,800,000 ms and strict: a last use at 0 is allowed only once the clock passes
    // 1,800,000.
    return lastVisitTime + timeDiff < System.currentTimeMillis()
}
