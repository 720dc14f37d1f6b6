/*
 * Binds the beans club screen to a BeansClubActivity and to a view model's ObservableField of
 * BeansData. Setting either variable, a change of the beans field, or invalidateAll sets dirty
 * bits and requests a pass. executeBindings takes the bits, rebinds three cached Function0 actions
 * to the activity, derives formatted totals and per-ranking text from the beans data, and writes
 * them to the views and to the included point header's title. Plain click listeners route by
 * source id through onClick back to the activity. The included header binding is invalidated,
 * checked for pending work and executed together with this binding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.data.service.BeansRanking;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel;
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity;
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.sydato.crm.adk.widget.ProgressView;
import jp.co.tullys.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the beans club screen: point totals, five rankings, the ride count and three click paths.
 * Own dirty bits are 0x1 header, 0x2 beans field, 0x4 activity, 0x8 view model, 0x10 full rebind;
 * higher bits are set inside executeBindings to pick ranking text.
 */
public class BeansClubActivityBindingImpl extends BeansClubActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Action objects live as long as the binding and are reused across passes; each keeps the
     * activity it was last bound to.
     */
    private ClubRefreshAction cachedClubRefreshAction;
    private ClubRetryAction cachedClubRetryAction;
    private ClubLearnMoreAction cachedClubLearnMoreAction;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // 40 bound views; the point header include sits in slot 17 inside the layout at slot 3,
        // and slots 18 to 39 are views reached only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        sIncludes.setIncludes(
                3,
                new String[]{"beans_point_header"},
                new int[]{17},
                new int[]{R.layout.beans_point_header});
        // Views with no expression are found by id into slots 18 to 39.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 18);
        sViewsWithIds.put(R.id.tvTitle, 19);
        sViewsWithIds.put(R.id.scrollview, 20);
        sViewsWithIds.put(R.id.progress_view, 21);
        sViewsWithIds.put(R.id.bottle_iv, 22);
        sViewsWithIds.put(R.id.percent_tv, 23);
        sViewsWithIds.put(R.id.beans_tv2, 24);
        sViewsWithIds.put(R.id.item_cell, 25);
        sViewsWithIds.put(R.id.ranking_cl, 26);
        sViewsWithIds.put(R.id.ranking, 27);
        sViewsWithIds.put(R.id.update, 28);
        sViewsWithIds.put(R.id.link_cl1, 29);
        sViewsWithIds.put(R.id.link_cl2, 30);
        sViewsWithIds.put(R.id.link_cl3, 31);
        sViewsWithIds.put(R.id.link_cl4, 32);
        sViewsWithIds.put(R.id.link_cl5, 33);
        sViewsWithIds.put(R.id.life_text, 34);
        sViewsWithIds.put(R.id.beans_count_ll, 35);
        sViewsWithIds.put(R.id.beans, 36);
        sViewsWithIds.put(R.id.achieved_percent_text, 37);
        sViewsWithIds.put(R.id.exchange_btn, 38);
        sViewsWithIds.put(R.id.roulette_web, 39);
    }

    /**
     * Guarded by synchronized(this) on every read and write; the bit meanings are listed in the
     * class comment.
     */
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;
    /**
     * The five ranking text views, the bottle image and the root are private, because only this
     * class writes them.
     */
    private final TextView storeRankingText;
    private final TextView totalPointsRankingText;
    private final TextView monthlyRankingText;
    private final TextView annualRankingText;
    private final TextView growthRankingText;
    private final ImageView bottleImage;
    /**
     * Created once in the constructor and attached only on a full rebind.
     */
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;

    public BeansClubActivityBindingImpl(DataBindingComponent component, View root) {
        // Forty slots: 0 is the root, 1 to 17 are tagged views and the header include, and 18 to
        // 39 are id-only views.
        this(component, root, ViewDataBinding.mapBindings(component, root, 40, sIncludes, sViewsWithIds));
    }

    private BeansClubActivityBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // Local field count 2 reserves id 0 for the header binding and id 1 for the beans field.
        // Each argument is cast from the slot the base constructor expects; for example, slot 17
        // is the BeansPointHeaderBinding and slot 3 the layout that contains it.
        super(component, root, 2
                , (TextView) objects[7]
                , (ImageView) objects[1]
                , (TextView) objects[36]
                , (TextView) objects[8]
                , (ConstraintLayout) objects[35]
                , (TextView) objects[16]
                , (BeansPointHeaderBinding) objects[17]
                , (ConstraintLayout) objects[24]
                , (TextView) objects[5]
                , (TextView) objects[6]
                , (ImageView) objects[22]
                , (TextView) objects[10]
                , (ConstraintLayout) objects[25]
                , (TextView) objects[34]
                , (ConstraintLayout) objects[29]
                , (ConstraintLayout) objects[30]
                , (ConstraintLayout) objects[31]
                , (ConstraintLayout) objects[32]
                , (ConstraintLayout) objects[33]
                , (TextView) objects[23]
                , (ProgressView) objects[21]
                , (TextView) objects[27]
                , (ConstraintLayout) objects[26]
                , (TextView) objects[9]
                , (NestedScrollView) objects[20]
                , (TextView) objects[4]
                , (ConstraintLayout) objects[3]
                , (ConstraintLayout) objects[18]
                , (TextView) objects[19]
                , (TextView) objects[28]
                , (android.widget.TextView) objects[37]
                , (android.widget.TextView) objects[38]
                , (android.widget.TextView) objects[39]
        );

        // Every bit is set until invalidateAll at the end of the constructor narrows it to 0x10.
        this.dirtyFlags = -1L;
        this.aboutLayout.setTag(null);
        this.aboutText.setTag(null);
        this.exchangeText.setTag(null);
        this.rouletteText.setTag(null);
        // Marks this binding as the header's container, so rebind requests from the header go
        // through this binding.
        setContainedBinding(this.beansListLayout);
        this.pointsText.setTag(null);
        this.nextLevelText.setTag(null);
        this.historyText.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        // Slots 11 to 15 hold the ranking texts and slot 2 the bottle image; their binding tags
        // are cleared once they are found.
        this.storeRankingText = (TextView) objects[11];
        this.storeRankingText.setTag(null);
        this.totalPointsRankingText = (TextView) objects[12];
        this.totalPointsRankingText.setTag(null);
        this.monthlyRankingText = (TextView) objects[13];
        this.monthlyRankingText.setTag(null);
        this.annualRankingText = (TextView) objects[14];
        this.annualRankingText.setTag(null);
        this.growthRankingText = (TextView) objects[15];
        this.growthRankingText.setTag(null);
        this.bottleImage = (ImageView) objects[2];
        this.bottleImage.setTag(null);
        this.rouletteLabel.setTag(null);
        this.progressText.setTag(null);
        this.footerLayout.setTag(null);

        setRootTag(root);
        // Click ids 1, 2 and 3 are routed back through onClick to refresh, retry and learn more.
        this.firstClickListener = new ClickCallback(this, 1);
        this.secondClickListener = new ClickCallback(this, 2);
        this.thirdClickListener = new ClickCallback(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is included in masks 0x14 and 0x1a, so a full invalidate rebinds the actions
            // and all beans values.
            this.dirtyFlags = 0x10;
        }
        // The header is invalidated as well, so its own bindings rerun when executeBindingsOn is
        // called at the end of the next pass.
        this.beansListLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBeansPointHeader((BeansPointHeaderBinding) object, fieldId);
            case 1:
                // Local field 1 is the view model's beans ObservableField registered in
                // executeBindings; a change to it sets 0x2 and reruns the beans branch.
                return onChangeBeansData((ObservableField<BeansData>) object, fieldId);
        }
        return false;
    }

    /**
     * A change with field id 0 sets 0x1. Because 0x1 is in neither mask 0x14 nor 0x1a, such a pass
     * writes no views here and only executes the header at its end.
     */
    private boolean onChangeBeansPointHeader(BeansPointHeaderBinding BeansPointHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    /**
     * ObservableField.set reports field id 0, which sets 0x2. That bit is inside 0x1a, so the next
     * pass rereads the beans data and rewrites every ranking and total.
     */
    private boolean onChangeBeansData(ObservableField<BeansData> BeansData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 37 match the ids the two setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (1 == variableId) {
            setActivity((BeansClubActivity) variable);
        } else if (37 == variableId) {
            setViewModel((BeansClubViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(BeansClubActivity Activity) {
        // Bit 0x4 is inside mask 0x14 only, so a new activity rebinds the three actions but leaves
        // the beans values untouched.
        this.activity = Activity;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(BeansClubViewModel BeansClubViewModel) {
        // Bit 0x8 is inside mask 0x1a only, so a new view model re-registers its beans field and
        // recomputes every value without rebinding the actions.
        this.viewModel = BeansClubViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags together means a change arriving mid-pass is kept for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        BeansClubActivity activity = this.activity;
        // Both variables are read once, so a setter called during the pass only affects the next
        // pass.
        BeansViewModel viewModel = this.viewModel;

        ClubRefreshAction refreshAction;
        ClubRetryAction retryAction;
        ClubLearnMoreAction learnMoreAction;

        // 0x14 is activity or full rebind; the three action objects are cached and rebound to the
        // current activity instead of being reallocated each pass.
        if ((dirtyFlags & 0x14L) != 0 && activity != null) {
            ClubRefreshAction cachedRefreshAction = this.cachedClubRefreshAction;
            if (cachedRefreshAction == null) {
                cachedRefreshAction = new ClubRefreshAction();
                this.cachedClubRefreshAction = cachedRefreshAction;
            }
            // The activity is non-null here, so bind returns the same cached object, now pointing
            // at this activity.
            refreshAction = cachedRefreshAction.bind(activity);

            ClubRetryAction cachedRetryAction = this.cachedClubRetryAction;
            if (cachedRetryAction == null) {
                cachedRetryAction = new ClubRetryAction();
                this.cachedClubRetryAction = cachedRetryAction;
            }
            retryAction = cachedRetryAction.bind(activity);

            ClubLearnMoreAction cachedLearnMoreAction = this.cachedClubLearnMoreAction;
            if (cachedLearnMoreAction == null) {
                cachedLearnMoreAction = new ClubLearnMoreAction();
                this.cachedClubLearnMoreAction = cachedLearnMoreAction;
            }
            learnMoreAction = cachedLearnMoreAction.bind(activity);
        } else {
            // When 0x14 is set but the activity is null, these nulls are written below and remove
            // the actions from the three views.
            learnMoreAction = null;
            refreshAction = null;
            retryAction = null;
        }

        // 0x1a is beans field, view model or full rebind; any of these recomputes every
        // beans-derived value.
        long beansFlags = dirtyFlags & 0x1aL;
        int storeRanking;
        int annualRanking;
        int monthlyRanking;
        int totalPointsRanking;
        int growthRanking;
        boolean storeOutside;
        boolean annualOutside;
        boolean monthlyOutside;
        boolean totalPointsOutside;
        boolean growthOutside;
        int rideVisibility;
        String pointsLabel;
        String achievementLabel;
        String availablePointsValue;
        String totalPointsValue;
        String rideText;

        if (beansFlags != 0) {
            ObservableField<BeansData> beans;
            if (viewModel != null) {
                beans = viewModel.getBeans();
            } else {
                beans = null;
            }
            // Registering a null field drops any earlier registration, so a replaced view model
            // stops driving this binding.
            updateRegistration(1, beans);

            BeansData beansData;
            if (beans != null) {
                // The field itself can hold null, which takes the zero branch below.
                beansData = beans.get();
            } else {
                beansData = null;
            }

            BeansRanking ranking;
            int points;
            int availablePoints;
            int totalPoints;
            int achievementPoints;
            int achievePotCounts;
            // Missing data or a missing ranking falls back to zeros, which then display as
            // "outside" for every ranking.
            if (beansData != null) {
                // The data can be present while getRanking is null; then only the rankings fall
                // back to zero.
                ranking = beansData.getRanking();
                points = beansData.getPoints();
                availablePoints = beansData.getAvailablePoints();
                totalPoints = beansData.getTotalPoints();
                achievementPoints = beansData.getAchievementPoints();
                achievePotCounts = beansData.getAchievePotCounts();
            } else {
                achievePotCounts = 0;
                points = 0;
                availablePoints = 0;
                totalPoints = 0;
                achievementPoints = 0;
                ranking = null;
            }

            if (ranking != null) {
                annualRanking = ranking.getAnnualRanking();
                monthlyRanking = ranking.getMonthlyRanking();
                totalPointsRanking = ranking.getTotalPointsRanking();
                growthRanking = ranking.getGrowthRanking();
                storeRanking = ranking.getStoreRanking();
            } else {
                storeRanking = 0;
                annualRanking = 0;
                monthlyRanking = 0;
                totalPointsRanking = 0;
                growthRanking = 0;
            }

            // All five counts go through the same formatter, and only availablePoints and
            // totalPoints keep their bare formatted text.
            String pointsValue = PriceFormatter.format(points);
            availablePointsValue = PriceFormatter.format(availablePoints);
            totalPointsValue = PriceFormatter.format(totalPoints);
            String achievementPointsValue = PriceFormatter.format(achievementPoints);
            String achievePotCountsValue = PriceFormatter.format(achievePotCounts);

            // Example: 0 achieved pots makes the ride text invisible, though its text is still
            // built from the formatted 0.
            boolean hasAchievePots = achievePotCounts != 0;
            if (beansFlags != 0) {
                // These bits only record which branch was taken; nothing later reads 4096 or 2048.
                dirtyFlags |= hasAchievePots ? 4096L : 2048L;
            }

            // a ranking of 0 is shown as "outside"
            annualOutside = annualRanking == 0;
            monthlyOutside = monthlyRanking == 0;
            totalPointsOutside = totalPointsRanking == 0;
            growthOutside = growthRanking == 0;
            storeOutside = storeRanking == 0;

            // Example: 1200 points formats to the formatter's text followed by a space, and an
            // achievement of 3000 gives a "/" prefix before the formatted value.
            pointsLabel = pointsValue + " ";
            achievementLabel = "/" + achievementPointsValue;
            // The ride text is the beans_club_beans_ride resource with the formatted pot count
            // appended directly, with no separator.
            rideText = this.progressText.getResources().getString(R.string.beans_club_beans_ride) + achievePotCountsValue;
            // INVISIBLE rather than GONE, so the ride view keeps its space in the layout.
            rideVisibility = hasAchievePots ? View.VISIBLE : View.INVISIBLE;

            // Each ranking sets one of a pair of bits, for example 0x400 outside versus 0x200
            // ranked for annual; the ranked bit decides whether the position text is built below.
            if ((dirtyFlags & 0x1aL) != 0) {
                // Example: an annual ranking of 3 sets 0x200, and the position text below becomes
                // 3 followed by the position string; an annual ranking of 0 sets 0x400, and the
                // outside string replaces it.
                if (annualOutside) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (monthlyOutside) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (totalPointsOutside) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (growthOutside) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (storeOutside) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            // None of these defaults reach the views, because every write that uses them is gated
            // by the same 0x1a mask.
            growthRanking = 0;
            storeRanking = 0;
            monthlyRanking = 0;
            annualRanking = 0;
            totalPointsRanking = 0;
            annualOutside = false;
            rideVisibility = View.VISIBLE;
            monthlyOutside = false;
            storeOutside = false;
            growthOutside = false;
            totalPointsOutside = false;
            availablePointsValue = null;
            totalPointsValue = null;
            pointsLabel = null;
            achievementLabel = null;
            rideText = null;
        }

        String growthRankingValue;
        if ((dirtyFlags & 0x2000L) != 0) {
            // Example: a growth ranking of 5 gives "5" followed by the position string.
            growthRankingValue = growthRanking + this.growthRankingText.getResources().getString(R.string.position);
        } else {
            growthRankingValue = null;
        }
        // Example: a store ranking of 12 with bit 0x80 set gives 12 followed by the position
        // string. Without that bit, the value stays null and is either replaced by the outside
        // string or left unused.
        String storeRankingValue = (dirtyFlags & 0x80L) != 0
                ? storeRanking + this.storeRankingText.getResources().getString(R.string.position) : null;
        String monthlyRankingValue = (dirtyFlags & 0x8000L) != 0
                ? monthlyRanking + this.monthlyRankingText.getResources().getString(R.string.position) : null;
        String annualRankingValue = (dirtyFlags & 0x200L) != 0
                ? annualRanking + this.annualRankingText.getResources().getString(R.string.position) : null;
        String totalPointsRankingValue = (dirtyFlags & 0x20L) != 0
                ? totalPointsRanking + this.totalPointsRankingText.getResources().getString(R.string.position) : null;

        // Same beans mask as above; outside rankings overwrite the position text, and with no
        // beans change all ranking text is null and unused.
        long rankingFlags = dirtyFlags & 0x1aL;
        if (rankingFlags != 0) {
            // An outside ranking always ends as the outside string, whatever the position text
            // was.
            if (totalPointsOutside) {
                totalPointsRankingValue = this.totalPointsRankingText.getResources().getString(R.string.outside);
            }
            if (storeOutside) {
                storeRankingValue = this.storeRankingText.getResources().getString(R.string.outside);
            }
            if (annualOutside) {
                annualRankingValue = this.annualRankingText.getResources().getString(R.string.outside);
            }
            if (growthOutside) {
                growthRankingValue = this.growthRankingText.getResources().getString(R.string.outside);
            }
            if (monthlyOutside) {
                monthlyRankingValue = this.monthlyRankingText.getResources().getString(R.string.outside);
            }
        } else {
            annualRankingValue = null;
            growthRankingValue = null;
            monthlyRankingValue = null;
            storeRankingValue = null;
            totalPointsRankingValue = null;
        }

        // Runs whenever the activity changed or on a full rebind; a null action clears the view's
        // click action.
        if ((dirtyFlags & 0x14L) != 0) {
            BindingAdaptersKt.setOnClickAction(this.aboutLayout, learnMoreAction);
            BindingAdaptersKt.setOnClickAction(this.bottleImage, retryAction);
            BindingAdaptersKt.setOnClickAction(this.rouletteLabel, refreshAction);
        }

        // The plain listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            // The about text gets id 1, the exchange text id 2 and the history text id 3.
            this.aboutText.setOnClickListener(this.firstClickListener);
            this.exchangeText.setOnClickListener(this.secondClickListener);
            this.historyText.setOnClickListener(this.thirdClickListener);
        }

        // The ranking text, totals, header title and ride view are written only when beans values
        // were recomputed, so stale nulls from the else branch never reach the views.
        if (rankingFlags != 0) {
            // The roulette text shows the formatted total points, while the header title receives
            // the formatted available points.
            TextViewBindingAdapter.setText(this.rouletteText, totalPointsValue);
            this.beansListLayout.setTitle(availablePointsValue);
            TextViewBindingAdapter.setText(this.pointsText, pointsLabel);
            TextViewBindingAdapter.setText(this.nextLevelText, achievementLabel);
            TextViewBindingAdapter.setText(this.storeRankingText, storeRankingValue);
            TextViewBindingAdapter.setText(this.totalPointsRankingText, totalPointsRankingValue);
            TextViewBindingAdapter.setText(this.monthlyRankingText, monthlyRankingValue);
            TextViewBindingAdapter.setText(this.annualRankingText, annualRankingValue);
            TextViewBindingAdapter.setText(this.growthRankingText, growthRankingValue);
            // Visibility and text of the ride view are both set in the same pass, from the same
            // pot count.
            this.progressText.setVisibility(rideVisibility);
            TextViewBindingAdapter.setText(this.progressText, rideText);
        }

        // The header runs last so it binds with the title set just above.
        ViewDataBinding.executeBindingsOn(this.beansListLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Work is still pending when only the header has dirty bits, even if this binding's own
        // flags are clear.
        if (this.beansListLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Source 1 closes the activity, 2 opens the exchange and 3 opens the roulette. Each branch
     * reads this.activity at click time, so the latest setActivity value is used.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        // Unknown source ids do nothing; a missing activity silently ignores the click.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId != 3) {
                    return;
                }
                BeansClubActivity activity = this.activity;
                if (activity != null) {
                    activity.openRoulette();
                }
                return;
            }
            BeansClubActivity activity = this.activity;
            if (activity != null) {
                activity.openExchange();
            }
            return;
        }
        BeansClubActivity activity = this.activity;
        if (activity != null) {
            activity.close();
        }
    }

    /**
     * Kotlin function wrapper that calls the bound activity; bind returns null for a null activity
     * so the view gets no action rather than one that would fail on invoke.
     */
    public static class ClubRefreshAction implements Function0<Unit> {

        /**
         * Holds the activity from the last bind; invoke calls openAboutRoulette on it, and
         * executeBindings attaches this action to the roulette label.
         */
        private BeansClubActivity activity;

        @Override
        public Unit invoke() {
            this.activity.openAboutRoulette();
            return null;
        }

        /**
         * Stores the argument even when it is null, then returns null, so no action is attached.
         */
        public ClubRefreshAction bind(BeansClubActivity Activity) {
            this.activity = Activity;
            if (Activity == null) {
                return null;
            }
            return this;
        }
    }

    /**
     * Same pattern as the refresh action, calling openAbout on the bound activity.
     */
    public static class ClubRetryAction implements Function0<Unit> {

        /**
         * Attached to the bottle image by executeBindings; the reference is replaced on every
         * bind.
         */
        private BeansClubActivity activity;

        @Override
        public Unit invoke() {
            this.activity.openAbout();
            return null;
        }

        /**
         * A null argument is stored and null is returned, as in the other two actions.
         */
        public ClubRetryAction bind(BeansClubActivity value) {
            this.activity = value;
            if (value == null) {
                return null;
            }
            return this;
        }
    }

    /**
     * Same pattern, calling openBenefits on the bound activity.
     */
    public static class ClubLearnMoreAction implements Function0<Unit> {
        /**
         * Attached to the about layout by executeBindings; invoke calls openBenefits on the last
         * bound activity.
         */
        private BeansClubActivity activity;

        @Override
        public Unit invoke() {
            this.activity.openBenefits();
            return null;
        }

        public ClubLearnMoreAction bind(BeansClubActivity BeansClubActivity) {
            this.activity = BeansClubActivity;
            if (BeansClubActivity == null) {
                return null;
            }
            return this;
        }
    }
}
