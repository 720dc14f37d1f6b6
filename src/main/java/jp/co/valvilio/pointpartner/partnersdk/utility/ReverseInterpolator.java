/*
 * Maps animation progress t to |1 − t|, so 0 gives 1, 0.25 gives 0.75 and 1 gives 0.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.view.animation.Interpolator;

/**
 * Plays an animator backwards, so a dot's deselection mirrors its selection animation.
 */
public final class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float value) {
        // abs keeps the result non-negative when t overshoots 1, for example 1.2 gives 0.2 instead
        // of −0.2.
        return Math.abs(1.0f - value);
    }
}
