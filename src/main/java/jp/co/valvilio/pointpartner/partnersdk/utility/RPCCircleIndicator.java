/*
 * Lays out a row or column of small dots, one per page of a ViewPager's adapter, and animates the
 * dot for the selected page. Layout attributes set size, margin, drawables, animators, orientation
 * and gravity, with fallbacks when they are absent. setViewPager builds the dots and registers an
 * IndicatorPageListener, which then drives selection changes through the static accessors. Each
 * state has a timed animator for page changes and a zero-duration copy used when dots are first
 * built.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

public class RPCCircleIndicator extends LinearLayout {

    /**
     * -1 means unset; initAttributes replaces any negative width, height or margin with 5 dp in
     * pixels.
     */
    private int margin = -1;
    private int width = -1;
    private int height = -1;
    private int animatorRes = R.animator.rpcsdk_circle_indicator_scale_with_alpha;
    /**
     * 0 means there is no reverse animator resource. In that case the unselected animators play
     * animatorRes backwards through ReverseInterpolator.
     */
    private int animatorReverseRes = 0;
    private int indicatorBackgroundRes;
    private int indicatorUnselectedBackgroundRes;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    private Animator selectedInstantAnimator;
    private Animator unselectedInstantAnimator;
    /**
     * Index of the highlighted dot, or -1 when none is highlighted; IndicatorPageListener writes
     * it after each selection.
     */
    private int lastPosition = -1;
    private ViewPager viewPager;
    private final IndicatorPageListener pageListener = new IndicatorPageListener(this);

    public RPCCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    static ViewPager getViewPager(RPCCircleIndicator indicator) {
        return indicator.viewPager;
    }

    static int getSelectedDrawableRes(RPCCircleIndicator indicator) {
        return indicator.indicatorBackgroundRes;
    }

    static int getUnselectedDrawableRes(RPCCircleIndicator indicator) {
        return indicator.indicatorUnselectedBackgroundRes;
    }

    static Animator getSelectedAnimator(RPCCircleIndicator indicator) {
        return indicator.selectedAnimator;
    }

    static Animator getUnselectedAnimator(RPCCircleIndicator indicator) {
        return indicator.unselectedAnimator;
    }

    static int getLastPosition(RPCCircleIndicator indicator) {
        return indicator.lastPosition;
    }

    static void setLastPosition(RPCCircleIndicator indicator, int lastPosition) {
        indicator.lastPosition = lastPosition;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attribute set, orientation and gravity keep the LinearLayout defaults, and the
        // drawable ids stay 0 until the fallbacks at the end of this method.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rpcsdk_CircleIndicator);
            width = a.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_width, -1);
            height = a.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_height, -1);
            margin = a.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_margin, -1);

            animatorRes = a.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator, R.animator.rpcsdk_circle_indicator_scale_with_alpha);
            animatorReverseRes = a.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator_reverse, 0);
            indicatorBackgroundRes = a.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable, R.drawable.rpcsdk_circle_indicator_white_radius);
            indicatorUnselectedBackgroundRes = a.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable_unselected, indicatorBackgroundRes);

            int orientation = a.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_orientation, -1);
            // Any value other than VERTICAL, including the -1 default, gives a horizontal row.
            setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

            int gravity = a.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_gravity, -1);
            setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

            a.recycle();
        }

        float density = getResources().getDisplayMetrics().density;
        // Rounds 5 dp to the nearest pixel: at density 1.5 this is (int) (7.5 + 0.5) = 8 px, and
        // at density 2.0 it is 10 px.
        width = width < 0 ? (int) (5 * density + 0.5f) : width;
        height = height < 0 ? (int) (5 * density + 0.5f) : height;
        margin = margin < 0 ? (int) (5 * density + 0.5f) : margin;

        animatorRes = animatorRes == 0 ? R.animator.rpcsdk_circle_indicator_scale_with_alpha : animatorRes;

        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
        selectedInstantAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
        // Duration 0 lets this copy apply the selected look at once, for dots built by
        // createIndicators without a page change.
        selectedInstantAnimator.setDuration(0);

        if (animatorReverseRes == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorReverseRes);
        }

        if (animatorReverseRes == 0) {
            unselectedInstantAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            unselectedInstantAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedInstantAnimator = AnimatorInflater.loadAnimator(context, animatorReverseRes);
        }
        unselectedInstantAnimator.setDuration(0);

        indicatorBackgroundRes = indicatorBackgroundRes == 0 ? R.drawable.rpcsdk_circle_indicator_white_radius : indicatorBackgroundRes;
        indicatorUnselectedBackgroundRes = indicatorUnselectedBackgroundRes == 0 ? indicatorBackgroundRes : indicatorUnselectedBackgroundRes;
    }

    public final void setViewPager(ViewPager viewPager) {
        // In linkage-only mode the indicator never attaches to a pager and never builds dots.
        if (RPCManager.INSTANCE.isLinkageOnly()) {
            return;
        }

        // The listener is detached from the old pager first, so a replaced pager no longer drives
        // these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // Returning here leaves the pager stored but not listened to, and any dots from a previous
        // pager stay in place.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // Reset so the onPageSelected call below does not try to revert a dot index that belonged
        // to the old set.
        lastPosition = -1;
        createIndicators();
        // Removing before adding keeps the listener registered only once when the same pager is
        // set again.
        this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager.addOnPageChangeListener(pageListener);
        pageListener.onPageSelected(this.viewPager.getCurrentItem());
    }

    private void createIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                // One instant animator instance is retargeted for each dot, and addIndicator ends
                // any run still in progress first.
                addIndicator(orientation, indicatorBackgroundRes, selectedInstantAnimator);
            } else {
                addIndicator(orientation, indicatorUnselectedBackgroundRes, unselectedInstantAnimator);
            }
        }
    }

    private void addIndicator(int orientation, int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        final View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a width and height gives the dot LinearLayout.LayoutParams, which the cast
        // below relies on.
        addView(Indicator, width, height);

        final LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();
        // Margins go on both sides along the layout axis, so neighbouring dots sit 2 × margin
        // apart; a 10 px margin gives a 20 px gap.
        if (orientation == HORIZONTAL) {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        } else {
            lp.topMargin = margin;
            lp.bottomMargin = margin;
        }
        Indicator.setLayoutParams(lp);

        animator.setTarget(Indicator);
        animator.start();
    }
}
