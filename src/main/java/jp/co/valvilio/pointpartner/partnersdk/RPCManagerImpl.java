/*
 * Answers the SDK's public calls on top of the point, barcode and token repositories and a set of
 * process-wide settings objects. The constructor copies the configuration into static fields of
 * SdkConstants, OAuthConfig, AnalyticsConfig and SmsAuthConfig, which other classes read, so it
 * must run before them. A preference flag holds the login state; barcode, point and token calls
 * check it first and then reach repositories built lazily under the instance lock. Database and
 * token work runs on one worker thread through await, which blocks that thread on a coroutine, and
 * logout callbacks return to the main thread through the handler. Each barcode fetch publishes a
 * CompletableDeferred that success, error, cancel, logout and the next fetch all complete.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl;
import jp.co.valvilio.point.data.repository.PointRepositoryImpl;
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl;
import jp.co.valvilio.point.data.repository.database.AppDatabase;
import jp.co.valvilio.point.data.repository.database.TokenServiceDao;
import jp.co.valvilio.point.model.auth.TokenData;
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo;
import jp.co.valvilio.point.security.TokenCipher;
import jp.co.valvilio.point.util.AccessTokenFlowLambda;
import jp.co.valvilio.point.util.OAuthConfig;
import jp.co.valvilio.point.util.SdkConstants;
import jp.co.valvilio.point.util.TokenManager;
import jp.co.valvilio.point.view.barcode.RPCBarcodeListener;
import jp.co.valvilio.pointpartner.partnersdk.api.points.RPCPointRequestHandler;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.TermsAndConditionListener;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCSeiyuTermsAndConditionsWebViewActivity;
import jp.co.valvilio.pointpartner.sms_auth.BuiltSmsAuthConfig;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfig;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfigBuilder;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto;
import jp.co.valvilio.sdtd.analytics.AnalyticsConfig;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The initialized SDK that apply() installs as {@link RPCManager#INSTANCE}. It hands the
 * configuration to the settings the rest of the SDK reads, and answers the public calls through
 * the repositories. The database, cipher and repositories are built on first use.
 */
public class RPCManagerImpl extends RPCManager implements RPCManager.BarcodeScreenListener {

    /**
     * Log tag of the warnings written when worker tasks fail.
     */
    private static final String TAG = "RPCManager";

    /**
     * Holds the login flag that isLoggedIn reads, along with the terms and beginner flags, for
     * every call on this instance.
     */
    public final RPCPreferenceUtilsImpl preferences;

    /**
     * Copied from the configuration once; these three never change for this instance.
     */
    private final Context context;
    private final boolean staging;
    private final boolean linkageOnly;

    /** Runs the token and database work of these calls, one task at a time, off the main thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Posts the logout callbacks back to the main thread, because the worker finishes its
     * deletions on its own thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These start as null and are built by the synchronized accessors below; logout and onFinish
     * read them directly only while they hold the instance lock.
     */
    private TokenCipher cipher;
    private TokenManager tokenManager;
    private BarcodeRepositoryImpl barcodeRepository;
    private PointRepositoryImpl pointRepository;
    private RequestQueue requestQueue;

    /** The barcode number request started last through this manager; null before the first. */
    private volatile CompletableDeferred<String> barcodeNumberDeferred;
    /**
     * Set from any thread by setLogoutListener and read on the main thread when a logout ends;
     * volatile makes the latest value visible there.
     */
    private volatile RPCLogoutListener logoutListener;
    /**
     * Holds the listener of the last showTermsAndCondition call; a later call replaces it, and
     * handleSmsAuthResult reports to whichever listener is set at that moment.
     */
    private volatile TermsAndConditionListener termsListener;

    /**
     * Writes process-wide static settings, so creating a second manager overwrites the values the
     * first one wrote.
     */
    RPCManagerImpl(Configuration configuration) {
        context = configuration.context;
        staging = configuration.staging;
        linkageOnly = configuration.linkageOnly;
        preferences = new RPCPreferenceUtilsImpl(context);

        // The barcode client is the app_id/app_key pair of the gateway calls, the app client the
        // OAuth client id; staging switches every host.
        SdkConstants.barcodeClientId = configuration.barcodeClientId;
        SdkConstants.barcodeClientSecret = configuration.barcodeClientSecret;
        SdkConstants.staging = staging;
        OAuthConfig.clientId = configuration.appClientId;
        // Set before the SMS config creates the analytics tracker, whose database follows it.
        AnalyticsConfig.instance.useStaging = staging;

        // The SMS config uses the same app id and key as the gateway calls; it must exist before
        // its device id is copied into SdkConstants on the next lines.
        SmsAuthConfigBuilder smsAuth = new SmsAuthConfigBuilder(context);
        smsAuth.appId = configuration.barcodeClientId;
        smsAuth.appKey = configuration.barcodeClientSecret;
        SmsAuthConfig.instance = new BuiltSmsAuthConfig(smsAuth);
        SdkConstants.deviceId = SmsAuthConfig.instance.getDeviceId();

        // Registers this manager with the terms screen, which is how handleSmsAuthResult gets
        // called.
        RPCSeiyuTermsAndConditionsWebViewActivity.setAuthCallback(this);
    }

