/*
 * Declares every view of the card screen plus the two bindable variables, the fragment that
 * receives clicks and the view model that supplies card data. The subclass constructor fills each
 * final field exactly once from the inflated layout. The subclass setters store the variables in
 * the protected fields, and each binding pass reads them back from there. The getters only return
 * those stored references, so they stay null until the matching setter has run.
 */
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
    /**
     * All view fields are final and assigned only in the constructor, so adding or removing a view
     * means changing this list, the constructor parameters and the subclass's slot casts together.
     */
    public final TextView balanceView;
    public final TextView nameView;
    /**
     * btnHoldCardLogin and btnNewTullysCardLogin are exposed here, but the subclass gives them
     * neither data nor a listener.
     */
    public final FrameLayout btnHoldCardLogin;
    public final TextView priceView;
    public final TextView btnNewTullysCardLogin;
    public final TextView countView;
    public final TextView statusView;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout cardView;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout checkLayout;
    public final View divider;
    public final TextView helpBtn;
    public final ImageView ivBarcode;
    public final ImageView cardRounded;
    public final ImageView iconView3;
    public final View line1;
    public final View line2;
    public final View line3;
    public final View line4;
    public final ConstraintLayout detailLayout;
    public final TextView pinBtn;
    public final TextView roleTv;
    /**
     * Both includes have the same binding type. In the subclass, includeRakutenPoint receives the
     * include nested in headerLayout and includeRakutenPointUnlinked the one nested in the outer
     * constraint layout, so only the argument position tells them apart.
     */
    public final LayoutCardRakutenPointCardViewBinding includeRakutenPoint;
    public final LayoutCardRakutenPointCardViewBinding includeRakutenPointUnlinked;
    public final TextView noteView;
    public final TextView hintView;
    public final TextView linkView;
    /** The consent text under the agree box; the fragment sets its text and links (id tv_consent_info). */
    public final TextView tvConsentInfo;
    /**
     * Written by the subclass's setFragment and read once at the start of each binding pass to
     * build the click actions.
     */
    protected CardFragment mCardHandler;
    /**
     * Written by the subclass's setVm and read once per pass to reach the card, title and enabled
     * observables.
     */
    protected CardViewModel mCardPresenter;

    /**
     * Twenty-eight views in fixed order; many share a type, so the argument order is the only
     * thing tying each field to its view.
     */
    protected CardFragmentBinding(final Object componentImporter, final View componentInfo, final int appInjector, final TextView component, final TextView component2, final FrameLayout component3, final TextView component4, final TextView component5, final TextView component6, final TextView component7, final ConstraintLayout component8, final ConstraintLayout component9, final ConstraintLayout component10, final ConstraintLayout component11, final View component12, final TextView component13, final ImageView component14, final ImageView component15, final ImageView component16, final View component17, final View component18, final View component19, final View component20, final ConstraintLayout component21, final TextView component22, final TextView component23, final LayoutCardRakutenPointCardViewBinding component24, final LayoutCardRakutenPointCardViewBinding component25, final TextView component26, final TextView component27, final TextView component28, final TextView tvConsentInfo) {
        // Must run before any field is assigned. The int is forwarded as the number of local
        // observer slots, and the subclass passes 5.
        super(componentImporter, componentInfo, appInjector);
        this.balanceView = component;
        this.nameView = component2;
        this.btnHoldCardLogin = component3;
        this.priceView = component4;
        this.btnNewTullysCardLogin = component5;
        this.countView = component6;
        this.statusView = component7;
        this.headerLayout = component8;
        this.cardView = component9;
        this.footerLayout = component10;
        this.checkLayout = component11;
        this.divider = component12;
        this.helpBtn = component13;
        this.ivBarcode = component14;
        this.cardRounded = component15;
        this.iconView3 = component16;
        this.line1 = component17;
        this.line2 = component18;
        this.line3 = component19;
        this.line4 = component20;
        this.detailLayout = component21;
        this.pinBtn = component22;
        this.roleTv = component23;
        // Included layouts are held as their own bindings, so their views are reached through
        // these objects rather than directly.
        this.includeRakutenPoint = component24;
        this.includeRakutenPointUnlinked = component25;
        this.noteView = component26;
        this.hintView = component27;
        this.linkView = component28;
        this.tvConsentInfo = tvConsentInfo;
    }

    /**
     * The presenter and handler are separate variables; each setter is expected to trigger its own
     * rebind.
     */
    public abstract void setVm(CardViewModel vm);

    /**
     * The subclass stores the fragment, sets its own dirty bit and requests a rebind. Passing null
     * clears every click listener on the next pass.
     */
    public abstract void setFragment(CardFragment fragment);

    @androidx.annotation.Nullable
    public CardFragment getFragment() {
        // Returns whatever setFragment last stored, possibly null, and never schedules a rebind
        // itself.
        return mCardHandler;
    }

    @androidx.annotation.Nullable
    public CardViewModel getVm() {
        // Returns the last view model given to setVm, or null before the first call.
        return mCardPresenter;
    }
}
