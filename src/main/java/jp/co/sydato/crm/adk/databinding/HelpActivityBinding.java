/*
 * Stores each view handed in by a subclass in a public final field, so code holding the binding
 * reaches the help screen's views directly. The HelpActivity reference is protected and is meant
 * to be written through the subclass's setActivity.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.sydato.crm.adk.ui.settings.HelpActivity;

/**
 * Base for the help screen binding: a logo, tab layout, titles and a ViewPager2 pager; the
 * generated subclass sets the activity.
 */
public abstract class HelpActivityBinding extends ViewDataBinding {

    public final ImageView logoImage;
    public final TabLayout tabLayout;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ViewPager2 viewPager;

    /**
     * Starts as null; only the abstract setActivity is declared to fill it.
     */
    protected HelpActivity helpActivity;

    /**
     * Each view argument is stored in the field of the same name, so a subclass must pass the
     * views in this declared order.
     */
    protected HelpActivityBinding(Object component, View root, int localFieldCount, ImageView logoImage, TabLayout tabLayout
            , ConstraintLayout rootLayout
            , TextView titleText
            , TextView subtitleText
            , ViewPager2 viewPager
    ) {
        // localFieldCount reserves observable slots for the subclass and is passed unchanged.
        super(component, root, localFieldCount);
        this.logoImage = logoImage;
        this.tabLayout = tabLayout;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.viewPager = viewPager;
    }

    public abstract void setActivity(HelpActivity HelpActivity);
}
