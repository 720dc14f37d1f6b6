/*
 * Lets one listener serve many views: each view gets its own instance with a fixed source id, and
 * a click is passed on with that id and the clicked view.
 */
package jp.co.sydato.crm.adk.generated.callback;

import android.view.View;

/**
 * The click listener the bindings create for each clickable view: it hands the click on to the
 * binding with the view's callback id.
 */
public final class ClickCallback implements View.OnClickListener {

    public interface ClickCallbackListener {
        void onClick(int sourceId, View callbackArg_0);
    }

    /**
     * Neither subtype adds methods; either can be given to the constructor.
     */
    public interface ClickListener extends ClickCallbackListener {
    }

    public interface Listener extends ClickCallbackListener {
    }

    final ClickCallbackListener mListener;
    final int mSourceId;

    public ClickCallback(ClickCallbackListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }
}
