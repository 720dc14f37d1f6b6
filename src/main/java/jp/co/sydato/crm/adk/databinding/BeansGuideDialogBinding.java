/*
 * Holds the views of the club guide dialog layout as public final fields, along with the dialog
 * object as a variable. A subclass fills the view fields through this constructor and decides how
 * setClub stores the dialog and schedules a rebind. Callers read the views directly and pass the
 * dialog in through setClub or through a variable id.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.sydato.crm.adk.ui.bean.club.BeansGuideDialog;

/**
 * Views of the club guide dialog layout plus the dialog object that receives the close click.
 */
public abstract class BeansGuideDialogBinding extends ViewDataBinding {

    public final ConstraintLayout contentLayout;

    public final TabLayout tabLayout;

    public final TextView closeButton;

    public final TextView bodyText;

    public final TextView titleText;

    public final ViewPager pager;

    /**
     * Written only by the subclass's setClub, so it stays null until a dialog is set.
     */
    protected BeansGuideDialog club;

    /**
     * Argument order must match the subclass casts; a mismatch fails with a ClassCastException
     * when a type differs, or silently swaps views when it does not.
     */
    protected BeansGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout contentLayout, TabLayout tabLayout, TextView closeButton,
        TextView bodyText, TextView titleText, ViewPager pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.closeButton = closeButton;
        this.bodyText = bodyText;
        this.titleText = titleText;
        this.pager = pager;
    }

    /**
     * The subclass reads this field only when the close button is clicked, so a null value just
     * makes the click do nothing.
     */
    public abstract void setClub(BeansGuideDialog club);

    /**
     * Returns whatever setClub last stored, without checking for pending bindings.
     */
    public BeansGuideDialog getClub() {
        return club;
    }
}
