/*
 * Abstract mutable set of map entries whose final contains and remove forward to the abstract g
 * and h that subclasses supply.
 */
package kotlin.collections.builders

abstract class a<E : Map.Entry<K, V>, K, V> : kotlin.collections.AbstractMutableSet<E>() {
    /**
     * Routes through f, which is not open, so contains and f always give the same answer.
     */
    final override fun contains(element: E): Boolean {
        return f(element)
    }

    fun f(element: E): Boolean {
        return g(element)
    }

    abstract fun g(element: Map.Entry<K, V>): Boolean

    abstract fun h(element: Map.Entry<*, *>): Boolean

    final override fun remove(element: E): Boolean {
        return h(element)
    }
}
