package jp.co.valvilio.pointpartner.sms_auth.view;

/**
 * 電話番号入力の完了を通知するためのインタフェース
 */
public interface PhoneNumberInputListener {
}
