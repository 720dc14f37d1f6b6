/*
 * Keeps an RPCCircleIndicator's dots in step with its ViewPager. On each page selection it reverts
 * the previously selected dot and highlights the new one, with animation. It reads and writes the
 * indicator's state through the static accessors on RPCCircleIndicator, and the lastPosition it
 * stores is the dot the next call reverts.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    public final RPCCircleIndicator indicator;

    public IndicatorPageListener(RPCCircleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public final void onPageSelected(int position) {
        if (null == RPCCircleIndicator.getViewPager(indicator).getAdapter()) {
            return;
        }

        if (RPCCircleIndicator.getViewPager(indicator).getAdapter().getCount() <= 0) {
            return;
        }

        //Stop the animation
        if (RPCCircleIndicator.getUnselectedAnimator(indicator).isRunning()) {
            // end() jumps the running animation to its final values before cancel(), so a dot is
            // not left mid-animation when the animator is retargeted below.
            RPCCircleIndicator.getUnselectedAnimator(indicator).end();
            RPCCircleIndicator.getUnselectedAnimator(indicator).cancel();
        }
        if (RPCCircleIndicator.getSelectedAnimator(indicator).isRunning()) {
            RPCCircleIndicator.getSelectedAnimator(indicator).end();
            RPCCircleIndicator.getSelectedAnimator(indicator).cancel();
        }

        View currentIndicator;
        // lastPosition is -1 right after RPCCircleIndicator.setViewPager resets it, so the first
        // selection only highlights a dot. getChildAt returns null for an index with no dot, which
        // skips the step.
        if (RPCCircleIndicator.getLastPosition(indicator) >= 0 && (currentIndicator = indicator.getChildAt(RPCCircleIndicator.getLastPosition(indicator))) != null) {
            currentIndicator.setBackgroundResource(RPCCircleIndicator.getUnselectedDrawableRes(indicator));
            RPCCircleIndicator.getUnselectedAnimator(indicator).setTarget(currentIndicator);
            RPCCircleIndicator.getUnselectedAnimator(indicator).start();
        }

        if ((currentIndicator = indicator.getChildAt(position)) != null) {
            currentIndicator.setBackgroundResource(RPCCircleIndicator.getSelectedDrawableRes(indicator));
            RPCCircleIndicator.getSelectedAnimator(indicator).setTarget(currentIndicator);
            RPCCircleIndicator.getSelectedAnimator(indicator).start();
        }

        RPCCircleIndicator.setLastPosition(indicator, position);
    }
}
