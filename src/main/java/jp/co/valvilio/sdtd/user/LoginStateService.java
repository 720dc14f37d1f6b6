/*
 * Reads and writes the persisted user ID and login flag.
 */
package jp.co.valvilio.sdtd.user;

interface LoginStateService {

    String getUserId();
    boolean isLoggedIn();
    void setLoggedIn(boolean value);
    void setUserId(String value);
}
