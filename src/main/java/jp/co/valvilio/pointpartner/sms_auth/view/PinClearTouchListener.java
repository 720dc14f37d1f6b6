/*
 * Clears the PIN field when a finger lifts over the clear icon at its right edge;
 * PinInputTextWatcher shows this icon on edits and removes it when the field empties.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * PIN入力をクリアするための処理を行う {@link android.view.View.OnTouchListener} 実装クラス
 */
public final class PinClearTouchListener implements View.OnTouchListener {

  public final PinInputFragment fragment;

  public PinClearTouchListener(@NonNull PinInputFragment fragment) {
    this.fragment = fragment;
  }

  // region OnTouchListener
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return false;
    }

    // 右側にクリアアイコンがなければ何もしない
    Drawable drawableRight = fragment.pinInput.getCompoundDrawables()[2];
    if (drawableRight == null) {
      return false;
    }

    // タップしたX座標がクリアアイコンに含まれるか計算する為の最大幅を計算
    int maxWidth = fragment.pinInput.getRight() - fragment.pinInput.getPaddingRight();

    // タップしたX座標がクリアアイコンに含まれるか計算する為の最小幅を計算
    int minWidth = maxWidth - drawableRight.getBounds().width();

    // タップしたX座標がクリアアイコンに含まれるか確認
    if (event.getRawX() < minWidth || event.getRawX() > maxWidth) {
      // The hit range runs from the inner right edge minus the icon width up to that edge: right
      // 800, padding 30, width 50 gives 720 to 770.
      return false;
    }

    // テキストをクリアする
    fragment.pinInput.setText("");
    // Never consumes the touch.
    return false;
  }
  // endregion
}
