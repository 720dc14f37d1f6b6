package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.CardFragment;
import jp.co.sydato.crm.adk.ui.card.CardViewModel;

/**
 * Base binding for the card screen, including two included LayoutCardRakutenPointCardViewBinding instances for the
 * tab indicators.
 */
public abstract class CardFragmentBinding extends ViewDataBinding
{
    public final TextView balanceView;
    public final TextView nameView;
    public final FrameLayout progressLayout;
    public final TextView priceView;
    public final TextView dateView;
    public final TextView countView;
    public final TextView statusView;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout bodyLayout;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout emptyLayout;
    public final View dividerView;
    public final TextView messageView;
    public final ImageView iconView1;
    public final ImageView iconView2;
    public final ImageView iconView3;
    public final View dividerTop;
    public final View dividerMiddle;
    public final View dividerBottom;
    public final View dividerEnd;
    public final ConstraintLayout detailLayout;
    public final TextView labelView;
    public final TextView valueView;
    public final LayoutCardRakutenPointCardViewBinding leftTabIndicator;
    public final LayoutCardRakutenPointCardViewBinding rightTabIndicator;
    public final TextView noteView;
    public final TextView hintView;
    public final TextView linkView;
    protected CardFragment mCardHandler;
    protected CardViewModel mCardPresenter;

    /**
     * Twenty-eight views in fixed order; many share a type, so the argument order is the only
     * thing tying each field to its view.
     */
    protected CardFragmentBinding(final Object componentImporter, final View componentInfo, final int appInjector, final TextView component, final TextView component2, final FrameLayout component3, final TextView component4, final TextView component5, final TextView component6, final TextView component7, final ConstraintLayout component8, final ConstraintLayout component9, final ConstraintLayout component10, final ConstraintLayout component11, final View component12, final TextView component13, final ImageView component14, final ImageView component15, final ImageView component16, final View component17, final View component18, final View component19, final View component20, final ConstraintLayout component21, final TextView component22, final TextView component23, final LayoutCardRakutenPointCardViewBinding component24, final LayoutCardRakutenPointCardViewBinding component25, final TextView component26, final TextView component27, final TextView component28) {
        super(componentImporter, componentInfo, appInjector);
        this.balanceView = component;
        this.nameView = component2;
        this.progressLayout = component3;
        this.priceView = component4;
        this.dateView = component5;
        this.countView = component6;
        this.statusView = component7;
        this.headerLayout = component8;
        this.bodyLayout = component9;
        this.footerLayout = component10;
        this.emptyLayout = component11;
        this.dividerView = component12;
        this.messageView = component13;
        this.iconView1 = component14;
        this.iconView2 = component15;
        this.iconView3 = component16;
        this.dividerTop = component17;
        this.dividerMiddle = component18;
        this.dividerBottom = component19;
        this.dividerEnd = component20;
        this.detailLayout = component21;
        this.labelView = component22;
        this.valueView = component23;
        // Included layouts are held as their own bindings, so their views are reached through
        // these objects rather than directly.
        this.leftTabIndicator = component24;
        this.rightTabIndicator = component25;
        this.noteView = component26;
        this.hintView = component27;
        this.linkView = component28;
    }

    /**
     * The presenter and handler are separate variables; each setter is expected to trigger its own
     * rebind.
     */
    public abstract void setVm(CardViewModel vm);

    public abstract void setFragment(CardFragment fragment);

    @androidx.annotation.Nullable
    public CardFragment getFragment() {
        return mCardHandler;
    }

    @androidx.annotation.Nullable
    public CardViewModel getVm() {
        return mCardPresenter;
    }
}
