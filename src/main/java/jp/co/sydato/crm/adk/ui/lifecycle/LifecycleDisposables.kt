/*
 * Ties an Rx Disposable to a LifecycleOwner: bind either disposes at once or adds a one-shot
 * observer that disposes on destroy and then removes itself. Every other function, member or
 * extension, lands in bind and returns the same disposable, so a call can end a subscribe chain.
 */
package jp.co.sydato.crm.adk.ui.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Disposes a subscription when its owner's lifecycle is destroyed (at once when it already is).
 * The other names below hand on to [bind].
 */
object LifecycleDisposables {

    /**
     * Each call adds its own observer, so ten bound subscriptions mean ten observers until
     * destroy.
     */
    @JvmStatic
    fun bind(disposable: Disposable, owner: LifecycleOwner): Disposable {
        val lifecycle = owner.lifecycle
        // An observer added to a destroyed lifecycle would never get onDestroy, so a subscription
        // made after the activity has ended, for example, is disposed here instead.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
            return disposable
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Removed first, so the lifecycle stops holding the observer and, through it, the
                // disposable.
                owner.lifecycle.removeObserver(this)
                disposable.dispose()
            }
        })
        return disposable
    }

    @JvmStatic
    fun add(disposable: Disposable, owner: LifecycleOwner): Disposable = bind(disposable, owner)

    @JvmStatic
    fun bindToLifecycle(disposable: Disposable, owner: LifecycleOwner): Disposable = bind(disposable, owner)
}

/**
 * Top-level form for callers that don't use the extension.
 */
fun add(disposable: Disposable, owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(disposable, owner)

fun Disposable.bind(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.addTo(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.bindToLifecycle(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.disposeOnDestroy(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.track(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.disposeWith(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.untilDestroy(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.disposedBy(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.autoDispose(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

fun Disposable.destroyBy(owner: LifecycleOwner): Disposable = LifecycleDisposables.bind(this, owner)

/** Disposes when the fragment's view is destroyed. */
fun Disposable.disposeOnViewDestroy(fragment: Fragment): Disposable =
    LifecycleDisposables.bind(this, fragment.viewLifecycleOwner)
