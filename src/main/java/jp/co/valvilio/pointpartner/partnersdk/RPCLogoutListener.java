/*
 * Receives the call that the manager's logout makes on the main thread after it has tried to
 * delete the stored data.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Told on the main thread once a logout has deleted the stored tokens.
 */
public interface RPCLogoutListener {

    void onLogout();
}
