/*
 * Hosts the SDK's init flow. onCreate reads stored preferences to pick the first step: finish,
 * subscribe, the terms page, login, or the first-run user guide. Each launched screen reports back
 * through an Activity Result launcher. Terms and user guide results go to InitFlowController under
 * fixed request codes, while OAuth browser results go to AuthRedirectHandler. The AppAuth service
 * is created in onCreate and disposed in onDestroy, so the flow methods may only run between the
 * two.
 */
package jp.co.valvilio.pointpartner.partnersdk.init

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import jp.co.valvilio.point.util.OAuthConfig
import jp.co.valvilio.point.view.auth.AuthRedirectHandler
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ResponseTypeValues

class RPCInitActivity : FragmentActivity() {
    private lateinit var progressView: View
    /**
     * Created in onCreate with this activity as its activity property, so calls through
     * controller.activity reach this same instance.
     */
    private lateinit var controller: InitFlowController

    private lateinit var registerLauncher: ActivityResultLauncher<Intent>
    private lateinit var termsLauncher: ActivityResultLauncher<Intent>
    private lateinit var userGuideLauncher: ActivityResultLauncher<Intent>
    private lateinit var loginLauncher: ActivityResultLauncher<Intent>
    private lateinit var authLauncher: ActivityResultLauncher<Intent>

    /**
     * Set in onCreate and read with !! by both flow methods and by onDestroy.
     */
    private var authService: AuthorizationService? = null

    /**
     * Callback of registerLauncher; the controller's register branch either restarts login or
     * calls routeAfterLogin.
     */
    private fun onRegisterResult(result: ActivityResult) {
        // 1004: register result
        controller.onActivityResult(1004, result.resultCode, result.data)
    }

    private fun onTermsResult(result: ActivityResult) {
        // 1002: terms and conditions result
        controller.onActivityResult(1002, result.resultCode, result.data)
    }

    /**
     * Callback of userGuideLauncher, which onCreate launches for the first-run guide; the
     * controller reads the chosen button from the result data.
     */
    private fun onPointCardResult(result: ActivityResult) {
        // 1005: user guide result
        controller.onActivityResult(1005, result.resultCode, result.data)
    }


    /**
     * The dialog is not cancelable, so its close button is the only way out, and that button also
     * finishes the activity.
     */
    private fun showNoBrowserDialog() {
        val noBrowserDialog = Dialog(this).apply {
            setContentView(R.layout.layout_no_browser_dialog)
            setCancelable(false)
        }
        noBrowserDialog.show()

        val closeButton: View = noBrowserDialog.findViewById(R.id.btn_close)
        closeButton.setOnClickListener {
            onNoBrowserCloseClicked(noBrowserDialog, it)
        }
    }

    /**
     * Callback of loginLauncher. An OK result without an authorization code does nothing and
     * leaves the activity open; a cancel or missing data finishes it.
     */
    private fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val authIntent = AuthorizationResponse.fromIntent(result.data!!)

