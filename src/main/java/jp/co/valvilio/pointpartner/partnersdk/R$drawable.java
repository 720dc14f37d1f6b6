package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$drawable {
    /**
     * A few entries here do not start with rpcsdk_ but still belong to the same range; renaming
     * one breaks every reference to that name at compile time.
     */
    public static final int ic_help = 2131231032;
    public static final int mask_rpoint = 2131231200;
    public static final int partner_text = 2131231270;
    public static final int rpcsdk_background_black_device = 2131231313;
    public static final int rpcsdk_background_fraud = 2131231314;
    public static final int rpcsdk_beginner_limit_chevron_right = 2131231315;
    public static final int rpcsdk_beginner_limit_dialog_background = 2131231316;
    public static final int rpcsdk_beginner_limit_info_outline = 2131231317;
    /**
     * The plain, _normal and _pressed entries come in sets of three, so renaming one entry of a
     * set means updating its partners too.
     */
    public static final int rpcsdk_btn_user_guide_login = 2131231318;
    public static final int rpcsdk_btn_user_guide_login_normal = 2131231319;
    public static final int rpcsdk_btn_user_guide_login_pressed = 2131231320;
    public static final int rpcsdk_btn_user_guide_next = 2131231321;
    public static final int rpcsdk_btn_user_guide_next_normal = 2131231322;
    public static final int rpcsdk_btn_user_guide_next_pressed = 2131231323;
    public static final int rpcsdk_btn_user_guide_register = 2131231324;
    public static final int rpcsdk_btn_user_guide_register_normal = 2131231325;
    public static final int rpcsdk_btn_user_guide_register_pressed = 2131231326;
    public static final int rpcsdk_btn_webview_refresh = 2131231327;
    public static final int rpcsdk_button_style = 2131231328;
    public static final int rpcsdk_circle_indicator_white_radius = 2131231329;
    public static final int rpcsdk_frame_audit_locked = 2131231330;
    public static final int rpcsdk_ic_check_black_24dp = 2131231331;
    public static final int rpcsdk_ic_close_black_24dp = 2131231332;
    public static final int rpcsdk_ic_point_hide_black = 2131231333;
    public static final int rpcsdk_ic_refresh = 2131231334;
    public static final int rpcsdk_ic_refresh_large = 2131231335;
    public static final int rpcsdk_ic_warning_orange = 2131231336;
    public static final int rpcsdk_point_info_background = 2131231337;
    public static final int rpcsdk_point_info_header_background = 2131231338;
    public static final int rpcsdk_point_info_limited_background = 2131231339;
    public static final int rpcsdk_rpoint_logo = 2131231340;
    public static final int rpcsdk_sms_auth_bg_edittext_with_borders = 2131231341;
    public static final int rpcsdk_sms_auth_button_red = 2131231342;
    public static final int rpcsdk_sms_auth_ic_clear = 2131231343;
    public static final int rpcsdk_sms_auth_ic_close = 2131231344;
    public static final int rpcsdk_sms_auth_ic_phone = 2131231345;
    public static final int rpcsdk_sms_auth_tab_active = 2131231346;
    public static final int rpcsdk_sms_auth_tab_active_end = 2131231347;
    public static final int rpcsdk_sms_auth_tab_active_prev = 2131231348;
    public static final int rpcsdk_sms_auth_tab_not_active = 2131231349;
    public static final int rpcsdk_sms_auth_tab_not_active_end = 2131231350;
    public static final int rpcsdk_user_guide_1 = 2131231351;
    public static final int rpcsdk_user_guide_2 = 2131231352;
    public static final int rpcsdk_user_guide_indicator_selected = 2131231353;
    public static final int rpcsdk_user_guide_indicator_unselected = 2131231354;
    public static final int rpcsdk_window_background = 2131231355;
    public static final int sms_auth_user_audit_locked_info = 2131231400;
    public static final int sms_auth_user_audit_locked_link_image = 2131231401;
    public static final int text_one_yen = 2131231413;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$drawable() {
    }
}
