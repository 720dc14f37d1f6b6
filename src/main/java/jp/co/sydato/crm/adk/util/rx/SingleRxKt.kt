/*
 * Single helpers for threading and a loading flag, plus deferSingle, which shares one in-flight
 * run among concurrent subscribers.
 */
package jp.co.sydato.crm.adk.util.rx

import androidx.databinding.ObservableBoolean
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.subscribeOnAndObserve(scheduler: Scheduler = Schedulers.io()): Single<T> =
    subscribeOn(scheduler).observeOnMain()

fun <T> Single<T>.observeOnMain(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Each CachedObservable run wraps a fresh Single from sourceFactory. Subscribers that arrive
 * during a run get its result, while one arriving after the run finishes starts a new one;
 * singleOrError turns the single item back into a Single.
 */
fun <T> deferSingle(sourceFactory: () -> SingleSource<T>): Single<T> = CachedObservable {
    Single.wrap(sourceFactory()).toObservable()
}.singleOrError()

/**
 * The flag is true on subscribe and false after success, error or disposal.
 */
fun <T> Single<T>.loadingWhileSubscribed(loading: ObservableBoolean): Single<T> =
    doFinally {
        loading.set(false)
    }.doOnSubscribe { loading.set(true) }
