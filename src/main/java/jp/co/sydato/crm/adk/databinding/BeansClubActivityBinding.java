/*
 * Holds direct references to the views of one screen so that code can reach each view without a
 * lookup, and also holds that screen's activity and view model as bindable variables. A subclass
 * calls the constructor with the root view and every child view. The base ViewDataBinding keeps
 * the root, and the view fields are public and final, so they stay fixed for the life of the
 * binding. The activity and view model sit in protected fields that the getters read back, while
 * their setters are abstract and must be written by a concrete subclass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity;
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel;

public abstract class BeansClubActivityBinding extends ViewDataBinding {
    /**
     * Each view field is public and final, so callers read it directly and the constructor must
     * assign it exactly once. Adding a view therefore means adding a field, a constructor
     * parameter and an assignment together.
     */
    public final android.widget.TextView pointsText;
    public final android.widget.ImageView levelImage;
    public final android.widget.TextView levelText;
    public final android.widget.TextView nextLevelText;
    public final androidx.constraintlayout.widget.ConstraintLayout progressContainer;
    public final android.widget.TextView progressText;
    /**
     * This is a nested binding rather than a plain view, so the views of that part of the layout
     * are reached through this object's own fields.
     */
    public final BeansPointHeaderBinding beansListLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout exchangeLayout;
    public final android.widget.TextView exchangeText;
    public final android.widget.TextView rouletteText;
    public final android.widget.ImageView rouletteIcon;
    public final android.widget.TextView rouletteLabel;
    public final androidx.constraintlayout.widget.ConstraintLayout benefitLayout;
    public final android.widget.TextView benefitText;
    public final androidx.constraintlayout.widget.ConstraintLayout tipsLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout tipsContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout bottomGuideLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout centerGuideLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout topGuideLayout;
    public final android.widget.TextView percentText;
    public final jp.co.sydato.crm.adk.widget.ProgressView progressView;
    public final android.widget.TextView progressLabel;
    public final androidx.constraintlayout.widget.ConstraintLayout historyLayout;
    public final android.widget.TextView historyText;
    public final androidx.core.widget.NestedScrollView scrollView;
    public final android.widget.TextView aboutText;
    public final androidx.constraintlayout.widget.ConstraintLayout aboutLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    public final android.widget.TextView footerText;
    public final android.widget.TextView noticeText;
    /**
     * These fields are protected so that a subclass can store into them. The getters return
     * exactly what is held here, which is null until something assigns it.
     */
    protected BeansClubActivity activity;
    protected BeansClubViewModel viewModel;
    /**
     * These three fields are declared apart from the other views, and they are the last three
     * constructor parameters. A caller passing arguments by position must put achievedPercentText,
     * exchangeBtn and rouletteWeb at the end, in that order.
     */
    public final android.widget.TextView achievedPercentText;

    public final android.widget.TextView exchangeBtn;

    public final android.widget.TextView rouletteWeb;



    /**
     * Arguments are matched by position in this parameter list, not by the order the fields are
     * declared. Swapping two views of the same type, such as two TextViews, would still compile
     * but would bind each field to the wrong view.
     */
    protected BeansClubActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView pointsText
        , android.widget.ImageView levelImage
        , android.widget.TextView levelText
        , android.widget.TextView nextLevelText
        , androidx.constraintlayout.widget.ConstraintLayout progressContainer
        , android.widget.TextView progressText
        , BeansPointHeaderBinding beansListLayout
        , androidx.constraintlayout.widget.ConstraintLayout exchangeLayout
        , android.widget.TextView exchangeText
        , android.widget.TextView rouletteText
        , android.widget.ImageView rouletteIcon
        , android.widget.TextView rouletteLabel
        , androidx.constraintlayout.widget.ConstraintLayout benefitLayout
        , android.widget.TextView benefitText
        , androidx.constraintlayout.widget.ConstraintLayout tipsLayout
        , androidx.constraintlayout.widget.ConstraintLayout tipsContainer
        , androidx.constraintlayout.widget.ConstraintLayout bottomGuideLayout
        , androidx.constraintlayout.widget.ConstraintLayout centerGuideLayout
        , androidx.constraintlayout.widget.ConstraintLayout topGuideLayout
        , android.widget.TextView percentText
        , jp.co.sydato.crm.adk.widget.ProgressView progressView
        , android.widget.TextView progressLabel
        , androidx.constraintlayout.widget.ConstraintLayout historyLayout
        , android.widget.TextView historyText
        , androidx.core.widget.NestedScrollView scrollView
        , android.widget.TextView aboutText
        , androidx.constraintlayout.widget.ConstraintLayout aboutLayout
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , android.widget.TextView footerText
        , android.widget.TextView noticeText
        , android.widget.TextView achievedPercentText
        , android.widget.TextView exchangeBtn
        , android.widget.TextView rouletteWeb
    ) {
        // Java requires the super call to come first. It hands the binding component, the root
        // view and the count of locally observed fields to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        // The order of these assignments does not matter. Each final field only needs exactly one
        // assignment before the constructor returns, or the class will not compile.
        this.rouletteWeb = rouletteWeb;
        this.exchangeBtn = exchangeBtn;
        this.achievedPercentText = achievedPercentText;
        this.pointsText = pointsText;
        this.levelImage = levelImage;
        this.levelText = levelText;
        this.nextLevelText = nextLevelText;
        this.progressContainer = progressContainer;
        this.progressText = progressText;
        this.beansListLayout = beansListLayout;
        this.exchangeLayout = exchangeLayout;
        this.exchangeText = exchangeText;
        this.rouletteText = rouletteText;
        this.rouletteIcon = rouletteIcon;
        this.rouletteLabel = rouletteLabel;
        this.benefitLayout = benefitLayout;
        this.benefitText = benefitText;
        this.tipsLayout = tipsLayout;
        this.tipsContainer = tipsContainer;
        this.bottomGuideLayout = bottomGuideLayout;
        this.centerGuideLayout = centerGuideLayout;
        this.topGuideLayout = topGuideLayout;
        this.percentText = percentText;
        this.progressView = progressView;
        this.progressLabel = progressLabel;
        this.historyLayout = historyLayout;
        this.historyText = historyText;
        this.scrollView = scrollView;
        this.aboutText = aboutText;
        this.aboutLayout = aboutLayout;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.noticeText = noticeText;
    }
    /**
     * Both setters are abstract, so each concrete subclass decides how the activity or view model
     * is stored; the getters below only read the protected fields.
     */
    public abstract void setActivity(BeansClubActivity activity);
    public abstract void setViewModel(BeansClubViewModel ViewModel);

    /**
     * Returns the stored field as it is, with no null check, so callers must handle null if
     * nothing has been assigned yet.
     */
    public BeansClubActivity getActivity() {
        return activity;
    }

    public BeansClubViewModel getViewModel() {
        return viewModel;
    }
}
