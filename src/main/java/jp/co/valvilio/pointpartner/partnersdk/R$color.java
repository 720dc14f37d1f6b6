package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$color {
    /**
     * Code that passes these values where a colour is expected gets the identifier number, not a
     * colour, unless it first resolves the value through the resources.
     */
    public static final int rpcsdk_bkg_user_guide_1_image = 2131100547;
    public static final int rpcsdk_black = 2131100548;
    public static final int rpcsdk_btn_user_guide_next = 2131100549;
    public static final int rpcsdk_btn_user_guide_next_text = 2131100550;
    public static final int rpcsdk_btn_user_guide_red = 2131100551;
    public static final int rpcsdk_pink = 2131100552;
    public static final int rpcsdk_red = 2131100553;
    public static final int rpcsdk_sms_auth_black = 2131100554;
    public static final int rpcsdk_sms_auth_blue = 2131100555;
    public static final int rpcsdk_sms_auth_dark_grey = 2131100556;
    public static final int rpcsdk_sms_auth_font_dark_gray = 2131100557;
    public static final int rpcsdk_sms_auth_font_red = 2131100558;
    public static final int rpcsdk_sms_auth_pink = 2131100559;
    public static final int rpcsdk_sms_auth_silver = 2131100560;
    public static final int rpcsdk_sms_auth_white = 2131100561;
    public static final int rpcsdk_text_black = 2131100562;
    public static final int rpcsdk_white = 2131100563;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$color() {
    }
}
