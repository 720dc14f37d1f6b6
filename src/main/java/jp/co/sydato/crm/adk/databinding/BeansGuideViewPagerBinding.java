/*
 * Gives typed access to the views of the beans_guide_view_pager layout through the data binding
 * library, exposing its indicator image; the three-argument inflate passes the library's default
 * binding component to the four-argument one.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

public abstract class BeansGuideViewPagerBinding extends ViewDataBinding {
    /**
     * Indicator view taken from the inflated layout, set once in the constructor.
     */
    public final ImageView indicatorImage;


    protected BeansGuideViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         ImageView indicatorImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicatorImage = indicatorImage;
    }

    public static BeansGuideViewPagerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BeansGuideViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // ViewDataBinding.inflateInternal inflates this layout's resource id and builds the
        // binding; root and component may be null.
        return inflateInternal(inflater, R.layout.beans_guide_view_pager, root, attachToRoot, component);
    }
}