    /**
     * Synchronized so that first calls arriving at the same time from the worker and a caller's
     * thread build only one cipher; the token manager, the point repository and setAccessToken
     * share it.
     */
    private synchronized TokenCipher cipher() {
        if (cipher == null) {
            cipher = new TokenCipher(context);
        }
        return cipher;
    }

    /**
     * Asks AppDatabase for its instance on every call instead of keeping a field.
     */
    private AppDatabase database() {
        return AppDatabase.Companion.getInstance(context);
    }

    /**
     * Calls cipher() while it already holds the same lock; Java monitors are reentrant, so the
     * nested call does not block.
     */
    private synchronized TokenManager tokenManager() {
        if (tokenManager == null) {
            tokenManager = new TokenManager(context, cipher(), new TokenDataRepositoryImpl());
        }
        return tokenManager;
    }

    private synchronized BarcodeRepositoryImpl barcodeRepository() {
        if (barcodeRepository == null) {
            barcodeRepository = new BarcodeRepositoryImpl(database().barcodeInfoDao());
        }
        return barcodeRepository;
    }

    /**
     * Takes the whole database plus the cipher, whereas the barcode repository gets only its DAO.
     */
    private synchronized PointRepositoryImpl pointRepository() {
        if (pointRepository == null) {
            pointRepository = new PointRepositoryImpl(database(), cipher());
        }
        return pointRepository;
    }

    /**
     * Runs one suspend call to its end on the calling thread; never call it on the main thread.
     */
    private static <T> T await(Function1<? super Continuation<? super T>, ?> call)
            throws InterruptedException {
        // The lambda ignores the scope and forwards runBlocking's continuation, so the suspend
        // call resumes inside runBlocking's loop; the thread is held until a result arrives, and
        // an exception from the call is rethrown here.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.invoke(continuation));
    }

    @Override
    public Deferred<String> getBarcodeNumberDeferred() {
        // Returns null until the first fetch; after that, the deferred of the latest fetch, which
        // may already be completed.
        return barcodeNumberDeferred;
    }

    /**
     * The stored access token, decrypted; null when logged out or unreadable. Blocks the caller
     * while the worker reads the database.
     */
    @Override
    String getAccessToken() {
        // Checked first, so a logged-out caller returns at once without queuing work on the
        // worker.
        if (!isLoggedIn()) {
            return null;
        }
        try {
            // The worker is a single thread and runs tasks in the order they were submitted, so
            // this read runs after any token write or logout deletion queued earlier. get() then
            // waits for the decrypted value.
            return worker.submit(() -> RPCManagerImpl.<String>await(
                    c -> FlowKt.first(new AccessTokenFlowLambda(tokenManager()), c))).get();
        } catch (Exception e) {
            // Every failure inside the task arrives here wrapped by get(), as does an interruption
            // of the wait; it is logged and reported as null.
            Log.w(TAG, "Access token could not be read", e);
            return null;
        }
    }

