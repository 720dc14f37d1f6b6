/*
 * Inflates the phone-number step and wires its field to a formatting watcher and a clear-icon
 * touch listener. The IME send action and the send button both pass the field's current,
 * hyphenated text to the host's setPhoneNumber. The host is captured as the listener in onAttach,
 * which runs before onCreateView, and it must also be a SmsAuthActivity for those calls to
 * succeed.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

/**
 * 電話番号入力を行うための {@link Fragment}
 */
public class PhoneNumberInputFragment extends Fragment {

  public EditText phoneNumberInput;
  public PhoneNumberInputListener listener;

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_phone_number_input, container, false);

    // 電話番号入力に関するフォーマット処理とクリア処理を設定
    this.phoneNumberInput = view.findViewById(R.id.sms_auth_edit_phone_number_input);
    this.phoneNumberInput.addTextChangedListener(new PhoneNumberTextWatcher(this));
    this.phoneNumberInput.setOnTouchListener(new PhoneNumberClearTouchListener(this));
    // IME_ACTION_SEND is consumed by returning true; any other action returns false, so the
    // keyboard's default handling still applies.
    this.phoneNumberInput.setOnEditorActionListener((v, actionId, event) -> {
      // 確定時の処理を行う
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        ((SmsAuthActivity) listener).setPhoneNumber(this.phoneNumberInput.getText().toString());
        return true;
      }

      return false;
    });

    // 送信ボタンを設定
    Button button = view.findViewById(R.id.sms_auth_btn_phone_number_send);
    button.setOnClickListener((view1) -> ((SmsAuthActivity) listener).setPhoneNumber(this.phoneNumberInput.getText().toString()));

    return view;
  }

  // region ライフサイクルメソッド
  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    try {
      // インターフェースの実装クラスを取得
      listener = (PhoneNumberInputListener) context;
    } catch (ClassCastException e) {
      // A host that does not implement the listener fails at attach time rather than at the first
      // tap.
      throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + PhoneNumberInputListener.class.getName());
    }
  }
  // endregion
}
