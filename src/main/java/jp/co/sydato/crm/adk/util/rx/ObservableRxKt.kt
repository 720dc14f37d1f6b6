/*
 * Observable helpers for threading, error suppression, a loading flag and gating. gatedBy builds a
 * GatedObservable through RxJavaPlugins.onAssembly so that assembly hooks apply to it.
 */
package jp.co.sydato.crm.adk.util.rx

import androidx.databinding.ObservableBoolean
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.subscribeOnAndObserve(scheduler: Scheduler = Schedulers.io()): Observable<T> =
    subscribeOn(scheduler).observeOnMain()

fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Any error is replaced by never(), so the stream stops emitting but never terminates; downstream
 * sees neither onError nor onComplete.
 */
fun <T> Observable<T>.resumeOnError(): Observable<T> = onErrorResumeNext { _: Throwable ->
    Observable.never()
}

/**
 * loading stays true from subscription until termination or disposal.
 */
fun <T> Observable<T>.loadingWhileSubscribed(loading: ObservableBoolean): Observable<T> =
    doFinally {
        loading.set(false)
    }.doOnSubscribe { loading.set(true) }

/**
 * [other] の直近の emit によって、
 * この [Observable] からのemitの通過を制御する．
 */
@JvmName("loadingWhileSubscribedOf")
fun <T> loadingWhileSubscribed(observable: Observable<T>, loading: ObservableBoolean): Observable<T> =
    observable.loadingWhileSubscribed(loading)

/**
 * Example: the source emits a and then b while other last emitted false. When other emits true, b
 * is delivered, and later items pass straight through.
 */
infix fun <T> Observable<T>.gatedBy(other: Observable<Boolean>): Observable<T> =
    RxJavaPlugins.onAssembly(GatedObservable(this, other))
