/*
 * Reads and writes SDK flags and values in one private SharedPreferences file, rpcsdk_preferences.
 * The Context lives in a static field set by the constructor, so the static setters need an
 * instance to have been built first. Some keys are global. Others are scoped per user by prefixing
 * the stored hashed username, and those methods throw IllegalStateException until
 * setHashedUsername has saved a non-empty value. Writes use apply(), so they reach memory at once
 * and disk in the background.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Shared preference utils for RPC data.
 *
 */

public class RPCPreferenceUtilsImpl implements RPCPreferenceUtils {

    /**
     * Every method opens this same file in private mode.
     */
    private final static String PREF_NAME = "rpcsdk_preferences";
    private final static String KEY_RPC_LAST_API_CALL_TIME = "last_api_call_time";
    private final static String KEY_APP_UUID = "app_uuid";
    private final static String KEY_RPC_USER_GUIDE_SHOWN = ".rpc.user_guide_shown";
    /**
     * Per-user methods join a dot-leading key after the hashed username: a stored hash "abc" gives
     * "abc.rpc.terms_conditions". Several dot-leading keys, such as the user-guide and logged-in
     * keys, are used without a prefix.
     */
    private final static String KEY_RPC_TERMS_CONDITIONS = ".rpc.terms_conditions";
    /**
     * Key for the hash itself, always read and written without a prefix.
     */
    private final static String KEY_RPC_HASHED_USERNAME = "rpc.hashed_username";
    private final static String KEY_RPC_PARTNER_FIRST_DISPLAY_NEED_API_CALL = ".rpc.partner_first_display_need_api_call";
    private final static String KEY_RPC_PARTNER_LOGGED_IN = ".rpc.partner_logged_in";
    private final static String KEY_RPC_PARTNER_BEGINNER_LIMIT_POPUP_DISPLAY =
            ".rpc.partner_beginner_limit_popup_display";
    private final static String KEY_RPC_PARTNER_VERSION_UP_BEGINNER_LIMIT_POPUP_DISPLAY =
            ".rpc.partner_version_up_beginner_limit_popup_display";
    private final static String KEY_CAN_NOT_SHOW_POINTS_DO_NOT_SHOW_AGAIN =
            ".can_not_show_points_do_not_show_again";
    private final static String KEY_RPC_SUBSCRIBED_SUCCESSFULLY = ".rpc.subscribed_successfully";
    private final static String KEY_RPC_REGISTER_PERMISSION = ".rpc.register_permission";
    private final static String KEY_RPC_PARTNER_CALL_API_BEGINNER_JSON = ".rpc.partner_call_api_beginner_json";
    private final static String KEY_RPC_FOR_SYNCHRONOUS_PROCESSING = ".rpc.partner_for_synchronous_processing";
    private final static String KEY_RPC_IS_CALL_DC_API = "is_call_dc_api";
    private final static String KEY_RPC_IS_MAIL_MAGAZINE_API_DOING = "is_mail_magazine_api_doing";
    private final static String KEY_IS_THIS_DEVICE_BLACK = "is_this_device_black";

    /**
     * The 24-hour throttle window, equal to 86,400,000 ms.
     */
    private final long apiCallIntervalMillis = TimeUnit.HOURS.toMillis(24);
    /**
     * Static, so every instance and every static setter share it. Before the first constructor
     * call it is null, and the static setters fail with NullPointerException.
     */
    private static Context context;

    public RPCPreferenceUtilsImpl(Context context) {
        // Writes the shared static field, so building another instance changes the context every
        // existing instance uses.
        RPCPreferenceUtilsImpl.context = context;
    }

    /**
     * @return Time interval between calls has reached (24 hours)
     */
    public final boolean shouldCallApi() {
        long lastApiCallTime = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(
                KEY_RPC_LAST_API_CALL_TIME, 0);
        // A missing time reads as 0, so the first check returns true. A call 25 hours ago gives
        // 90,000,000 ms >= 86,400,000, which is true; 23 hours gives false.
        return System.currentTimeMillis() - lastApiCallTime >= apiCallIntervalMillis;
    }

