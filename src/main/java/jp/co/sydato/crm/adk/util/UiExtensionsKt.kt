/*
 * Activity extensions for wiring a BaseViewModel to the screen, checking biometrics, going back,
 * in-app review, brightness, opening links and toasts. The three ViewModel helpers each turn a
 * ViewModel stream into an Rx subscription and bind it to the activity through
 * LifecycleDisposables.
 */
package jp.co.sydato.crm.adk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.disposables.Disposable
import jp.co.sydato.crm.adk.SydatoApplication
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.LoadingDialogConsumer
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeErrorEvent
import jp.co.sydato.crm.adk.ui.databinding.observeErrorState
import jp.co.sydato.crm.adk.ui.handleNetworkErrors
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.showNetworkError

/**
 * Each error event is shown with showNetworkError, which also receives func. The disposable is
 * returned so a caller can end the subscription earlier.
 */
fun AppCompatActivity.subscribeWithErrorDialog(
    viewModel: BaseViewModel,
    func: () -> Unit = {}
): Disposable {
    val disposable = viewModel.errorEvent.observeErrorEvent()
        .subscribe { showNetworkError(it, func) }
    LifecycleDisposables.bind(disposable, this)
    return disposable
}

/**
 * Every loading value goes to a LoadingDialogConsumer built with this activity and cancelable;
 * unlike the other two helpers, this one returns nothing.
 */
fun AppCompatActivity.subscribeLoading(
    viewModel: BaseViewModel,
    cancelable: Boolean = true
) {
    val disposable = viewModel.loading.observeBoolean().subscribe(LoadingDialogConsumer(this, cancelable))
    LifecycleDisposables.bind(disposable, this)
}

/**
 * The subscription comes from handleNetworkErrors, which is given the mapped errorState stream,
 * this activity and the ViewModel.
 */
fun AppCompatActivity.observeDialog(viewModel: BaseViewModel): Disposable {
    val disposable = viewModel.errorState
        .observeErrorState()
        .handleNetworkErrors(this, viewModel)

    LifecycleDisposables.bind(disposable, this)

    return disposable
}

/**
 * Asks only about strong biometrics and logs the status. Each listed code is returned unchanged,
 * and any other value is logged and returned as -3.
 */
private fun checkBiometricStatus(context: Context): Int {
    val biometricManager = BiometricManager.from(context)

    return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
        BiometricManager.BIOMETRIC_SUCCESS -> {
            Log.d("MY_APP_TAG", "App can authenticate using biometrics.")
            BiometricManager.BIOMETRIC_SUCCESS
        }
        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
            Log.e("MY_APP_TAG", "No biometric features available on this device.")
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
        }
        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
            Log.e("MY_APP_TAG", "Biometric features are currently unavailable.")
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
        }
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
            Log.e("MY_APP_TAG", "BIOMETRIC_ERROR_NONE_ENROLLED.")
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        }
        BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
            Log.e("MY_APP_TAG", "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED.")
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED
        }
        BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
            Log.e("MY_APP_TAG", "BIOMETRIC_ERROR_UNSUPPORTED.")
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED
        }
        BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
            Log.e("MY_APP_TAG", "BIOMETRIC_STATUS_UNKNOWN.")
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN
        }
        else -> {
            // Any status not covered above
            Log.e("MY_APP_TAG", "else.")
            -3
        }
    }
}

fun AppCompatActivity.canAuthenticateBiometric() = checkBiometricStatus(this)

/**
 * Unchecked cast: throws ClassCastException when the application object is not a
 * SydatoApplication.
 */
val Activity.app: SydatoApplication
    get() = application as SydatoApplication

/**
 * From API 33, going back uses onBackPressedDispatcher, which runs enabled callbacks before the
 * default behaviour; older versions call the deprecated onBackPressed.
 */
fun AppCompatActivity.goBack() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        onBackPressedDispatcher.onBackPressed()
    } else {
        onBackPressed()
    }
}

/**
 * Two asynchronous steps: fetch a ReviewInfo, then launch the review flow with it. onComplete runs
 * once on either path: after the launched flow completes, or after a failed request is logged with
 * its error code and customErrorMessage.
 */
fun Activity.requestReview(
    onComplete: (() -> Unit)? = null,
    customErrorMessage: String = ""
) {
    val manager = ReviewManagerFactory.create(this)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            val flow = manager.launchReviewFlow(this, reviewInfo)
            flow.addOnCompleteListener { onComplete?.invoke() }
        } else {
            val reviewErrorCode =
                (task.exception as ReviewException).errorCode
            Log.e("In App Review Launch Error", "$reviewErrorCode: $customErrorMessage")
            onComplete?.invoke()
        }
    }
}

/**
 * true forces full brightness for this window, and false sets -1, a negative value that returns to
 * the user's preference. Assigning window.attributes back makes the window apply the change.
 */
fun Activity.setFullScreenBrightness(value: Boolean) {
    val layout = window.attributes.apply {
        screenBrightness = if (value) 1F else -1F
    }
    window.attributes = layout
}

/**
 * Any failure, including no app able to view the URI, is printed and swallowed.
 */
fun AppCompatActivity.openUri(uri: String) {
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = Uri.parse(uri)
    }
    try {
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Same as the activity version, for fragment activities.
 */
fun FragmentActivity.openUri(uri: String) {
    // Kotlin picks the most specific receiver statically, so an AppCompatActivity, itself a
    // FragmentActivity, uses the overload above; both behave alike.
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = Uri.parse(uri)
    }
    try {
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.showToast(text: String) {
    Toast.makeText(this,text ,Toast.LENGTH_SHORT).show()
}
