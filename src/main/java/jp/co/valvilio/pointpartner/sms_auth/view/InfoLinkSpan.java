/*
 * Styles part of the PIN help text as a blue link that sends the user back to the phone-number
 * step.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class InfoLinkSpan extends ClickableSpan {

  public final PinInputFragment fragment;

  public InfoLinkSpan(@NonNull PinInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    // フォントカラーの設定
    ds.setColor(ContextCompat.getColor(fragment.requireContext(), R.color.rpcsdk_sms_auth_blue));
  }

  /**
   * Delegates to the host's showPhoneNumberInput, so the fragment's listener must be a
   * SmsAuthActivity; no text or state is passed along.
   */
  @Override
  public void onClick(@NonNull View view) {
    // 入力画面に戻す
    ((SmsAuthActivity) fragment.listener).showPhoneNumberInput();
  }
}
