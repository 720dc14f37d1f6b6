/*
 * Type aliases and small helpers over data binding observables. ObservableItemList adds replaceAll
 * to the library list, setReferenceValue wraps each value in a fresh ConsumableEvent, and
 * replaceAllItems swaps a list's whole content.
 */
package jp.co.sydato.crm.adk.ui.databinding

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import jp.co.sydato.crm.adk.ui.NetworkErrorEvent

/**
 * A view model's observable value, as the bindings read it.
 */
typealias ObservableReference<T> = ObservableField<T>

/**
 * Holds the last network error together with its retry.
 */
typealias HandledStateReference = ObservableField<NetworkErrorEvent>

/**
 * The observable list view models expose; Java bindings name it [ObservableItemList].
 */
typealias ObservableArrayList<T> = ObservableItemList<T>

/**
 * As a subclass, it has replaceAll as a real member that Java binding code can call without the
 * Kotlin extension.
 */
class ObservableItemList<T> : androidx.databinding.ObservableArrayList<T>() {
    fun replaceAll(items: Collection<T>) = replaceAllItems(items)
}

/**
 * get() returns null until the first set.
 */
fun <T> createEmptyReference(): ObservableReference<T> = ObservableField()

/**
 * Posts [value] as a new one-time event; each call notifies, even with an equal value.
 */
fun <T> ObservableReference<ConsumableEvent<T>>.setReferenceValue(value: T) = set(ConsumableEvent(value))

/**
 * JvmName keeps this from clashing with the extension above, which compiles to the same static
 * signature.
 */
@JvmName("setReferenceValueOf")
fun <T> setReferenceValue(reference: ObservableReference<ConsumableEvent<T>>, value: T) =
    reference.setReferenceValue(value)

/**
 * Replaces the whole content: observers see the old items removed, then the new ones inserted.
 */
fun <T> MutableList<T>.replaceAllItems(items: Collection<T>) {
    // copied first, so a list replaced with itself keeps its items
    val newItems = items.toList()
    clear()
    addAll(newItems)
}
