/*
 * Holds typed references to the roulette screen's views and its two binding variables, on top of
 * the data-binding base class. A concrete subclass passes every view into the constructor and
 * implements the two setters; the getters read back the protected fields, which stay null until
 * something assigns them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity;
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteViewModel;

public abstract class RouletteActivityBinding extends ViewDataBinding {

    /**
     * Bindable marks these as data-binding properties; this class never assigns them, so only
     * subclass setters fill them.
     */
    @Bindable
    protected RouletteActivity mActivity;
    @Bindable
    protected RouletteViewModel mViewModel;
    @NonNull
    public final ImageView imageWheel;
    @NonNull
    public final BeansPointBinding wheelView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView imageArrow;
    @NonNull
    public final TextView textResult;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final ImageView imageIcon;

    public final android.widget.TextView startButton;

    /**
     * Each view argument is stored once in a final field, while bindingComponent, root and
     * localFieldCount go straight to the base class constructor.
     */
    protected RouletteActivityBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView imageWheel, BeansPointBinding wheelView, RecyclerView recyclerView,
            ImageView imageArrow, TextView textResult, ConstraintLayout rootLayout, TextView textTitle,
            ImageView imageIcon
        , android.widget.TextView startButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.startButton = startButton;
        this.imageWheel = imageWheel;
        this.wheelView = wheelView;
        this.recyclerView = recyclerView;
        this.imageArrow = imageArrow;
        this.textResult = textResult;
        this.rootLayout = rootLayout;
        this.textTitle = textTitle;
        this.imageIcon = imageIcon;
    }

    public abstract void setActivity(@Nullable RouletteActivity Activity);

    public abstract void setViewModel(@Nullable RouletteViewModel ViewModel);

    /**
     * Returns the field as stored, with no null check.
     */
    public RouletteActivity getActivity() {
        return mActivity;
    }

    public RouletteViewModel getViewModel() {
        return mViewModel;
    }
}
