/*
 * Wraps one value with a consumed flag so that, of several readers, only the first to call
 * getContentIfNotHandled receives it, while peekContent and hasBeenHandled read without changing
 * the flag.
 */
package jp.co.sydato.crm.adk.ui

/**
 * Wraps a value that should be handled only once.
 *
 * @param <T> The type of the data that will be wrapped.
 */
open class ConsumableEvent<out T>(private val content: T) {

    /**
     * Holds boolean flag that tracks whether the [content] has been handled
     */
    private var consumed = false

    /**
     * Returns the content on the first call and marks it handled;
     * later calls receive null to prevent duplicate delivery.
     * @return The content on the first call, null otherwise
     */
    fun getContentIfNotHandled(): T? {
        // If T is nullable and the content is null, the first call also returns null, so only
        // hasBeenHandled tells the calls apart.
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     * @return The content data
     */
    fun peekContent(): T = content

    /**
     * Returns the handled state.
     */
    fun hasBeenHandled(): Boolean = consumed
}
