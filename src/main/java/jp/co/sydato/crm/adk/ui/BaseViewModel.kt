/*
 * Base ViewModel that takes its Kodein container from the application. It collects Rx
 * subscriptions so they end with the ViewModel, and it exposes loading and error state for data
 * binding.
 */
package jp.co.sydato.crm.adk.ui

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.databinding.HandledStateReference
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import org.kodein.di.KodeinAware

/**
 * Activity、FragmentのViewModelの基底クラス
 */
abstract class BaseViewModel : ViewModel(), KodeinAware {
    override val kodein = AppKodeinModule.getApplicationKodein()

    private val disposables = CompositeDisposable()

    val loading = ObservableBoolean(false)

    val errorEvent = createEmptyReference<Event<NetworkError>>()

    val errorState = HandledStateReference()

    protected fun Disposable.addDisposable() {
        addTo(disposables)
    }

    /**
     * The JVM name differs because the extension above compiles to the same signature,
     * addDisposable(Disposable), and the two would clash.
     */
    @JvmName("addDisposableOf")
    protected fun addDisposable(disposable: Disposable) = disposable.addDisposable()

    override fun onCleared() {
        // Disposes every subscription added through either addDisposable form when the ViewModel
        // is cleared.
        disposables.dispose()
    }
}
