/*
 * Turns Rx stream failures into NetworkError values and shows them to the user. For Single and
 * Observable sources, catchNetworkError writes each failure into an ObservableField as a
 * NetworkErrorEvent whose retry callback resubscribes the source. handleNetworkErrors then shows a
 * dialog, a toast or the maintenance screen for each unhandled event. postNetworkError is a
 * separate path that writes the mapped error into an ObservableReference with no retry.
 */
package jp.co.sydato.crm.adk.ui

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableField
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import jp.co.sydato.crm.adk.SydatoApplication
import jp.co.sydato.crm.adk.data.service.ApiFilterException
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.OfflineError
import jp.co.sydato.crm.adk.data.service.TimeoutError
import jp.co.sydato.crm.adk.data.service.UnknownError
import jp.co.sydato.crm.adk.ui.databinding.ObservableReference
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.maintenance.MaintenanceActivity
import jp.co.tullys.app.R
import org.reactivestreams.Publisher

/**
 * ネットワークエラーイベントの流れ
 *
 * 1. catchNetworkError でErrorをNetworkErrorにして NetworkErrorEventを発火させる
 * 2. handleNetworkErrors で流れてくるNetworkErrorEventを検知して handleRetryEvent() を実行する
 * 3. handleRetryEvent() でエラー時のダイアログを表示させる
 */

// Observable と Single で共有のリトライ処理
fun <T> catchNetworkError(
    enabled: Single<Boolean>,
    errorState: ObservableField<NetworkErrorEvent>,
    retryWhen: (((Flowable<Throwable>) -> Publisher<*>) -> T)): T = retryWhen {
    // The caller's retryWhen adapter receives a handler that maps the source's error stream to the
    // retry signal built below; T is whatever stream type that adapter returns.
    createRetrySignal(enabled, errorState, it)
}

// Single用のリトライ処理
fun <T> Single<T>.catchNetworkErrorSingle(
    enabled: Single<Boolean>,
    errorState: ObservableField<NetworkErrorEvent>
) = catchNetworkError(enabled, errorState, this::retryFlowableWith)

// Observable用のリトライ処理
@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.catchNetworkErrorMaybe(
    enabled: Single<Boolean>,
    errorState: ObservableField<NetworkErrorEvent>
) = catchNetworkError(enabled, errorState, this::retryMaybeWith)

/**
 * Each error that passes the filters raises an event. Each retry the user asks for emits on the
 * returned publisher, which retryWhen treats as the signal to resubscribe the source.
 */
private fun createRetrySignal(
    skip: Single<Boolean>,
    event: ObservableField<NetworkErrorEvent>,
    errors: Flowable<Throwable>
): Publisher<*> {
    val retry = PublishSubject.create<Unit>() // リトライ実行シグナル

    // ApiFilterException raises no event, so no retry signal ever follows it.
    errors.filter { it != ApiFilterException }
        .map { it.toNetworkErrorCause() }
        .flatMap { error ->
            if (error != OfflineError && error != TimeoutError)
                Flowable.just(error)
            else
                skip.filter { flg -> flg == false }.map { error }.toFlowable() // オンライン待ち
        }
        .subscribe { event.set(NetworkErrorEvent(it) { retry.onNext(Unit) }) } // エラーイベント発火

    // LATEST keeps only the newest pending retry signal when downstream has not requested one yet.
    return retry.toFlowable(BackpressureStrategy.LATEST)
}

// Observable で再リトライするための処理
@Suppress("UNCHECKED_CAST")
private fun <T> Observable<T>.retryMaybeWith(handler: (Flowable<Throwable>) -> Publisher<*>): Maybe<T> =
    this.retryWhen { Observable.fromPublisher(handler(it.toFlowable(BackpressureStrategy.BUFFER))) }.firstElement()

// Single で再リトライするための処理
@Suppress("UNCHECKED_CAST")
private fun <T> Single<T>.retryFlowableWith(handler: (Flowable<Throwable>) -> Publisher<*>): Single<T> =
    this.retryWhen { handler(it) }

