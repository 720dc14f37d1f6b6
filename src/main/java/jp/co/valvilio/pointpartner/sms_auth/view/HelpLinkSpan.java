/*
 * Styles part of the PIN help text as a blue link and, when tapped, asks the host activity to open
 * an external help page through a view intent.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

/**
 * ヘルプリンクに関する設定を行う {@link ClickableSpan} 実装クラス
 */
public final class HelpLinkSpan extends ClickableSpan {

  public final PinInputFragment fragment;

  public HelpLinkSpan(@NonNull PinInputFragment fragment) {
    this.fragment = fragment;
  }

  // region ClickableSpan
  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    // フォントカラーの設定
    ds.setColor(ContextCompat.getColor(fragment.requireContext(), R.color.rpcsdk_sms_auth_blue));
  }

  /**
   * Starts an ACTION_VIEW intent through the host, which must be a SmsAuthActivity or the cast
   * throws ClassCastException; the fragment's listener is set in its onAttach.
   */
  @Override
  public void onClick(@NonNull View view) {
    // ヘルプリンクを開く
    ((SmsAuthActivity) fragment.listener).startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://pointcard.example/link/help/detail/000012345?scid=wi_rpc_app_sms_help_allapp")));
  }
  // endregion
}
