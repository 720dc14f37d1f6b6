package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$styleable {
    /**
     * This index must equal the position of rpcsdk_maxWidth in the array on the next line, which
     * is 0 because the array holds only that one attribute.
     */
    public static final int RPCSDKBoundedBarcodeView_rpcsdk_maxWidth = 0;
    public static final int[] RPCSDKBoundedBarcodeView = {R$attr.rpcsdk_maxWidth};
    /**
     * Each index below is the position of its attribute in rpcsdk_CircleIndicator. Reordering the
     * array without renumbering these reads the wrong attribute; for example, index 4 must stay
     * rpcsdk_ci_gravity.
     */
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_animator = 0;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_animator_reverse = 1;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_drawable = 2;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_drawable_unselected = 3;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_gravity = 4;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_height = 5;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_margin = 6;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_orientation = 7;
    public static final int rpcsdk_CircleIndicator_rpcsdk_ci_width = 8;
    /**
     * The order must match the index constants above, from 0 to 8, and must not change
     * independently of them.
     */
    public static final int[] rpcsdk_CircleIndicator = {
            R$attr.rpcsdk_ci_animator,
            R$attr.rpcsdk_ci_animator_reverse,
            R$attr.rpcsdk_ci_drawable,
            R$attr.rpcsdk_ci_drawable_unselected,
            R$attr.rpcsdk_ci_gravity,
            R$attr.rpcsdk_ci_height,
            R$attr.rpcsdk_ci_margin,
            R$attr.rpcsdk_ci_orientation,
            R$attr.rpcsdk_ci_width
    };

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$styleable() {
    }
}
