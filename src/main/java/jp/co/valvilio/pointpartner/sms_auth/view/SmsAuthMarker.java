/*
 * An empty interface that declares no methods, so implementing it requires nothing.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

public interface SmsAuthMarker {
}