            // Verify that the authorization response is present
            if (authIntent != null && authIntent.authorizationCode != null) {
                AuthRedirectHandler(this, authService!!).handleAuthorizationResponse(authIntent, this)

            }
        } else {
            finish()
        }
    }


    /**
     * startLoginFlow and startAuthorizationFlow both launch through authLauncher, so this callback
     * handles either request, leaving the code exchange to AuthRedirectHandler.
     */
    private fun onAuthResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val authIntent = AuthorizationResponse.fromIntent(result.data!!)

            // Verify that the authorization response is present
            if (authIntent != null && authIntent.authorizationCode != null) {
                AuthRedirectHandler(this, authService!!).handleAuthorizationResponse(authIntent, this)
            }
        } else {
            finish()
        }
    }


    private fun onNoBrowserCloseClicked(noBrowserDialog: Dialog, view: View?) {
        noBrowserDialog.dismiss()
        finish()
    }

    /**
     * Any dismissal of the error dialog, by OK or otherwise, restarts the login flow. The user
     * stays in the flow until login succeeds or a cancelled browser result finishes the activity.
     */
    private fun onConnectionErrorDismissed(di: DialogInterface) {
        controller.activity.startLoginFlow()
    }

    /**
     * Builds a code-flow request against the authorize configuration; on staging the scope list
     * has one extra entry. The login prompt value asks the server to show its login screen even
     * when a session exists. An ActivityNotFoundException means no app could open the request, and
     * then the no-browser dialog is shown.
     */
    fun startAuthorizationFlow() {
        val serviceConfiguration = authService!!
        val registerConfig = OAuthConfig.buildRegisterConfig()
        val authorizeConfig = OAuthConfig.buildAuthorizeConfig()
        try {
            val authRequest =
                AuthorizationRequest.Builder(
                    authorizeConfig,
                    OAuthConfig.clientId,
                    ResponseTypeValues.CODE,
                    Uri.parse(OAuthConfig.redirectUri())
                ).apply {
                    setScope(
                        if (RPCManager.INSTANCE.isStaging()) {
                            "point_partner_barcode point_partner_mail_magazine point_partner_content v4-simpleget-rtoken openid profile email"
                        } else {
                            "point_partner_barcode point_partner_mail_magazine v4-simpleget-rtoken openid profile email"
                        }
                    )
                    setPrompt("login")
                }.build()
            val authLoginIntent = serviceConfiguration.getAuthorizationRequestIntent(authRequest)
            authLauncher.launch(authLoginIntent)
        } catch (ex: ActivityNotFoundException) {
            showNoBrowserDialog()
        }
    }

    /**
     * Nothing is shown once the activity is finishing, and in that case the dismiss-driven login
     * retry does not happen either.
     */
    fun showConnectionErrorDialog() {
        if (!isFinishing) {
            androidx.appcompat.app.AlertDialog.Builder(
                this,
                R.style.RPCSDKTheme_Dialog_Alert
            )
                .setMessage(R.string.rpcsdk_connot_connext_message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener {
                    onConnectionErrorDismissed(it)
                }
                .show()
        }
    }

    /**
     * Same request shape as startAuthorizationFlow, but built on the register configuration and
     * without a prompt value. Its result also arrives in onAuthResult.
     */
    fun startLoginFlow() {
        val serviceConfiguration = authService!!

        val registerConfig = OAuthConfig.buildRegisterConfig()
        val userAuthconfig = OAuthConfig.buildAuthorizeConfig()
        try {
            val authRequest =
                AuthorizationRequest.Builder(
                    registerConfig,
                    OAuthConfig.clientId,
                    ResponseTypeValues.CODE,
                    Uri.parse(OAuthConfig.redirectUri())
                ).apply {
                    setScope(
                        if (RPCManager.INSTANCE.isStaging()) {
                            "point_partner_barcode point_partner_mail_magazine point_partner_content v4-simpleget-rtoken openid profile email"
                        } else {
                            "point_partner_barcode point_partner_mail_magazine v4-simpleget-rtoken openid profile email"
                        }
                    )
                }.build()
            val authLoginIntent = serviceConfiguration.getAuthorizationRequestIntent(authRequest)
            authLauncher.launch(authLoginIntent)
        } catch (ex: ActivityNotFoundException) {
            showNoBrowserDialog()
        }
    }

    fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    /**
     * The result comes back through onTermsResult under code 1002, where acceptance continues the
     * flow and refusal logs out.
     */
    fun openTermsAndConditions() {
        termsLauncher.launch(
            Intent(
                this,
                RPCTermsAndConditionsRPCWebViewActivity::class.java
            )

        )
    }

    /**
     * All five launchers are registered here because the Activity Result API requires registration
     * before the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rpcsdk_activity_init)
        progressView = findViewById(R.id.rpcsdk_init_progress)

        val preferences = RPCPreferenceUtilsImpl(applicationContext)
        authService = AuthorizationService(this)
        // The controller must exist before the branch below, since its init sets the companion
        // state that subscribeToMailMagazine reads.
        controller = InitFlowController(preferences, this, this)
        registerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onRegisterResult(it) }
        termsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onTermsResult(it) }
        userGuideLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPointCardResult(it) }
        loginLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onLoginResult(it) }
        authLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onAuthResult(it) }

        // Runs only on first creation. After recreation, pending results go to the re-registered
        // callbacks instead of restarting the flow.
        if (savedInstanceState == null) {
            with(controller) {
                // Some cases: logged in, terms accepted, register permission and not linkage-only
                // subscribes and waits for the observers. Logged in without accepted terms opens
                // the terms page. Logged out with the guide already seen goes straight to login.
                if (preferences.isPartnerLoggedIn() && preferences.hasAcceptedTermsConditions()) {
                    // 100% good to go, no need to display any Activity

                    if (preferences.isRegisterPermission() && !RPCManager.INSTANCE.isLinkageOnly()) {
                        InitFlowController.subscribeToMailMagazine()
                    } else {
                        finishInit()
                    }

                } else if (preferences.isPartnerLoggedIn()) {
                    // Partner logged in but need to show T&C
                    activity.progressView.visibility = View.VISIBLE
                    activity.openTermsAndConditions()
                } else if (preferences.isUserGuideShown()) {
                    // Not logged in but the user guide was already shown
                    activity.progressView.visibility = View.VISIBLE
                    activity.startLoginFlow()
                } else {
                    // Need to show the first run user guide
                    activity.userGuideLauncher.launch(
                        Intent(
                            activity,
                            RPCUserGuideActivity::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Launchers are unregistered and the AppAuth service is released; authService must still be
     * set at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerLauncher.unregister()
        termsLauncher.unregister()
        userGuideLauncher.unregister()
        loginLauncher.unregister()
        authLauncher.unregister()
        authService!!.dispose()
    }

    /**
     * Routes to the next step once the partner login has finished.
     */
    fun routeAfterLogin() {
        val preferences = RPCPreferenceUtilsImpl(this)
        // Logged in with accepted terms finishes without calling finishInit, and logged in without
        // them opens the terms page. Not logged in shows the connection error dialog, whose
        // dismissal restarts login.
        if (preferences.isPartnerLoggedIn()) {
            if (controller.preferences.hasAcceptedTermsConditions()) {

                finish()
            } else {
                controller.activity.openTermsAndConditions()
            }
        } else {
            controller.activity.showConnectionErrorDialog()
        }
    }
}
