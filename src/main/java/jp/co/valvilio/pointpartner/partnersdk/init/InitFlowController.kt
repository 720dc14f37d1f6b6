/*
 * Drives the end of the init flow for RPCInitActivity. It takes the result codes that the activity
 * forwards, starts the mail magazine subscription when register permission is stored, and ends
 * through finishInit. The view model and application context live in the companion so that
 * onCreate can call subscribeToMailMagazine statically, which needs a constructed controller
 * first. Subscription outcomes return through two LiveData observers bound to the owner's
 * lifecycle.
 */
package jp.co.valvilio.pointpartner.partnersdk.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import jp.co.valvilio.point.data.repository.MailMagazineRepositoryImpl
import jp.co.valvilio.point.view.mailmagazine.MailMagazineViewModel
import jp.co.valvilio.point.view.mailmagazine.MailMagazineViewModelFactory
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl

class InitFlowController(
    val preferences: RPCPreferenceUtilsImpl,
    val activity: RPCInitActivity,
    owner: RPCInitActivity
) {
    /**
     * Both observers stop with the owner's lifecycle, so values emitted after the activity is
     * destroyed are not handled.
     */
    init {
        appContext = owner.applicationContext

        mailMagazineViewModel =
            ViewModelProvider(owner, MailMagazineViewModelFactory(MailMagazineRepositoryImpl()))
                .get(MailMagazineViewModel::class.java)

        mailMagazineViewModel.subscription.observe(owner) {
            // The comparison with true makes null count as not subscribed; finishInit runs in
            // either case.
            if (it.subscribed == true) {
                preferences.setSubscribedSuccessfully(true)
            }

            finishInit()
        }

        mailMagazineViewModel.retryCount.observe(owner) { subscribeCount ->
            if (subscribeCount == 0) {
                return@observe
            }

            // Only a count of exactly 2 with no stored success subscribes again. For example, a
            // count of 1, or 2 after an earlier success, takes the else branch and ends the flow
            // as unsubscribed.
            if (subscribeCount == 2 &&
                !preferences.isSubscribedSuccessfully()
            ) {
                subscribeToMailMagazine()
            } else {
                preferences.setSubscribedSuccessfully(false)
                finishInit()
            }
        }
    }

    /**
     * Stores the terms and guide flags so a later onCreate can skip those steps, then closes the
     * activity.
     */
    fun finishInit() {
        preferences.setTermsConditionsAccepted()
        preferences.setUserGuideShown()
        activity.finish()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // terms and conditions
            1002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With permission, finishing is deferred: the observers in init call
                    // finishInit once the subscription reports back.
                    if (preferences.isRegisterPermission()) {
                        subscribeToMailMagazine()
                        return
                    } else {
                        finishInit()
                    }
                } else {
                    // Declining the terms logs out and closes without finishInit, so no accepted
                    // flag is stored.
                    RPCManager.INSTANCE.logout()
                    activity.finish()
                }
            }

            // register
            1004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK here must carry data. The register extra defaults to false,
                    // which leads to routeAfterLogin.
                    if (data!!.getBooleanExtra("register", false)) {
                        activity.startLoginFlow()
                    } else {
                        val code: String? = data.getStringExtra("code")
                        activity.routeAfterLogin()
                    }
                } else {
                    activity.finish()
                }
            }

            // user guide
            1005 -> {
                if (resultCode == Activity.RESULT_OK) {
                    activity.showProgress()
                    // Button value 1 starts the login flow; any other value, including the default
                    // 0 when the extra is absent, starts the authorization flow.
                    val button = data!!.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0)
                    if (button == 1) {
                        activity.startLoginFlow()
                    } else {
                        activity.startAuthorizationFlow()
                    }
                } else {
                    activity.finish()
                }
            }

            // login
            1006 -> {
                if (resultCode == Activity.RESULT_OK) {
                    activity.startLoginFlow()
                } else {
                    activity.finish()
                }
            }
        }
    }

    companion object {
        lateinit var appContext: Context
        lateinit var mailMagazineViewModel: MailMagazineViewModel

        /**
         * Needs an instance to have been constructed first, because both lateinit properties are
         * set only in init; otherwise access throws.
         */
        fun subscribeToMailMagazine() {
            // Runs the subscription request in the view model's scope
            mailMagazineViewModel.subscribe(appContext)
        }
    }
}
