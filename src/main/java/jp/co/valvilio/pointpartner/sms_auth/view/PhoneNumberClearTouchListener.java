/*
 * Clears the phone-number field when a finger lifts over the clear icon at its right edge;
 * PhoneNumberTextWatcher shows and hides that icon.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 電話番号入力をクリアするための処理を行う {@link android.view.View.OnTouchListener} 実装クラス
 */
public final class PhoneNumberClearTouchListener implements View.OnTouchListener {

  public final PhoneNumberInputFragment fragment;

  public PhoneNumberClearTouchListener(@NonNull PhoneNumberInputFragment fragment) {
    this.fragment = fragment;
  }

  // region OnTouchListener
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return false;
    }

    // 右側にクリアアイコンがなければ何もしない
    Drawable drawableRight = fragment.phoneNumberInput.getCompoundDrawables()[2];
    if (drawableRight == null) {
      return false;
    }

    // タップしたX座標がクリアアイコンに含まれるか計算する為の最大幅を計算
    int maxWidth = fragment.phoneNumberInput.getRight() - fragment.phoneNumberInput.getPaddingRight();

    // タップしたX座標がクリアアイコンに含まれるか計算する為の最小幅を計算
    int minWidth = maxWidth - drawableRight.getBounds().width();

    // タップしたX座標がクリアアイコンに含まれるか確認
    if (event.getRawX() < minWidth || event.getRawX() > maxWidth) {
      // The hit range runs from the inner right edge minus the icon width up to that edge: right
      // 1000, padding 40, icon width 60 gives 900 to 960 in raw X.
      return false;
    }

    // テキストをクリアする
    fragment.phoneNumberInput.setText("");
    // Returns false on every path, so the EditText still gets the event and handles focus and
    // cursor as usual.
    return false;
  }
  // endregion
}
