/*
 * The SDK's process-wide entry point. INSTANCE starts as a base RPCManager, and every one of its
 * operations throws IllegalStateException. Callers get a Configuration from initialize(context),
 * chain its setters and call apply(). apply() checks the credentials and replaces INSTANCE with an
 * RPCManagerImpl built from that configuration.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;

import jp.co.valvilio.point.view.barcode.RPCBarcodeListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.TermsAndConditionListener;

import kotlinx.coroutines.Deferred;

@SuppressWarnings("WeakerAccess")
public class RPCManager {

    /**
     * volatile, so a replacement made by apply() on one thread is seen by readers on other
     * threads. Reads before apply() get the base instance, which only throws.
     */
    public static volatile RPCManager INSTANCE = new RPCManager();

    /**
     * Always throws. The return null or false after each call in the base methods is never reached
     * and only satisfies the compiler.
     */
    private static void throwNotInitialized() {
        throw new IllegalStateException(
                "Not initialized! Forgot to call " + RPCManager.class.getName() +
                        ".initialize(...) and .apply()?");
    }

    /**
     * Only creates a builder; nothing takes effect until apply(). Each call returns a new,
     * independent Configuration.
     */
    public static Configuration initialize(Context context) {
        return new Configuration(context);
    }

    public Deferred<String> getBarcodeNumberDeferred() {throwNotInitialized();return null;}

    String getAccessToken() {throwNotInitialized();return null;}

    RequestQueue getRequestQueue() {throwNotInitialized();return null;}

    /**
     * Told by RPCBarcodeActivity each time the barcode screen closes.
     */
    interface BarcodeScreenListener {
        void onFinish();
    }

    BarcodeScreenListener getListener() {throwNotInitialized();return null;}

    public void cancelGetCurrentBarcodeNumber() {throwNotInitialized();}

    /**
     * 各種バーコードの準備に必要な処理（ネットワークアクセスなど）が終わり、バーコードの表示準備ができているかを
     *
     * @return バーコードの表示準備が整っている場合はtrue
     */
    public boolean isBarcodeReady() {throwNotInitialized();return false;}

    public void getBarcodeNumberWithoutCache(BarcodeNumberListener listener) {throwNotInitialized();}

    public String getCurrentBarcodeNumber() {throwNotInitialized();return null;}

    public void getCurrentBarcodeNumberWithoutCache(RPCBarcodeListener listener)
            throws RPCNotLoggedInException {throwNotInitialized();}

    /**
     * The base version throws IllegalStateException at once. RPCNotLoggedInException is declared
     * for the initialized manager.
     */
    public RPCPointRequest getPointInformation(RPCPointRequest.OnPointListener listener)
            throws RPCNotLoggedInException {throwNotInitialized();return null;}

    public RPCPointRequest getPointInformationWithoutCache(RPCPointRequest.OnPointListener listener)
            throws RPCNotLoggedInException {throwNotInitialized();return null;}

    public boolean isLinkageOnly() {throwNotInitialized();return false;}

    public boolean isLoggedIn() {throwNotInitialized();return false;}

    public boolean isStaging() {throwNotInitialized();return false;}

    public boolean isTermsAndConditionsAccepted() {throwNotInitialized();return false;}

    public Intent newBarcodeIntent(Context context) {throwNotInitialized();return null;}

    public Intent newLoginIntent(Context context) {throwNotInitialized();return null;}

    public void logout(RPCLogoutListener listener) {throwNotInitialized();}
    public void logout() {throwNotInitialized();}

    public void setAccessToken(String username, String rawAccessToken)
            throws RPCNotLoggedInException {throwNotInitialized();}

    public void setLogoutListener(RPCLogoutListener listener) {throwNotInitialized();}

    public void showTermsAndCondition(Context context, TermsAndConditionListener listener) {throwNotInitialized();}

    public static class Configuration {
        /**
         * Holds the application context rather than the one passed in, so a builder kept around
         * does not keep an Activity alive.
         */
        final Context context;

        /**
         * barcodeClientId, barcodeClientSecret and appClientId stay null until barcodeClient() and
         * appClient() are called. apply() rejects the configuration while any of them is null.
         */
        String barcodeClientId;

        String barcodeClientSecret;

        String appClientId;

        /**
         * ステージングへの接続・非接続を切り替えるフィールド
         */
        boolean staging = false;

        /**
         * disableSignup and linkageOnly default to false when their setters are not called.
         */
        boolean disableSignup = false;

        boolean linkageOnly = false;

        private Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration appClient(String clientId) {
            this.appClientId = clientId;
            return this;
        }

        /**
         * The flag is ignored and the builder is returned unchanged, so the call can still sit in
         * a chain.
         */
        @SuppressWarnings("unused")
        public Configuration debug(boolean enable) {
            return this;
        }

        public Configuration disableSignup(boolean disable) {
            this.disableSignup = disable;
            return this;
        }

        public Configuration linkageOnly(boolean linkageOnly) {
            this.linkageOnly = linkageOnly;
            return this;
        }

        public Configuration staging(boolean staging) {
            this.staging = staging;
            return this;
        }

        public Configuration barcodeClient(String clientId, String clientSecret) {
            this.barcodeClientId = clientId;
            this.barcodeClientSecret = clientSecret;
            return this;
        }

        /**
         * Checks run in this order: an RPCManagerImpl already in INSTANCE fails first, then
         * missing barcode credentials, then a missing app client id. For example, a builder with
         * only appClient set fails the barcode check.
         */
        public synchronized RPCManager apply() {
            // After a successful apply, every later apply() throws while INSTANCE still holds the
            // implementation.
            if(INSTANCE instanceof RPCManagerImpl) {
                throw new IllegalStateException("LoginManager already initialized!");
            }
            if (barcodeClientId == null || barcodeClientSecret == null) {
                throw new IllegalStateException(
                        "Barcode client credentials not set. Did you forget to call barcodeClient()?");
            }
            if (appClientId == null) {
                throw new IllegalStateException(
                        "Application client credentials not set. Did you forget to call appClient()?");
            }
            // The new manager is written to the volatile field before it is returned, so other
            // threads see it through INSTANCE.
            INSTANCE = new RPCManagerImpl(this);
            return INSTANCE;
        }
    }
}
