package jp.co.valvilio.pointpartner.sms_auth.view;

/**
 * PIN入力の完了を通知するためのインタフェース
 */
public interface PinInputListener {
}
