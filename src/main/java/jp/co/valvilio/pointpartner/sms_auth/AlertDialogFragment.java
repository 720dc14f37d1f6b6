package jp.co.valvilio.pointpartner.sms_auth;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.c;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class AlertDialogFragment extends c {

    public String title;
    public String message;
    public String action;

    @Override
    public final Dialog d2(Bundle bundle) {
        androidx.appcompat.app.c.a builder = new androidx.appcompat.app.c.a(B1(), R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.q(this.title)
                .h(this.message)
                .n(this.action, null);
        return builder.a();
    }

    @Override
    public final void x0(Bundle bundle) {
        super.x0(bundle);
        // Arguments are optional; without them title, message and action stay null.
        if (y() != null) {
            title = y().getString("title");
            message = y().getString("message");
            action = y().getString("action");
        }
    }
}
