/*
 * Declares the three views of the point section row on the order confirmation screen: a connect
 * button, an info text and an icon frame. Callers reach them directly, because no binding
 * expression fills them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * View references for the point section row; the layout has no binding expressions.
 */
public abstract class LayoutOrderConfirmRpcLoggedOutViewBinding extends ViewDataBinding {

        /**
         * The subclass passes 0 for the field count because nothing here is observed.
         */
        protected LayoutOrderConfirmRpcLoggedOutViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button rpcConnectButton
        , TextView rpcPointInfo
        , FrameLayout rpcPointSectionIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rpcConnectButton = rpcConnectButton;
        this.rpcPointInfo = rpcPointInfo;
        this.rpcPointSectionIcon = rpcPointSectionIcon;
    }

        /**
         * Assigned once in the constructor. The subclass passes them from slots 3, 2 and 1.
         */
        public final Button rpcConnectButton;
        public final TextView rpcPointInfo;
        public final FrameLayout rpcPointSectionIcon;
}
