/*
 * Base page that takes its host as the button listener when it is attached. It fails at once with
 * a message naming the interface if the host does not implement it.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the user guide pages; the hosting context must be an OnButtonClickListener.
 */
public abstract class UserGuideFragment extends Fragment implements View.OnClickListener {

    public OnButtonClickListener listener;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // Subclasses cast this listener further, to RPCUserGuideActivity, when a button is
            // pressed.
            this.listener = (OnButtonClickListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement RPCUserGuideFragment.OnButtonClickListener");
        }
    }
}
