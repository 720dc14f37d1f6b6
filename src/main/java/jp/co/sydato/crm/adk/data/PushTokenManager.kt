/*
 * Keeps the device's Firebase messaging token registration in step with the user's notification
 * setting, persisting state in the private "firebase" preferences. Setting isNotificationEnabled
 * pushes a new-token or delete-token action into a BehaviorSubject. The pipeline built in init
 * records that action as running_action, then fetches and uploads the token or deletes it,
 * retrying every 10 seconds on failure. On success the running action is cleared, so a restart
 * that still finds it set replays it.
 */
package jp.co.sydato.crm.adk.data

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.util.rx.observeOnMain
import java.util.concurrent.TimeUnit

class PushTokenManager(
    context: Context,
    private val firebaseMessaging: FirebaseMessaging,
    private val accountService: AccountService
) {
    private val prefs = context.getSharedPreferences("firebase", Context.MODE_PRIVATE)

    // プッシュ通知の設定状態を保持
    private var notificationEnabled: Boolean
    /**
     * Carries action names, not tokens; distinctUntilChanged downstream drops the same action
     * arriving twice in a row.
     */
    private val tokenSubject = BehaviorSubject.create<String>()

    /**
     * Persisted so that an unfinished action outlives the process and is replayed from init.
     */
    private var runningAction: String
        get() = prefs.getString("running_action", "")!!
        set(value) = prefs.edit().putString("running_action", value).apply()

    private fun trackAction(action: String) {
        runningAction = action
    }

    // 通知ダイアログを表示した時間
    private var dialogShowTime: Long
    var isNotificationEnabled: Boolean
        get() = notificationEnabled
        set(value) {
            // Setting the current value again skips both the preference write and the action.
            if (value == notificationEnabled) return
            notificationEnabled = value
            prefs.edit().putBoolean("notification_enabled", value).apply()
            tokenSubject.onNext(if (value) ACTION_NEW_TOKEN else ACTION_DELETE_TOKEN)
        }

    private var userDenied: Boolean

    // 通知ダイアログで許可を拒否したかどうか
    var isUserDenied: Boolean
        get() = userDenied
        set(value) {
            userDenied = value
            prefs.edit().putBoolean(USER_DENIED, value).apply()
        }

    /**
     * Wraps the Firebase Task in a Single; a failed task emits a plain RuntimeException, which
     * requestToken's retryWhen turns into a retry. A token equal to the stored pref_token becomes
     * "" and is not uploaded.
     */
    private fun issueNewToken() = Single.create<String> { emitter ->
            firebaseMessaging.token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    emitter.onSuccess(task.result!!)
                } else {
                    emitter.onError(RuntimeException())
                }
            }
        }.map { if (it != prefs.getString("pref_token", "")) it else "" } // トークンの更新なしの場合サーバーに送らない
        .flatMap { if (it != "") uploadToken(it) else Single.just(it) }

    /**
     * pref_token is written only after the upload completes, so a failed upload leaves the old
     * value and the next attempt compares against it again.
     */
    private fun uploadToken(token: String): Single<String> {
        return accountService.uploadDeviceToken(token)
            .toSingleDefault(token)
            .doOnSuccess { prefs.edit().putString("pref_token", token).apply() }
            .subscribeOn(Schedulers.io())
    }

    // 失敗時は10秒後に再試行する
    private fun requestToken() = issueNewToken()
        .retryWhen { it.delay(10, TimeUnit.SECONDS) }
        .toObservable()

    /**
     * Emits an empty string once the delete call returns; the init subscriber uses any emission
     * only to clear the running action.
     */
    private fun cancelToken() = Completable.fromAction { firebaseMessaging.deleteToken() }
        .toSingleDefault("")
        .subscribeOn(Schedulers.io())
        .retryWhen { it.delay(10, TimeUnit.SECONDS) }
        .toObservable()

    var notificationDialogShownTime : Long
        get() = dialogShowTime
        set(value) {
            dialogShowTime = value
            prefs.edit().putLong(DIALOG_SHOWN_TIME, value).apply()
        }

    /**
     * The backing fields have no initialisers, so they must be assigned here from preferences
     * before any property reads them.
     */
    init {
        notificationEnabled = prefs.getBoolean("notification_enabled", false)
        dialogShowTime = prefs.getLong(DIALOG_SHOWN_TIME, 0)
        userDenied = prefs.getBoolean(USER_DENIED, false)

        // retryWhen resubscribes on every error, so token failures do not end this stream.
        tokenSubject.distinctUntilChanged()
            .doOnNext(::trackAction)
            .switchMap {
                // switchMap disposes an in-flight request or delete when the other action arrives;
                // for example, turning notifications off mid-upload stops that retry loop.
                if (it == ACTION_NEW_TOKEN) requestToken() else cancelToken()
            }
            .observeOnMain()
            .subscribeBy(
                onError = { },
                onNext = { trackAction("") }
            )
        // Replays an action that a previous run left unfinished, either new_token or delete_token.
        if (runningAction.isNotEmpty()) tokenSubject.onNext(runningAction)
    }

    companion object {
        private const val ACTION_DELETE_TOKEN = "delete_token"
        private const val ACTION_NEW_TOKEN = "new_token"
        private const val DIALOG_SHOWN_TIME = "notification_dialog_show_time"
        private const val USER_DENIED = "PREF_NOTIFICATION_USER_DENIED"
    }
}
