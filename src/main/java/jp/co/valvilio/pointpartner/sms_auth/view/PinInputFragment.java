/*
 * Inflates the PIN step and wires its field to a watcher that resizes the text and toggles the
 * clear icon, plus a clear-icon touch listener. The IME send action and the confirm button both
 * hand the raw field text to the host's setPinCode. The help text gets two clickable spans, one
 * opening the help page and one returning to phone-number input. The host, captured in onAttach,
 * must be a SmsAuthActivity for these calls.
 */
package jp.co.valvilio.pointpartner.sms_auth.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

/**
 * PIN入力を行うための {@link Fragment}
 */
public class PinInputFragment extends Fragment {

  public EditText pinInput;
  public PinInputListener listener;

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_pin_input, container, false);

    // PIN入力に関する表示処理とクリア処理を設定
    this.pinInput = view.findViewById(R.id.sms_auth_edt_pin_number_input);
    this.pinInput.addTextChangedListener(new PinInputTextWatcher(this));
    this.pinInput.setOnTouchListener(new PinClearTouchListener(this));
    this.pinInput.setOnEditorActionListener((v, actionId, event) -> {
      // 確定時の処理を行う
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        ((SmsAuthActivity) listener).setPinCode(this.pinInput.getText().toString());
        return true;
      }

      return false;
    });

    // 認証コード確認ボタンを設定
    Button button = view.findViewById(R.id.sms_auth_btn_pin_number_send);
    button.setOnClickListener((view1) -> ((SmsAuthActivity) listener).setPinCode(this.pinInput.getText().toString()));

    // ヘルプリンク部分の設定
    TextView help = view.findViewById(R.id.sms_auth_txt_pin_code_help);
    // The spans cover characters 11 to 14 and 21 to 30, end exclusive, as fixed offsets into the
    // layout's help string, so editing that string moves the links; setSpan throws if the text is
    // shorter than 30.
    SpannableString helpText = new SpannableString(help.getText());
    // ヘルプリンク
    helpText.setSpan(new HelpLinkSpan(this), 11, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // 電話番号入力に戻すリンク
    helpText.setSpan(new InfoLinkSpan(this), 21, 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    help.setText(helpText);
    // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
    help.setMovementMethod(LinkMovementMethod.getInstance());

    return view;
  }

  // region ライフサイクルメソッド
  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    try {
      // インターフェースの実装クラスを取得
      listener = (PinInputListener) context;
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + PinInputListener.class.getName());
    }
  }
  // endregion
}