/**
 * Maps the throwable with toNetworkErrorCause and hands the result to setReferenceValue for the
 * given reference; no retry is attached.
 */
fun postNetworkError(thr: Throwable, event: ObservableReference<Event<NetworkError>>) {
    setReferenceValue(event, thr.toNetworkErrorCause())
}

/**
 * Named differently for the JVM because this extension would otherwise compile to the same
 * postNetworkError(Throwable, ObservableReference) signature as the function above.
 */
@JvmName("postNetworkErrorTo")
fun Throwable.postNetworkError(event: ObservableReference<Event<NetworkError>>) = postNetworkError(this, event)

/**
 * A CompositeException yields the error of its first NetworkException; for example, [IOException,
 * NetworkException(TimeoutError)] gives TimeoutError. Anything with no NetworkException becomes
 * UnknownError.
 */
private fun Throwable.toNetworkErrorCause(): NetworkError = when (this) {
    is CompositeException -> this.exceptions
        .find { it is NetworkException }
        ?.let {
            (it as NetworkException).error
        }
        ?: UnknownError
    is NetworkException -> this.error
    else -> UnknownError
}

/**
 * Chooses how to show the error from its type; onRetry is used only by the timeout and offline
 * dialogs.
 */
fun Context.showNetworkError(error: NetworkError, onRetry: () -> Unit) {
    when (error) {
        is HttpError -> error.messages.joinToString("\n").let { message ->
            if (error.code == 503)
                // A 503 opens the maintenance screen with all messages joined by newlines, unless
                // that screen is already in front, so it is not opened twice.
                if ((applicationContext as SydatoApplication).currentActivity !is MaintenanceActivity)
                    startActivity(MaintenanceActivity.createIntent(message))
                else
                    null
            else if (error.messages.isNotEmpty())
                // Other HTTP errors show the joined messages as a short toast, or show nothing
                // when the list is empty.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            else
                null
        }
        // Timeout and offline errors get the same non-cancelable Retry/Cancel dialog; only the
        // message text differs.
        TimeoutError ->
            createRetryDialog(onRetry)
                .setMessage(R.string.network_timeout)
                .show()
        OfflineError ->
            createRetryDialog(onRetry)
                .setMessage(R.string.network_offline)
                .show()
        // Unknown errors are not displayed.
        UnknownError -> Unit
    }
}

/**
 * Because setCancelable is false, back presses and outside taps do not close the dialog, so the
 * user must pick a button.
 */
private fun Context.createAlertBuilder() =
    AlertDialog.Builder(this, R.style.AlertDialogTheme)
        .setCancelable(false)

/**
 * Retry runs onRetry, which for events is NetworkErrorEvent.retry. Cancel only closes the dialog,
 * so no retry signal is sent and the source stays unresubscribed.
 */
private fun Context.createRetryDialog(onRetry: () -> Unit) = createAlertBuilder()
    .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
    .setNegativeButton(R.string.cancel, null)

/**
 * NetworkErrorEvent を購読してエラーを表示する
 */
fun Observable<NetworkErrorEvent>.handleNetworkErrors(
    context: Context,
    viewModel: BaseViewModel? = null
) = onlineOrNever().subscribe { handleRetryEvent(context, viewModel, it) }

/**
 * Clears the view model's loading flag before showing the error, so a progress indicator does not
 * stay up behind the dialog.
 */
private fun handleRetryEvent(
    context: Context,
    viewModel: BaseViewModel?,
    event: NetworkErrorEvent
) {
    viewModel?.loading?.set(false)
    context.showNetworkError(event.peekContent(), event::retry)
}

// 処理済みのイベントは流さない
private fun Observable<NetworkErrorEvent>.onlineOrNever() = flatMap {
    // An event that is already handled is swallowed by mapping it to never(), which emits nothing
    // and does not complete.
    if (it.hasBeenHandled()) {
        Observable.never<NetworkErrorEvent>()
    } else {
        // For a new event, getContentIfNotHandled is called and its return value is discarded
        // before the event itself is passed on.
        it.getContentIfNotHandled()
        Observable.just(it)
    }
}
