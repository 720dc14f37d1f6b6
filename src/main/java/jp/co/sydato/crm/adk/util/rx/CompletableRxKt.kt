/*
 * Threading and loading-flag helpers for Completable: work runs on the given scheduler (io by
 * default), and results arrive on the Android main thread.
 */
package jp.co.sydato.crm.adk.util.rx

import androidx.databinding.ObservableBoolean
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.subscribeOnAndObserve(scheduler: Scheduler = Schedulers.io()): Completable =
    subscribeOn(scheduler).observeOnMain()

fun Completable.observeOnMain(): Completable = observeOn(AndroidSchedulers.mainThread())

/**
 * loading becomes true on subscribe and false on completion, error or disposal.
 */
fun Completable.loadingWhileSubscribed(loading: ObservableBoolean): Completable = doFinally {
    loading.set(false)
}.doOnSubscribe { loading.set(true) }
