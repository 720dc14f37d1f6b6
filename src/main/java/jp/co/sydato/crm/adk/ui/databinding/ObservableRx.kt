/*
 * Bridges data binding observables to RxJava. Every public function ends in observeChanges, which
 * adds a property callback on subscribe and removes it on dispose, or in observeList, which does
 * the same for list changes. Values are read from the source on each notification, not taken from
 * the callback, and null reads are dropped because Rx carries no nulls. Most names are aliases,
 * and none emits the current value unless emitOnActive is true.
 */
package jp.co.sydato.crm.adk.ui.databinding

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import androidx.databinding.ObservableLong
import io.reactivex.Observable
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import jp.co.sydato.crm.adk.ui.NetworkErrorEvent

/**
 * Emits [read] of this observable at each change (and at once with [emitOnActive]); a null read
 * emits nothing. The change callback lives as long as the subscription.
 */
private fun <S : androidx.databinding.Observable, R : Any> S.observeChanges(
    emitOnActive: Boolean,
    read: (S) -> R?
): Observable<R> = Observable.create { emitter ->
    val callback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
        // propertyId is ignored: any notification re-reads the whole value, and read is given the
        // typed receiver rather than the untyped sender.
        override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
            read(this@observeChanges)?.let(emitter::onNext)
        }
    }
    // Registered before the initial read below, so a change between subscribing and reading is not
    // lost; setCancellable removes it on dispose.
    addOnPropertyChangedCallback(callback)
    emitter.setCancellable { removeOnPropertyChangedCallback(callback) }
    // Example: an ObservableBoolean holding false, observed with emitOnActive, emits false at
    // once, then true after set(true); a second set(true) emits nothing because the field notifies
    // only on a change.
    if (emitOnActive) read(this)?.let(emitter::onNext)
}

/**
 * With the default false, a subscriber hears only of later changes.
 */
fun ObservableBoolean.observeBoolean(emitOnActive: Boolean = false): Observable<Boolean> =
    observeChanges(emitOnActive) { it.get() }

val ObservableBoolean.observeBoolean: Observable<Boolean> get() = observeBoolean()

fun observeBoolean(field: ObservableBoolean): Observable<Boolean> = field.observeBoolean()

fun ObservableBoolean.toBooleanObservable(emitOnActive: Boolean = false) = observeBoolean(emitOnActive)

fun ObservableBoolean.toObservable(emitOnActive: Boolean = false) = observeBoolean(emitOnActive)

fun ObservableInt.observeInt(emitOnActive: Boolean = false): Observable<Int> =
    observeChanges(emitOnActive) { it.get() }

fun ObservableLong.observeLong(emitOnActive: Boolean = false): Observable<Long> =
    observeChanges(emitOnActive) { it.get() }

/**
 * The field's values; nulls are skipped, as Rx carries none.
 */
fun <T : Any> ObservableField<out T?>.observeNullableValue(emitOnActive: Boolean = false): Observable<T> =
    observeChanges(emitOnActive) { it.get() }

fun <T : Any> observeNullableValue(field: ObservableField<out T?>): Observable<T> = field.observeNullableValue()

fun <T : Any> ObservableField<out T?>.observeValue(emitOnActive: Boolean = false) = observeNullableValue(emitOnActive)

fun <T : Any> ObservableField<out T?>.observeNullable(emitOnActive: Boolean = false) = observeNullableValue(emitOnActive)

fun <T : Any> ObservableField<out T?>.observeNotNull(emitOnActive: Boolean = false) = observeNullableValue(emitOnActive)

fun <T : Any> ObservableField<out T?>.toObservable(emitOnActive: Boolean = false) = observeNullableValue(emitOnActive)

fun <T : Any> ObservableField<out T?>.toValueObservable(emitOnActive: Boolean = false) = observeNullableValue(emitOnActive)

/**
 * The network error events posted to the state; [jp.co.sydato.crm.adk.ui.handleNetworkErrors]
 * skips the ones already handled.
 */
fun HandledStateReference.observeErrorState(emitOnActive: Boolean = false): Observable<NetworkErrorEvent> =
    observeNullableValue(emitOnActive)

/**
 * Like observeErrorState, it does not mark events handled, so every subscriber receives every
 * posted event.
 */
fun observeNullableState(state: HandledStateReference): Observable<NetworkErrorEvent> = state.observeErrorState()

/**
 * The content of each event not handled yet, marking it handled: each event reaches one
 * subscriber once. Null contents are skipped.
 */
fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeHandledValues(emitOnActive: Boolean = false): Observable<T> =
    observeChanges(emitOnActive) { it.get()?.getContentIfNotHandled() }

/**
 * With emitOnActive, an event posted before subscribing still reaches this subscriber when nobody
 * has taken it yet.
 */
fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeHandledStates(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeHandledErrors(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeNetworkErrors(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeErrorEvent(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

fun <T : Any> ObservableField<out ConsumableEvent<T?>>.observeFlagged(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

fun <T : Any> ObservableField<out ConsumableEvent<T?>>.toEventObservable(emitOnActive: Boolean = false) = observeHandledValues(emitOnActive)

/**
 * The list itself after each change (not a copy).
 */
fun <T> ObservableList<T>.observeList(emitOnActive: Boolean = false): Observable<List<T>> =
    Observable.create { emitter ->
        val callback = object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
            // Each kind of change emits the same list; replaceAllItems with non-empty items on a
            // non-empty list emits twice, first after clear with the list empty, then after addAll
            // with the new items.
            override fun onChanged(sender: ObservableList<T>) = emitter.onNext(sender)
            override fun onItemRangeChanged(sender: ObservableList<T>, start: Int, count: Int) = emitter.onNext(sender)
            override fun onItemRangeInserted(sender: ObservableList<T>, start: Int, count: Int) = emitter.onNext(sender)
            override fun onItemRangeMoved(sender: ObservableList<T>, from: Int, to: Int, count: Int) = emitter.onNext(sender)
            override fun onItemRangeRemoved(sender: ObservableList<T>, start: Int, count: Int) = emitter.onNext(sender)
        }
        addOnListChangedCallback(callback)
        emitter.setCancellable { removeOnListChangedCallback(callback) }
        // The list is emitted at once, even when empty.
        if (emitOnActive) emitter.onNext(this)
    }

/**
 * This form has no initial emission.
 */
fun <T> observeList(list: ObservableList<T>): Observable<List<T>> = list.observeList()