    /**
     * Updates the last API call time and save it in shared preferences.
     */
    public final void updateLastApiCallTime() {
        // shouldCallApi never updates the timestamp, so callers must call this after a request for
        // the throttle to work.
        long time = System.currentTimeMillis();
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(
                KEY_RPC_LAST_API_CALL_TIME, time).apply();
    }

    /**
     * Get app UUID, creating and storing a random one on first use.
     */
    public final String getAppUuid() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_APP_UUID, null);
        // The UUID is generated once and saved. Later calls return the stored value, even from new
        // instances.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_APP_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Per user: false until setTermsConditionsAccepted runs for the current hashed username.
     * Nothing here clears the flag.
     */
    public final boolean hasAcceptedTermsConditions() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                getHashedUsername(context)
                        + KEY_RPC_TERMS_CONDITIONS, false);
    }

    public final void setTermsConditionsAccepted() {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(getHashedUsername(context)
                + KEY_RPC_TERMS_CONDITIONS, true);
        e.apply();
    }

    public final boolean isUserGuideShown() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_RPC_USER_GUIDE_SHOWN, false);
    }

    public final void setUserGuideShown() {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_RPC_USER_GUIDE_SHOWN, true);
        e.apply();
    }

    /**
     * A missing key and an empty string both count as unset. Throwing keeps per-user keys from
     * being written with an empty prefix that every user would share.
     */
    private static String getHashedUsername(final Context pContext) {
        final SharedPreferences sharedPrefs =
                pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs.getString(KEY_RPC_HASHED_USERNAME, "").isEmpty()) {
            throw new IllegalStateException("Hashed Username is not set yet.");
        }
        return sharedPrefs.getString(KEY_RPC_HASHED_USERNAME, "");
    }

    /**
     * Static, so it relies on a constructor having set the context. Because of apply(), reads in
     * this process see the new hash at once.
     */
    public static void setHashedUsername(final String hashedUsername) {
        final Editor editor = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_RPC_HASHED_USERNAME, hashedUsername);
        editor.apply();
    }

    /**
     * A static writer for a global flag. Its reader, isPartnerFirstDisplayNeedApiCall, is an
     * instance method with a default of false.
     */
    public static void setPartnerFirstDisplayNeedApiCall(final boolean firstDisplay) {
        final Editor editor = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_RPC_PARTNER_FIRST_DISPLAY_NEED_API_CALL, firstDisplay);
        editor.apply();
    }

    public final boolean isPartnerFirstDisplayNeedApiCall() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RPC_PARTNER_FIRST_DISPLAY_NEED_API_CALL, false);
    }

    @Override
    public boolean isPartnerLoggedIn() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_RPC_PARTNER_LOGGED_IN, false);
    }

    public final void setPartnerLoggedIn(final boolean isLoggedIn) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_RPC_PARTNER_LOGGED_IN, isLoggedIn);
        e.apply();
    }

    /**
     * Per user, with a default of false. Each hashed username has its own record of whether the
     * popup was shown.
     */
    public final boolean isBeginnerLimitPopupDisplayed() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                getHashedUsername(context)
                        + KEY_RPC_PARTNER_BEGINNER_LIMIT_POPUP_DISPLAY,
                false
        );
    }

    public final void setBeginnerLimitPopupDisplayed() {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(
                getHashedUsername(context)
                        + KEY_RPC_PARTNER_BEGINNER_LIMIT_POPUP_DISPLAY,
                true
        );
        e.apply();
    }

    /**
     * Global, unlike the beginner-limit flag above, so one record covers every user on the device.
     */
    public final boolean isVersionUpBeginnerLimitPopupDisplayed() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_RPC_PARTNER_VERSION_UP_BEGINNER_LIMIT_POPUP_DISPLAY,
                false
        );
    }

    public final void setVersionUpBeginnerLimitPopupDisplayed() {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(
                KEY_RPC_PARTNER_VERSION_UP_BEGINNER_LIMIT_POPUP_DISPLAY,
                true
        );
        e.apply();
    }

    public final boolean isPointsDoNotShowAgain() {
        // Unlike the other flags, this one defaults to true when nothing is stored for the current
        // user.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                getHashedUsername(context) +
                        KEY_CAN_NOT_SHOW_POINTS_DO_NOT_SHOW_AGAIN,
                true);
    }

    /**
     * Writes the same per-user key that isPointsDoNotShowAgain reads.
     */
    public final void setCanNotShowPointsDoNotShowAgain(boolean canNotShow) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(
                getHashedUsername(context) +
                        KEY_CAN_NOT_SHOW_POINTS_DO_NOT_SHOW_AGAIN,
                canNotShow);
        e.apply();
    }

    /**
     * Per user, with a default of false. It reads the key that setSubscribedSuccessfully writes
     * for the same hashed username.
     */
    public final boolean isSubscribedSuccessfully() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                getHashedUsername(context) +
                        KEY_RPC_SUBSCRIBED_SUCCESSFULLY,
                false
        );
    }

    public final void setSubscribedSuccessfully(final boolean isSubscribedSuccessfully) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(
                getHashedUsername(context) +
                        KEY_RPC_SUBSCRIBED_SUCCESSFULLY,
                isSubscribedSuccessfully);
        e.apply();
    }

    /**
     * Per user, with a default of false. It is paired with setRegisterPermission.
     */
    public final boolean isRegisterPermission() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                getHashedUsername(context) +
                        KEY_RPC_REGISTER_PERMISSION,
                false
        );
    }

    public final void setRegisterPermission(final boolean permission) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(
                getHashedUsername(context) +
                        KEY_RPC_REGISTER_PERMISSION,
                permission
        );
        e.apply();
    }

    /**
     * Global flag with a default of false. This method and its setter are not final, so subclasses
     * can override them.
     */
    public boolean getForSynchronousProcessing() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RPC_FOR_SYNCHRONOUS_PROCESSING, false);
    }

    public void setForSynchronousProcessing(final boolean forSynchronousProcessing) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_RPC_FOR_SYNCHRONOUS_PROCESSING, forSynchronousProcessing);
        e.apply();
    }

    /**
     * This and the other flags down to the end of the class are global and read false until their
     * setters store a value.
     */
    public final boolean isCallDcApi() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_RPC_IS_CALL_DC_API, false
        );
    }

    public final void setCallDcApi(final boolean isCallDcApi) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_RPC_IS_CALL_DC_API, isCallDcApi);
        e.apply();
    }

    public final boolean isPartnerCallApiBeginnerJson() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RPC_PARTNER_CALL_API_BEGINNER_JSON, false);
    }

    public final void setPartnerCallApiBeginnerJson(final boolean apiStatusJson) {
        final Editor editor = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_RPC_PARTNER_CALL_API_BEGINNER_JSON, apiStatusJson);
        editor.apply();
    }

    public final boolean isMailMagazineApiDoing() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_RPC_IS_MAIL_MAGAZINE_API_DOING, false
        );
    }

    public final void setMailMagazineApiDoing(final boolean isMailMagazineApiDoing) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_RPC_IS_MAIL_MAGAZINE_API_DOING, isMailMagazineApiDoing);
        e.apply();
    }

    public final boolean isThisDeviceBlack() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                KEY_IS_THIS_DEVICE_BLACK, false
        );
    }

    public final void setThisDeviceBlack(final boolean isThisDeviceBlack) {
        Editor e = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_IS_THIS_DEVICE_BLACK, isThisDeviceBlack);
        e.apply();
    }
}
