package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$animator {
    /**
     * Each value is a compile-time constant, so code that reads it copies the number in when it is
     * built; changing a value here leaves already-built callers holding the old one until they are
     * rebuilt.
     */
    public static final int rpcsdk_circle_indicator_scale_with_alpha = 2130837538;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$animator() {
    }
}
