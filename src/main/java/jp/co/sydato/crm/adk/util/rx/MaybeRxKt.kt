/*
 * Threading and loading-flag helpers for Maybe: subscription work goes to the given scheduler (io
 * unless another is passed), and signals are observed on the Android main thread.
 */
package jp.co.sydato.crm.adk.util.rx

import androidx.databinding.ObservableBoolean
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Maybe<T>.subscribeOnAndObserve(scheduler: Scheduler = Schedulers.io()): Maybe<T> =
    subscribeOn(scheduler).observeOnMain()

fun <T> Maybe<T>.observeOnMain(): Maybe<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * The flag is set true on subscribe and reset to false on success, empty completion, error or
 * disposal.
 */
fun <T> Maybe<T>.loadingWhileSubscribed(loading: ObservableBoolean): Maybe<T> = doFinally {
    loading.set(false)
}.doOnSubscribe { loading.set(true) }
