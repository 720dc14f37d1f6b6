/*
 * Checks that a disposable bound to a LifecycleOwner is disposed when the owner reaches DESTROYED
 * and not before, and that one bound to an owner already destroyed is disposed at once.
 */
package jp.co.sydato.crm.adk.ui.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LifecycleDisposablesTest {

    private class Owner : LifecycleOwner {
        /**
         * createUnsafe skips the main-thread check, so this plain JUnit test can move the state
         * without a looper.
         */
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun aSubscriptionLivesUntilItsOwnerIsDestroyed() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val disposable = Disposables.empty().disposeOnDestroy(owner)

        // Moving down to CREATED leaves the subscription alive.
        owner.registry.currentState = Lifecycle.State.CREATED
        assertFalse(disposable.isDisposed)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        assertTrue(disposable.isDisposed)
    }

    @Test
    fun aSubscriptionBoundToADestroyedOwnerIsDisposedAtOnce() {
        val owner = Owner().apply {
            registry.currentState = Lifecycle.State.CREATED
            // The owner passes through CREATED on its way to DESTROYED before anything is bound.
            registry.currentState = Lifecycle.State.DESTROYED
        }
        assertTrue(LifecycleDisposables.bind(Disposables.empty(), owner).isDisposed)
    }
}
