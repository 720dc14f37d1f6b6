/*
 * Callback through which the manager passes on both status strings of the terms screen's
 * SmsAuthDto unchanged, in that order.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote;

/**
 * Receives the outcome of the terms screen that {@code RPCManager.showTermsAndCondition} opens:
 * the result status (e.g. "SUCCESS", "SYSTEM_ERROR") and the auth status (e.g. "AUTHENTICATED",
 * "RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED"). It may be told more than once per screen.
 */
public interface TermsAndConditionListener {

    void onResult(String resultStatus, String authStatus);
}
