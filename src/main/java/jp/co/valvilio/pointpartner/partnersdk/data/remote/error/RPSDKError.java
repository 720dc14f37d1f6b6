/*
 * Each constant's name is its code, so name() gives the code's string form.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote.error;

/**
 * SDK error codes that network failures are mapped to.
 */
public enum RPSDKError {
    RPSDKERROR_SYSTEM_ERROR,
    RPSDKERROR_NO_INTERNET_CONNECTION,
    RPSDKERROR_INVALID_TOKEN
}
