/*
 * Keeps the phone-number field in a 3-4-4 hyphenated form and places the cursor after each
 * reformat. For each edit, beforeTextChanged saves the old text, onTextChanged records whether the
 * text shrank and how many characters arrived, and afterTextChanged rewrites the text with this
 * watcher detached, so its own setText cannot re-enter it. Changes also enlarge the text and show
 * the clear icon, and an empty field gets the original size and phone icon back.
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
public final class PhoneNumberTextWatcher implements TextWatcher {

  public final PhoneNumberInputFragment fragment;

  /**
   * Holds the inserted-character count from onTextChanged; the cursor gains changeCount / 4, so
   * one typed digit adds 0 and an eight-character paste adds 2.
   */
  public int changeCount;
  public String previousText;
  public boolean isDeleting;
  public int cursorPosition;

  public PhoneNumberTextWatcher(@NonNull PhoneNumberInputFragment fragment) {
    this.fragment = fragment;
  }

  // region TextWatcher
  @Override
  public void afterTextChanged(Editable s) {
    if (s.length() == 0) {
      // テキストサイズ（プレースホルダーに対して）を元に戻す
      fragment.phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);

      // クリアアイコンを外す
      fragment.phoneNumberInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rpcsdk_sms_auth_ic_phone, 0, 0, 0);
    }

    // リスナーを外す
    fragment.phoneNumberInput.removeTextChangedListener(this);

    // ナンバーのみ抜き出して、以下のルールに従ってフォーマットを適用します。
    // ・11桁を超える分は切り捨てる
    // ・3桁までは適用しない
    // ・4〜7桁は最初の3桁の後にハイフンを挿入する
    // ・8桁以上は3桁目と7桁目の後にハイフンを挿入する
    String formattedNumber = s.toString().replaceAll("[^0-9]", "").trim();
    if (formattedNumber.length() > 11) {
      formattedNumber = formattedNumber.substring(0, 11);
    }
    if (formattedNumber.length() >= 8) {
      // Example: 09012345678 becomes 090-1234-5678, twelve digits are first cut to eleven, and
      // 12345 takes the shorter branch as 123-45.
      formattedNumber = formattedNumber.substring(0, 3) + "-" + formattedNumber.substring(3, 7) + "-" + formattedNumber.substring(7);
    } else if (formattedNumber.length() >= 4) {
      formattedNumber = formattedNumber.substring(0, 3) + "-" + formattedNumber.substring(3);
    }

    // カーソルの位置を計算します。現在のカーソル位置は編集前のものなので変化量を加えます。
    cursorPosition = fragment.phoneNumberInput.getSelectionStart() + (changeCount / 4);

    // テキストを設定
    fragment.phoneNumberInput.setText(formattedNumber);

    // カーソル位置を更新、もしハイフン又は数字以外の場合は調整を行う
    if (cursorPosition > formattedNumber.length()) {
      cursorPosition = formattedNumber.length();
    } else if (cursorPosition > 0 && !Character.isDigit(formattedNumber.charAt(cursorPosition - 1))) {
      // Example: a fourth digit turns 1234 into 123-4; a cursor at 4 sits just after the hyphen,
      // so typing moves it to 5 and deleting moves it to 3.
      if (!isDeleting) {
        cursorPosition++;
      } else {
        cursorPosition--;
      }
    }

    // カーソルを更新
    fragment.phoneNumberInput.setSelection(cursorPosition);

    // リスナーを付け直す
    fragment.phoneNumberInput.addTextChangedListener(this);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // テキストサイズ（プレースホルダーに対して）を少し大きくする
    fragment.phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);

    // 文字が入力されていたらクリアアイコンを表示する
    fragment.phoneNumberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rpcsdk_sms_auth_ic_clear, 0);

    // 一文字前の入力結果を保持
    previousText = s.toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // 入力が削除されたかを判定
    isDeleting = previousText.length() > s.length();

    // 追加された文字数を記録
    changeCount = count;
  }
  // endregion
}
