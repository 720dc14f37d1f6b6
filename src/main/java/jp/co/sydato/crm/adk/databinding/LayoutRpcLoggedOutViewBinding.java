/*
 * Abstract base holding the seven views of the logged-out point section; it binds no variables.
 * The subclass casts each view out of its bindings array and passes it to the constructor. Every
 * field is final, so the view references are fixed at construction.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the point section layout binding; all seven views are final and fixed at construction.
 */
public abstract class LayoutRpcLoggedOutViewBinding extends ViewDataBinding {

  /**
   * Comes from bindings slot 7, the view with id rpc_connect_now_button.
   */
  public final Button rpcConnectNowButton;

  public final TextView rpcPointInfo;

  public final TextView rpcPointInfoDisconnected;

  public final LinearLayout rpcPointSection;

  public final ImageView rpcPointSectionIcon;

  /**
   * These two spacer views are held as fields so they can be found by id, even though nothing in
   * this class reads them.
   */
  public final View space0;

  public final View space1;

  /**
   * Argument order must match the subclass call exactly, since every view after the count is
   * passed positionally.
   */
  protected LayoutRpcLoggedOutViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button rpcConnectNowButton, TextView rpcPointInfo, TextView rpcPointInfoDisconnected,
      LinearLayout rpcPointSection, ImageView rpcPointSectionIcon, View space0, View space1) {
    // The subclass passes 0 here because this layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.rpcConnectNowButton = rpcConnectNowButton;
    this.rpcPointInfo = rpcPointInfo;
    this.rpcPointInfoDisconnected = rpcPointInfoDisconnected;
    this.rpcPointSection = rpcPointSection;
    this.rpcPointSectionIcon = rpcPointSectionIcon;
    this.space0 = space0;
    this.space1 = space1;
  }
}
