/*
 * Declares the base binding for a card with two linear layouts and a nullable view model. The
 * subclass supplies the views and implements setVm, which stores rakutenVm for getVm to return.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;

/**
 * Base for the Rakuten layout. The subclass toggles the left and right layouts between visible and
 * gone, one against the other.
 */
public abstract class LayoutCardRakutenPointCardViewBinding extends ViewDataBinding {
    protected RakutenPointViewModel rakutenVm;

    /**
     * The subclass passes layoutRpcLinkCard from bindings[1] and layoutRpcUnlinkCard from bindings[2], so the
     * order here has to match.
     */
    protected LayoutCardRakutenPointCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout layoutRpcLinkCard
        , LinearLayout layoutRpcUnlinkCard
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutRpcLinkCard = layoutRpcLinkCard;
        this.layoutRpcUnlinkCard = layoutRpcUnlinkCard;
    }
    /**
     * Implementations store the model in rakutenVm and schedule a rebind that recomputes both
     * layouts' visibility.
     */
    public abstract void setVm(RakutenPointViewModel vm);
    // views
    public final LinearLayout layoutRpcLinkCard;
    public final LinearLayout layoutRpcUnlinkCard;

    @androidx.annotation.Nullable
    public RakutenPointViewModel getVm() {
        return rakutenVm;
    }
}
