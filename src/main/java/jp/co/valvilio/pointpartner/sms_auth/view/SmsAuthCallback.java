package jp.co.valvilio.pointpartner.sms_auth.view;

/**
 * Host of the SMS check screens ({@link SmsAuthCompletedFragment} requires it); takes the partner
 * login state that the saved check result depends on.
 */
public interface SmsAuthCallback {
    void setPartnerLoggedIn(boolean partnerLoggedIn);
}