    @Override
    synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(
                    new DiskBasedCache(new File(context.getCacheDir(), "rpcsdk_volley")),
                    new RPCAuthNetwork(new RPCLoggingNetwork(new BasicNetwork(new HurlStack())), context));
            requestQueue.start();
        }
        return requestQueue;
    }

    @Override
    BarcodeScreenListener getListener() {
        // The manager itself is the barcode screen's listener, so onFinish below is the method
        // that screen calls.
        return this;
    }

    /**
     * The barcode screen closed: the banner images it still waits for are not needed any more.
     */
    @Override
    public void onFinish() {
        RequestQueue queue;
        // The field is read under the lock, but cancelAll runs outside it; if no queue was ever
        // built, there is nothing to cancel.
        synchronized (this) {
            queue = requestQueue;
        }
        if (queue != null) {
            // The filter accepts every request, so everything in this queue is cancelled, not only
            // the banner images.
            queue.cancelAll(request -> true);
        }
    }

    @Override
    public void cancelGetCurrentBarcodeNumber() {
        // Tells the repository to drop its request in flight; this builds the repository if it
        // does not exist yet.
        barcodeRepository().cancelBarcodeRequest();
        // A cancelled request never calls its listeners, so its waiters are released here.
        completeBarcodeNumber(null);
    }

    /**
     * complete() on a deferred that is already completed returns false and changes nothing, so
     * when several paths complete the same deferred, the first value stays.
     */
    private void completeBarcodeNumber(String barcodeNumber) {
        CompletableDeferred<String> deferred = barcodeNumberDeferred;
        if (deferred != null) {
            deferred.complete(barcodeNumber);
        }
    }

    /**
     * Each of these reads the barcode kept in memory by the last barcode request.
     */
    @Override
    public boolean isBarcodeReady() {
        // Null and empty numbers both count as not ready, so a logged-out user always gets false.
        return !TextUtils.isEmpty(getCurrentBarcodeNumber());
    }

    @Override
    public String getCurrentBarcodeNumber() {
        if (!isLoggedIn()) {
            return null;
        }
        // Reads what the repository kept from the last fetch, without a network call; null when
        // nothing has been kept.
        BarcodeNumberInfo info = barcodeRepository().getBarcodeNumberFromRepository();
        return info == null ? null : info.getBarcodeNumber();
    }

    @Override
    public void getBarcodeNumberWithoutCache(BarcodeNumberListener listener) {
        // When logged out, this call reports through onError instead of throwing, unlike the call
        // below.
        if (!isLoggedIn()) {
            listener.onError();
            return;
        }
        fetchBarcodeNumber(listener::onSuccess, listener::onError);
    }

    @Override
    public void getCurrentBarcodeNumberWithoutCache(RPCBarcodeListener listener)
            throws RPCNotLoggedInException {
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }
        // Runs the same fetch as the call above; only the handling of a logged-out user differs.
        fetchBarcodeNumber(listener::onSuccess, listener::onError);
    }

    /**
     * Fetches a new barcode number; the listeners run on the main thread. The repository cancels
     * the previous request, so the waiters of its deferred are released first. The flag tells the
     * barcode screen to wait for this request before it reads the beginner limit.
     */
    private void fetchBarcodeNumber(Response.Listener<String> onSuccess, Runnable onError) {
        completeBarcodeNumber(null);
        // The new deferred has no parent job, and it is published before the request starts so
        // that the barcode screen awaits this request and not the previous one.
        CompletableDeferred<String> deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        barcodeNumberDeferred = deferred;
        preferences.setPartnerCallApiBeginnerJson(true);
        barcodeRepository().getBarcodeNumberWithOutCache(tokenManager(), cipher(),
                info -> {
                    deferred.complete(info.getBarcodeNumber());
                    onSuccess.onResponse(info.getBarcodeNumber());
                },
                error -> {
                    // The error object is dropped: waiters get null, and the caller only learns
                    // that the fetch failed.
                    deferred.complete(null);
                    onError.run();
                });
    }

    @Override
    public RPCPointRequest getPointInformation(RPCPointRequest.OnPointListener listener)
            throws RPCNotLoggedInException {
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }
        // The listener goes to the repository, which reports to it; the returned handle wraps that
        // same repository instance.
        pointRepository().getTotalPoint(context, listener);
        return new RPCPointRequestHandler(pointRepository());
    }

    @Override
    public RPCPointRequest getPointInformationWithoutCache(RPCPointRequest.OnPointListener listener)
            throws RPCNotLoggedInException {
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }
        // Same as above, but through the repository's uncached call.
        pointRepository().getTotalPointWithoutCache(context, listener);
        return new RPCPointRequestHandler(pointRepository());
    }

    @Override
    public boolean isLinkageOnly() {
        return linkageOnly;
    }

    @Override
    public boolean isLoggedIn() {
        // Only the stored preference flag decides; the tokens themselves are not checked.
        return preferences.isPartnerLoggedIn();
    }

    @Override
    public boolean isStaging() {
        return staging;
    }

    @Override
    public boolean isTermsAndConditionsAccepted() {
        // The terms flag is kept per user, so it is read only while a user is logged in.
        return isLoggedIn() && preferences.hasAcceptedTermsConditions();
    }

    @Override
    public Intent newBarcodeIntent(Context context) {
        // Builds the intent with the context passed in, not the manager's.
        return new Intent(context, RPCBarcodeActivity.class);
    }

    @Override
    public Intent newLoginIntent(Context context) {
        return new Intent(context, RPCInitActivity.class);
    }

    @Override
    public void logout() {
        // Only the listener registered with setLogoutListener is told.
        logout(null);
    }

    /**
     * Logs out at once, then deletes the tokens, the barcode and the points of the user off the
     * main thread and tells the given listener and the one set with setLogoutListener. The per-user
     * preferences stay under the user's hashed name for the next login.
     */
    @Override
    public void logout(RPCLogoutListener listener) {
        // Cleared first, so isLoggedIn is false at once and later barcode, point and token calls
        // are refused even before the deletion runs.
        preferences.setPartnerLoggedIn(false);
        // Only repositories that already exist are cancelled; reading the fields under the lock
        // avoids building them just to cancel them.
        synchronized (this) {
            if (barcodeRepository != null) {
                barcodeRepository.cancelBarcodeRequest();
            }
            if (pointRepository != null) {
                pointRepository.cancelPointRequest();
            }
        }
        // Releases the waiters of a barcode request with null, because the cancelled request will
        // not report.
        completeBarcodeNumber(null);
        // The deletions run on the worker in the order token, barcode, points, inside one try
        // block; a failure skips the deletions after it, but the listeners are still told.
        worker.execute(() -> {
            try {
                RPCManagerImpl.<Boolean>await(
                        c -> FlowKt.first(new TokenDataRepositoryImpl().deleteToken(database()), c));
                await(c -> barcodeRepository().deleteBarcodeInfo(c));
                await(c -> pointRepository().deletePointInfo(c));
            } catch (Exception e) {
                Log.w(TAG, "Logout could not delete the stored data", e);
            }
            // Both listeners run on the main thread, the given one first, and either may be null.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onLogout();
                }
                RPCLogoutListener registered = logoutListener;
                if (registered != null) {
                    registered.onLogout();
                }
            });
        });
    }

    @Override
    public void setLogoutListener(RPCLogoutListener listener) {
        // Replaces any previous listener; passing null means no registered listener is told.
        logoutListener = listener;
    }

    /**
     * Replaces the stored access token of the logged-in user, whose name becomes the key of the
     * per-user preferences.
     */
    @Override
    public void setAccessToken(String username, String rawAccessToken)
            throws RPCNotLoggedInException {
        if (!isLoggedIn()) {
            throw new RPCNotLoggedInException();
        }
        // The name is hashed on the caller's thread before the write is queued, so the per-user
        // preferences switch to this user at once, even though the token is written later.
        RPCPreferenceUtilsImpl.setHashedUsername(TokenManager.Companion.sha256Hex(username));
        // The method returns without waiting; because the worker runs tasks in order, a
        // getAccessToken submitted later reads the new token.
        worker.execute(() -> {
            try {
                TokenServiceDao dao = database().tokenServiceDao();
                TokenData stored = dao.getToken();
                // Without a stored row, a new TokenData is made whose other fields are null; with
                // one, only its access token is replaced and its other fields are kept.
                TokenData token = stored != null ? stored
                        : new TokenData(1, null, null, null, null, null, null, null);
                // Encrypted with the same cipher instance the token manager was built with.
                token.setAccessToken(cipher().encrypt(rawAccessToken));
                // insertTokenData is a suspend DAO call, so await holds the worker until the row
                // is written.
                await(c -> dao.insertTokenData(token, c));
            } catch (Exception e) {
                Log.w(TAG, "Access token could not be stored", e);
            }
        });
    }

    /**
     * Opens the partner-store terms; their outcome reaches the listener through
     * handleSmsAuthResult.
     */
    @Override
    public void showTermsAndCondition(Context context, TermsAndConditionListener listener) {
        // Stored before the screen starts, so a result arriving at any later time finds it.
        termsListener = listener;
        Intent intent = new Intent(context, RPCSeiyuTermsAndConditionsWebViewActivity.class);
        // Without FLAG_ACTIVITY_NEW_TASK, a context that is not an Activity, such as the
        // application context, cannot start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by the partner-store terms screen with the outcome of the terms and the SMS check.
     */
    public void handleSmsAuthResult(SmsAuthDto result) {
        // Read once into a local so that a replacement on another thread cannot change the
        // listener between the null check and the call.
        TermsAndConditionListener listener = termsListener;
        if (listener != null) {
            listener.onResult(result.getResultStatus(), result.getAuthStatus());
        }
    }
}
