/*
 * Connects a BaseViewModel's error and loading streams to a Fragment's screen, showing network
 * errors and a loading dialog. Each helper registers its subscription with disposeOnViewDestroy so
 * it ends with the fragment's view. Because they read context!!, they must be called while the
 * fragment is attached.
 */
package jp.co.sydato.crm.adk.util

import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.LoadingDialogConsumer
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeNullableState
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.handleNetworkErrors
import jp.co.sydato.crm.adk.ui.lifecycle.disposeOnViewDestroy
import jp.co.sydato.crm.adk.ui.showNetworkError

/**
 * [BaseViewModel] における非同期通信エラーを画面でハンドルします．
 */
fun Fragment.subscribeWithErrorHandling(viewModel: BaseViewModel, onDismiss: () -> Unit = {}) {
    observeNullableValue(viewModel.errorEvent).subscribe {
        // Both !! assertions throw if the fragment has no context or the event value is null;
        // onDismiss is handed on to the error display.
        context!!.showNetworkError(it!!.peekContent(), onDismiss)
    }.disposeOnViewDestroy(this)
}

fun Fragment.bindLoading(viewModel: BaseViewModel) {
    // Each value of viewModel.loading is passed to a LoadingDialogConsumer built from the current
    // context.
    observeBoolean(viewModel.loading).subscribe(LoadingDialogConsumer(context!!))
        .disposeOnViewDestroy(this)
}

/**
 * [BaseViewModel] のエラー状態を購読し，通信エラーをハンドルします．
 */
fun Fragment.bindProcessing(viewModel: BaseViewModel): Disposable = observeNullableState(viewModel.errorState).handleNetworkErrors(
    context!!,
    viewModel
).also { it.disposeOnViewDestroy(this) }
