/*
 * Abstract binding that exposes the banner view as a final field, set once by the subclass
 * constructor; it declares no variables, so there is nothing else to bind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.widget.BannerView;

/**
 * Base for a layout whose only bound view is the banner.
 */
public abstract class BannerHeaderItemBinding extends ViewDataBinding {

    @NonNull
    public final BannerView bannerView;

    protected BannerHeaderItemBinding(Object bindingComponent, View root, int bindNum, BannerView bannerView) {
        super(bindingComponent, root, bindNum);
        this.bannerView = bannerView;
    }
}
