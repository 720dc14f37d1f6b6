/*
 * Lets concurrent subscribers share one run of a lazily created source while it is active, then
 * starts a fresh run once it ends.
 */
package jp.co.sydato.crm.adk.util.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

/**
 * [CachedObservable] は [Observable] をCacheするためのクラスです．
 *
 * ソースが終了した時点で [Observable.doFinally] によりキャッシュを削除し，次の購読で再度 [sourceFactory] から生成します．
 */
class CachedObservable<T>(private val sourceFactory: () -> ObservableSource<T>) : Observable<T>() {
    @Volatile
    private var cached: Observable<T>? = null

    override fun subscribeActual(observer: Observer<in T>) {
        val source: Observable<T>
        synchronized(this) {
            if (cached == null) {
                // cache() replays items to every subscriber of this run, and doFinally clears the
                // field when the run finishes so the next subscription calls sourceFactory again.
                // The lock allows only one run to be created at a time.
                cached = wrap(sourceFactory()).doFinally { cached = null }.cache()
            }
            source = cached!!
        }
        // Subscribing outside the lock keeps the source's own work from running while the lock is
        // held.
        source.subscribe(observer)
    }
}
