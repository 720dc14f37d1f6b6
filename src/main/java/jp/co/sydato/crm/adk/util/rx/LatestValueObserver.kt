/*
 * Forwards source items downstream while the shared gate flag is open; otherwise it keeps only the
 * newest item in latestValue for GateObserver to flush with emitLatest. Completion is likewise
 * deferred through completed until the gate opens, while errors pass straight through.
 */
package jp.co.sydato.crm.adk.util.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.ArrayCompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class LatestValueObserver<T>(
    private val actual: Observer<in T>,
    private val emittable: AtomicBoolean,
    private val disposable: ArrayCompositeDisposable
) : Observer<T> {
    /**
     * Holds at most one item. With the gate closed, items 1, 2 and 3 leave only 3, and emitLatest
     * clears the field so that item is sent once.
     */
    private val latestValue = AtomicReference<T?>()
    val completed = AtomicBoolean()

    override fun onSubscribe(d: Disposable) {
        disposable.setResource(0, d)
    }

    override fun onNext(t: T & Any) {
        if (emittable.get()) {
            actual.onNext(t)
        } else {
            latestValue.set(t)
        }
    }

    override fun onError(e: Throwable) {
        try {
            // Errors are forwarded whether or not the gate is open. If the downstream throws, the
            // original error e goes to RxJavaPlugins, and both subscriptions are disposed
            // afterwards.
            actual.onError(e)
        } catch (ex: Throwable) {
            RxJavaPlugins.onError(e)
        }
        disposable.dispose()
    }

    override fun onComplete() {
        // Set first so that GateObserver can finish the stream when the gate opens later.
        completed.set(true)
        if (emittable.get()) {
            actual.onComplete()
            disposable.dispose()
        }
    }

    fun emitLatest() {
        latestValue.getAndSet(null)?.let {
            actual.onNext(it)
        }
    }
}
