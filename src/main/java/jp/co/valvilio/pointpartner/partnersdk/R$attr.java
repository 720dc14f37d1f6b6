package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$attr {
    /**
     * Each value must stay unique across every resource holder, because lookups use the number
     * alone and two equal values would resolve to the same resource.
     */
    public static final int rpcsdk_ci_animator = 2130969572;
    public static final int rpcsdk_ci_animator_reverse = 2130969573;
    public static final int rpcsdk_ci_drawable = 2130969574;
    public static final int rpcsdk_ci_drawable_unselected = 2130969575;
    public static final int rpcsdk_ci_gravity = 2130969576;
    public static final int rpcsdk_ci_height = 2130969577;
    public static final int rpcsdk_ci_margin = 2130969578;
    public static final int rpcsdk_ci_orientation = 2130969579;
    public static final int rpcsdk_ci_width = 2130969580;
    /**
     * R$styleable.RPCSDKBoundedBarcodeView lists this value by reference, so renaming it means
     * updating that array as well.
     */
    public static final int rpcsdk_maxWidth = 2130969581;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$attr() {
    }
}
