/*
 * Holds direct references to the point history screen's back image, history list, empty-state
 * text, footer and title, plus the view model and activity the layout binds to. A concrete
 * subclass supplies both setters, and the getters read back the protected fields those setters
 * fill.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity;
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryViewModel;

public abstract class PointHistoryActivityBinding extends ViewDataBinding {
    public final ImageView backImage;
    public final RecyclerView historyList;
    public final TextView emptyText;
    public final ConstraintLayout footerLayout;
    public final TextView titleText;

    protected PointHistoryViewModel mViewModel;
    protected PointHistoryActivity mActivity;

    /**
     * The base constructor receives the binding component, root view and local field count. The
     * five views are stored in final fields, so they stay fixed for the binding's lifetime.
     */
    protected PointHistoryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage, RecyclerView historyList, TextView emptyText
        , ConstraintLayout footerLayout, TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.historyList = historyList;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
    }

    public abstract void setViewModel(PointHistoryViewModel ViewModel);
    public abstract void setActivity(PointHistoryActivity Activity);

    /**
     * Returns null until a subclass stores an activity, since the field starts at the Java
     * default.
     */
    public PointHistoryActivity getActivity() {
        return mActivity;
    }

    public PointHistoryViewModel getViewModel() {
        return mViewModel;
    }
}
