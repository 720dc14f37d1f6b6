/*
 * Watches the Boolean gate stream for GatedObservable. It writes each value into the flag shared
 * with LatestValueObserver and registers its own subscription in slot 1 of the shared disposable.
 */
package jp.co.sydato.crm.adk.util.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.ArrayCompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicBoolean

internal class GateObserver<T>(
    private val source: LatestValueObserver<T>,
    private val emittable: AtomicBoolean,
    private val disposable: ArrayCompositeDisposable
) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        disposable.setResource(1, d)
    }

    override fun onNext(t: Boolean) {
        emittable.set(t)
        // Opening the gate delivers the item held back while it was closed. If the source has
        // already completed, the deferred completion is sent now and both subscriptions are
        // disposed.
        if (t) {
            source.emitLatest()
            if (source.completed.get()) {
                source.onComplete()
                disposable.dispose()
            }
        }
    }

    override fun onError(e: Throwable) {
        // Gate errors and gate completion never reach the downstream observer; they only tear down
        // both subscriptions.
        disposable.dispose()
        RxJavaPlugins.onError(e)
    }

    override fun onComplete() {
        disposable.dispose()
    }
}
