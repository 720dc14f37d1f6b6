/*
 * Declares the main screen's view fields and the activity variable for a subclass that fills them
 * from a mapped bindings array. The subclass only attaches click listeners, and those read the
 * activity field when a click happens, so setting the activity after binding still takes effect.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.main.MainActivity;
import jp.co.sydato.crm.adk.widget.AppBottomNavigationView;

/**
 * Holds the views of the main screen layout, bound by field, plus the activity variable that its
 * subclass reads when a button is clicked.
 */
public abstract class MainContentBinding extends ViewDataBinding {

    /**
     * Each view field is final and assigned once in the constructor; callers read them directly.
     */
    public final ImageView backButton;

    public final FrameLayout frameLayout;

    public final ImageView logo;

    public final ImageView menuButton;

    public final AppBottomNavigationView bottomNavigation;

    public final ConstraintLayout contentLayout;

    public final TextView titleText;

    /**
     * Null until setActivity runs; the subclass's click handlers check for null before calling
     * into it.
     */
    protected MainActivity activity;

    /**
     * Each view argument is stored as given; the subclass picks them out of the mapped bindings
     * array by index, so the argument order here must match its casts.
     */
    protected MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backButton, FrameLayout frameLayout, ImageView logo, ImageView menuButton,
        AppBottomNavigationView bottomNavigation, ConstraintLayout contentLayout,
        TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.frameLayout = frameLayout;
        this.logo = logo;
        this.menuButton = menuButton;
        this.bottomNavigation = bottomNavigation;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

    /**
     * Subclasses store the activity and schedule a rebind; click handlers read this field at click
     * time.
     */
    public abstract void setActivity(MainActivity activity);
}
