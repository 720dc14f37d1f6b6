package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Methods to interact with RPC shared preferences.
 *
 */

public interface RPCPreferenceUtils {
    /**
     * Checks if the partner is logged in.
     *
     * @return True if the partner is logged in.
     */
    public boolean isPartnerLoggedIn();
}
