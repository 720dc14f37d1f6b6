/*
 * Holds every view of the order detail screen and four bound variables: an activity, a Boolean
 * flag and two view models. A concrete subclass builds the views and passes them by position to
 * the constructor, which stores each one in a public final field. The included store footer
 * arrives as its own binding object. The variables are written through the abstract setters and
 * read back by the getters here, which just return the stored field.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.ui.order.OrderDetailActivity;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;

/**
 * Base type for the order detail screen binding. Every view field is final and set once by the
 * constructor, and the four variables below are set through the abstract setters.
 */
public abstract class OrderDetailActivityBinding extends ViewDataBinding {
    /**
     * Views are public final fields, so callers use them directly, for example binding.btnBack,
     * without looking them up, and cannot replace them after construction.
     */
    public final Button btnBack;

    public final Button btnBackToHome;

    public final Button btnHistory;

    /**
     * divider and separator are typed as plain View, so only View members are available on them
     * without a cast.
     */
    public final View divider;

    public final ImageView logoImage;

    public final ImageView ivBack;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView dateText;

    public final ConstraintLayout headerLayout;

    public final LinearLayout contentLayout;

    public final TextView statusText;

    public final TextView nameText;

    public final TextView priceText;

    public final TextView countText;

    public final TextView totalText;

    /**
     * itemList and optionList are stored as RecyclerView instances; this class sets nothing on
     * them.
     */
    public final RecyclerView itemList;

    public final RecyclerView optionList;

    /**
     * This is a nested binding for an included layout, not a plain view. Reach its own views
     * through its fields.
     */
    public final LayoutOrderDetailStoreBinding footerView;

    public final View separator;

    public final TextView noteText;

    public final TextView labelText;

    public final ConstraintLayout footerLayout;

    public final TextView valueText;

    public final TextView valueText2;

    public final MaterialCardView summaryCard;

    public final TextView detailText1;

    public final TextView detailText2;

    public final TextView detailText3;

    public final TextView detailText4;

    public final TextView detailText5;

    public final TextView detailText6;

    public final TextView detailText7;

    public final TextView detailText8;

    public final TextView detailText9;

    public final TextView detailText10;

    public final TextView detailText11;

    /**
     * Protected so the concrete subclass can read these variables when it rebinds. Callers change
     * them only through the setters.
     */
    protected OrderDetailActivity activity;

    /**
     * Object fields start null, so getFlag returns null until a value is stored, and unboxing that
     * result without a check throws NullPointerException.
     */
    protected Boolean flag;

    /**
     * Both view models start null and are returned as stored by their getters.
     */
    protected RakutenPointViewModel rakutenViewModel;

    protected OrderViewModel orderViewModel;

    /**
     * The view arguments must come in exactly this order, because the subclass passes array
     * entries by position and a swap would assign views to the wrong fields. _localFieldCount goes
     * unchanged to ViewDataBinding, which sizes its observed-field tracking from it.
     */
    protected OrderDetailActivityBinding(Object _bindingComponent, View _root,
                                  int _localFieldCount, Button btnBack,
                                  Button btnBackToHome, Button btnHistory,
                                  View divider, ImageView logoImage,
                                  ImageView ivBack, TextView titleText,
                                  TextView subtitleText, TextView dateText,
                                  ConstraintLayout headerLayout, LinearLayout contentLayout,
                                  TextView statusText, TextView nameText,
                                  TextView priceText, TextView countText,
                                  TextView totalText, RecyclerView itemList,
                                  RecyclerView optionList, LayoutOrderDetailStoreBinding footerView,
                                  View separator, TextView noteText,
                                  TextView labelText, ConstraintLayout footerLayout,
                                  TextView valueText, TextView valueText2,
                                  MaterialCardView summaryCard, TextView detailText1,
                                  TextView detailText2, TextView detailText3,
                                  TextView detailText4, TextView detailText5,
                                  TextView detailText6, TextView detailText7,
                                  TextView detailText8, TextView detailText9,
                                  TextView detailText10, TextView detailText11) {
        // The superclass must be set up before the fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field must be assigned exactly once in the constructor or the class does not
        // compile, so adding a view means adding both a parameter and an assignment here.
        this.btnBack = btnBack;
        this.btnBackToHome = btnBackToHome;
        this.btnHistory = btnHistory;
        this.divider = divider;
        this.logoImage = logoImage;
        this.ivBack = ivBack;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.statusText = statusText;
        this.nameText = nameText;
        this.priceText = priceText;
        this.countText = countText;
        this.totalText = totalText;
        this.itemList = itemList;
        this.optionList = optionList;
        this.footerView = footerView;
        this.separator = separator;
        this.noteText = noteText;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
        this.valueText = valueText;
        this.valueText2 = valueText2;
        this.summaryCard = summaryCard;
        this.detailText1 = detailText1;
        this.detailText2 = detailText2;
        this.detailText3 = detailText3;
        this.detailText4 = detailText4;
        this.detailText5 = detailText5;
        this.detailText6 = detailText6;
        this.detailText7 = detailText7;
        this.detailText8 = detailText8;
        this.detailText9 = detailText9;
        this.detailText10 = detailText10;
        this.detailText11 = detailText11;
    }

    /**
     * Implementations store the value, and may schedule a rebind, which then runs on a later
     * frame.
     */
    public abstract void setActivity(OrderDetailActivity activity);

    /**
     * The boxed Boolean allows null as an "unset" state, so implementations must not unbox it
     * blindly.
     */
    public abstract void setFlag(Boolean flag);

    /**
     * getRakutenViewModel returns only what is in the protected field, so an implementation that
     * does not store vm there leaves the getter returning the earlier value.
     */
    public abstract void setRakutenViewModel(RakutenPointViewModel vm);

    /**
     * Same contract as setRakutenViewModel: getOrderViewModel reads only the orderViewModel field.
     */
    public abstract void setOrderViewModel(OrderViewModel vm);

    /**
     * Each getter returns its field as it stands, null before any value is stored, and does no
     * copying or rebinding.
     */
    public OrderDetailActivity getActivity() {
        return activity;
    }

    public Boolean getFlag() {
        return flag;
    }

    public RakutenPointViewModel getRakutenViewModel() {
        return rakutenViewModel;
    }

    public OrderViewModel getOrderViewModel() {
        return orderViewModel;
    }
}
