package jp.co.sydato.crm.adk.ui

/**
 * The view models' one-time events are [ConsumableEvent]s under this name.
 */
typealias Event<T> = ConsumableEvent<T>
