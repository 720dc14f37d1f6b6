/*
 * Emits items from source only while the latest value from other is true. While it is false, only
 * the newest item is kept, and that item is delivered when other next emits true.
 * LatestValueObserver and GateObserver share one AtomicBoolean and a two-slot disposable.
 */
package jp.co.sydato.crm.adk.util.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.internal.disposables.ArrayCompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class GatedObservable<T>(
    private val source: ObservableSource<T>,
    private val other: ObservableSource<Boolean>
) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        // Disposing the handle given downstream cancels both the source (slot 0) and the gate
        // (slot 1).
        val disposable = ArrayCompositeDisposable(2)
        observer.onSubscribe(disposable)

        // Starts false, so items that arrive before the gate's first emission are held back.
        val emittable = AtomicBoolean()
        val sourceObserver = LatestValueObserver(
            observer,
            emittable,
            disposable
        )
        source.subscribe(sourceObserver)
        val gateObserver = GateObserver(
            sourceObserver,
            emittable,
            disposable
        )

        other.subscribe(gateObserver)
    }
}
