/*
 * Sizes the PIN text and toggles its clear icon: each change enlarges the text and shows the icon
 * before the edit lands, and an empty result restores the smaller size.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * テキスト変化の処理を行う {@link TextWatcher} 実装クラス
 */
public final class PinInputTextWatcher implements TextWatcher {

  public final PinInputFragment fragment;

  public PinInputTextWatcher(@NonNull PinInputFragment fragment) {
    this.fragment = fragment;
  }

  // region TextWatcher
  @Override
  public void afterTextChanged(Editable s) {
    // Unlike the phone field, all four compound drawables are cleared here, so no leading icon
    // comes back, and PinClearTouchListener then finds no right icon and ignores taps.
    if (s.length() == 0) {
      // テキストサイズ（プレースホルダーに対して）を元に戻す
      fragment.pinInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);

      // クリアアイコンを外す
      fragment.pinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // テキストサイズ（プレースホルダーに対して）を少し大きくする
    fragment.pinInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);

    // 文字が入力されていたらクリアアイコンを表示する
    fragment.pinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rpcsdk_sms_auth_ic_clear, 0);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
  // endregion
}
