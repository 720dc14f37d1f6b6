package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R {
  public static final class animator {
    /**
     * Each value is a compile-time constant, so code that reads it copies the number in when it is
     * built; changing a value here leaves already-built callers holding the old one until they are
     * rebuilt.
     */
    public static final int rpcsdk_circle_indicator_scale_with_alpha = 2130837538;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private animator() {
    }
  }

  public static final class array {
    public static final int rpcsdk_sms_auth_tab_title = 2130903040;

    private array() {
    }
  }

  public static final class attr {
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
     * R.styleable.RPCSDKBoundedBarcodeView lists this value by reference, so renaming it means
     * updating that array as well.
     */
    public static final int rpcsdk_maxWidth = 2130969581;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private attr() {
    }
  }

  public static final class color {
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
    private color() {
    }
  }

  public static final class dimen {
    /**
     * These values identify dimension resources, not sizes. Code must resolve them through the
     * resources to get a pixel value, and using the raw int as a size gives the wrong result.
     */
    public static final int rpcsdk_barcode_margin_bottom = 2131166939;
    public static final int rpcsdk_button_inset_horizontal_material = 2131166940;
    public static final int rpcsdk_button_inset_vertical_material = 2131166941;
    public static final int rpcsdk_button_padding_horizontal_material = 2131166942;
    public static final int rpcsdk_button_padding_vertical_material = 2131166943;
    public static final int rpcsdk_control_corner_material = 2131166944;
    public static final int rpcsdk_fragment_point_padding = 2131166945;
    public static final int rpcsdk_fraud_protection_text_size = 2131166946;
    public static final int rpcsdk_limited_point_padding = 2131166947;
    public static final int rpcsdk_limited_points_bottom_navigation = 2131166948;
    public static final int rpcsdk_point_card_title_text_size = 2131166949;
    public static final int rpcsdk_point_details_text_size = 2131166950;
    public static final int rpcsdk_point_details_value_text_size = 2131166951;
    public static final int rpcsdk_point_text_size = 2131166952;
    public static final int rpcsdk_point_value_padding = 2131166953;
    public static final int rpcsdk_point_value_text_size = 2131166954;
    public static final int rpcsdk_sms_auth_audit_lock_detail_margin_top = 2131166955;
    public static final int rpcsdk_sms_auth_audit_lock_margin = 2131166956;
    public static final int rpcsdk_sms_auth_audit_lock_sub_text_margin_top = 2131166957;
    public static final int rpcsdk_sms_auth_audit_lock_sub_text_size = 2131166958;
    public static final int rpcsdk_sms_auth_audit_lock_text_size = 2131166959;
    /**
     * Several sms_auth entries share a prefix, so names must stay distinct; a duplicate name would
     * not compile.
     */
    public static final int rpcsdk_sms_auth_button_width = 2131166960;
    public static final int rpcsdk_sms_auth_edittext_height = 2131166961;
    public static final int rpcsdk_sms_auth_edittext_margin_sides = 2131166962;
    public static final int rpcsdk_sms_auth_edittext_margin_top = 2131166963;
    public static final int rpcsdk_sms_auth_edittext_normal_text_size = 2131166964;
    public static final int rpcsdk_sms_auth_edittext_padding_sides = 2131166965;
    public static final int rpcsdk_sms_auth_textview_margin_sides = 2131166966;
    public static final int rpcsdk_txt_maintenance_info_padding = 2131166967;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private dimen() {
    }
  }

  public static final class drawable {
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
    private drawable() {
    }
  }

  public static final class font {
    /**
     * Font values are constants copied into callers when they are built, so a change here only
     * reaches code that is rebuilt.
     */
    public static final int noto_sans_jp_light = 2131296256;

    public static final int noto_sans_jp_low_light = 2131296257;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private font() {
    }
  }

  public static final class id {
    /**
     * View ids are looked up by number. Two layouts may reuse one id, but a lookup then returns
     * whichever matching view it reaches first.
     */
    public static final int barcode_blacklisted = 2131361901;

    public static final int barcode_card = 2131361902;

    public static final int barcode_missing = 2131361903;

    public static final int barcode_number = 2131361904;

    public static final int barcode_spinner = 2131361905;

    public static final int blacklist_txt = 2131361933;

    public static final int btn_close = 2131361970;

    public static final int btn_dialog_close = 2131361976;

    public static final int btn_dialog_view_details = 2131361977;

    public static final int btn_session_close = 2131361997;

    public static final int checkbox_points_not_usable_dont_show = 2131362048;

    public static final int frag_barcode = 2131362188;

    public static final int frag_points = 2131362189;

    /**
     * horizontal and vertical are ids with no prefix, matching the two choices of
     * rpcsdk_ci_orientation; any other spelling would be a separate, unrelated id.
     */
    public static final int horizontal = 2131362214;

    public static final int img_info = 2131362232;

    public static final int iv_user_guide2 = 2131362281;

    public static final int rpcsdk_banner_container = 2131362639;

    public static final int rpcsdk_banner_viewpager = 2131362640;

    public static final int rpcsdk_barcode_container = 2131362641;

    public static final int rpcsdk_barcode_point_beginner_limit = 2131362642;

    public static final int rpcsdk_barcode_point_beginner_limit_message = 2131362643;

    public static final int rpcsdk_barcode_point_card_warning = 2131362644;

    public static final int rpcsdk_beginner_limit_dialog_body = 2131362645;

    public static final int rpcsdk_beginner_limit_dialog_title = 2131362646;

    public static final int rpcsdk_browser_body = 2131362647;

    public static final int rpcsdk_browser_title = 2131362648;

    public static final int rpcsdk_btn_barcode_missing_refresh = 2131362649;

    public static final int rpcsdk_btn_main_close = 2131362650;

    public static final int rpcsdk_btn_user_guide_login = 2131362651;

    public static final int rpcsdk_btn_user_guide_login_id = 2131362652;

    public static final int rpcsdk_btn_user_guide_login_only = 2131362653;

    public static final int rpcsdk_btn_user_guide_login_only_id = 2131362654;

    public static final int rpcsdk_btn_user_guide_next = 2131362655;

    public static final int rpcsdk_btn_user_guide_register = 2131362656;

    public static final int rpcsdk_btn_user_guide_register_id = 2131362657;

    public static final int rpcsdk_btn_webview_refresh = 2131362658;

    public static final int rpcsdk_init_progress = 2131362659;

    public static final int rpcsdk_limited_points_header = 2131362660;

    public static final int rpcsdk_limited_points_value = 2131362661;

    public static final int rpcsdk_main_activity = 2131362662;

    public static final int rpcsdk_main_header = 2131362663;

    public static final int rpcsdk_maintenance_info = 2131362664;

    public static final int rpcsdk_normal_points_header = 2131362665;

    public static final int rpcsdk_normal_points_value = 2131362666;

    public static final int rpcsdk_point_container = 2131362667;

    /**
     * The name is used exactly as spelled, so callers must write "into" and not "info".
     */
    public static final int rpcsdk_point_into_header = 2131362668;

    public static final int rpcsdk_pointcard_refresh = 2131362669;

    public static final int rpcsdk_rakuten_cash_header = 2131362670;

    public static final int rpcsdk_rakuten_cash_value = 2131362671;

    public static final int rpcsdk_session_body = 2131362672;

    public static final int rpcsdk_session_title = 2131362673;

    public static final int rpcsdk_sms_auth_fragment_user_audit_locked_group = 2131362674;

    public static final int rpcsdk_total_points_header = 2131362675;

    public static final int rpcsdk_total_points_value = 2131362676;

    public static final int rpcsdk_txt_points_hide = 2131362677;

    public static final int rpcsdk_user_guide_indicator = 2131362678;

    public static final int rpcsdk_user_guide_pager = 2131362679;

    public static final int rpcsdk_user_guide_toolbar = 2131362680;

    public static final int rpcsdk_webview = 2131362681;

    public static final int rpcsdk_webview_error = 2131362682;

    public static final int rpcsdk_webview_progress = 2131362683;

    public static final int rpcsdk_webview_toolbar = 2131362684;

    /**
     * This entry and the one after use the rpdsdk_ prefix, and rpsdk_action_close uses rpsdk_; each
     * must be referenced as spelled.
     */
    public static final int rpdsdk_barcode_image = 2131362685;

    public static final int rpdsdk_fraud_info = 2131362686;

    public static final int rpsdk_action_close = 2131362687;

    public static final int separator = 2131362724;

    public static final int sms_auth_btn_complete = 2131362742;

    public static final int sms_auth_btn_phone_number_send = 2131362743;

    public static final int sms_auth_btn_pin_number_send = 2131362744;

    public static final int sms_auth_edit_phone_number_input = 2131362745;

    public static final int sms_auth_edt_pin_number_input = 2131362746;

    public static final int sms_auth_error_fragment_container = 2131362747;

    public static final int sms_auth_image_audit_locked_link = 2131362748;

    public static final int sms_auth_image_audit_locked_link_text = 2131362749;

    public static final int sms_auth_img_close = 2131362750;

    public static final int sms_auth_page_title = 2131362751;

    public static final int sms_auth_progress_bar = 2131362752;

    public static final int sms_auth_tabs = 2131362753;

    public static final int sms_auth_text_phone_number_1 = 2131362754;

    public static final int sms_auth_toolbar = 2131362755;

    public static final int sms_auth_txt_complete_1 = 2131362756;

    public static final int sms_auth_txt_pin_code_help = 2131362757;

    public static final int sms_auth_txt_user_audit_locked = 2131362758;

    public static final int sms_auth_txt_user_audit_locked_sub = 2131362759;

    public static final int sms_auth_txt_user_locked = 2131362760;

    public static final int sms_auth_viewpager = 2131362761;

    /**
     * snackbar_action and snackbar_text are the Material Snackbar's own view ids.
     */
    public static final int snackbar_action = 2131362762;

    public static final int snackbar_rakuten_cash = 2131362763;

    public static final int snackbar_text = 2131362764;

    public static final int tv_user_guide_title2 = 2131363041;

    /**
     * The double underscore is part of the name, so references must keep it.
     */
    public static final int user__btn_webview_refresh = 2131363059;

    public static final int user__webview = 2131363060;

    public static final int user__webview_error = 2131363061;

    public static final int user__webview_progress = 2131363062;

    public static final int user__webview_toolbar = 2131363063;

    public static final int vertical = 2131363066;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private id() {
    }
  }

  public static final class layout {
    /**
     * Layout values are passed to inflation calls. An entry that does not match any layout makes the
     * lookup fail at run time, not at build time.
     */
    public static final int layout_beginner_primary_dialog = 2131558540;

    public static final int layout_beginner_secondary_dialog = 2131558541;

    public static final int layout_no_browser_dialog = 2131558546;

    public static final int layout_session_expire_logout_dialog = 2131558565;

    public static final int rpcsdk_activity_init = 2131558697;

    public static final int rpcsdk_activity_mycard = 2131558698;

    public static final int rpcsdk_activity_user_guide = 2131558699;

    public static final int rpcsdk_barcode_blacklisted = 2131558700;

    public static final int rpcsdk_barcode_missing = 2131558701;

    public static final int rpcsdk_dialog_points_not_usable = 2131558702;

    public static final int rpcsdk_fragment_banner = 2131558703;

    public static final int rpcsdk_fragment_barcode = 2131558704;

    public static final int rpcsdk_fragment_barcode_fraud = 2131558705;

    public static final int rpcsdk_fragment_points = 2131558706;

    public static final int rpcsdk_fragment_user_guide_1 = 2131558707;

    public static final int rpcsdk_fragment_user_guide_2 = 2131558708;

    public static final int rpcsdk_fragment_user_guide_3 = 2131558709;

    public static final int rpcsdk_login_webview_activity = 2131558710;

    public static final int rpcsdk_pointcard_layout = 2131558711;

    public static final int rpcsdk_sms_auth_activity_main = 2131558712;

    public static final int rpcsdk_sms_auth_fragment_completed = 2131558713;

    public static final int rpcsdk_sms_auth_fragment_phone_number_input = 2131558714;

    public static final int rpcsdk_sms_auth_fragment_pin_input = 2131558715;

    public static final int rpcsdk_sms_auth_fragment_user_audit_locked = 2131558716;

    public static final int rpcsdk_sms_auth_fragment_user_locked = 2131558717;

    public static final int rpcsdk_viewpager_banner_item = 2131558718;

    public static final int rpcsdk_webview = 2131558719;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private layout() {
    }
  }

  public static final class menu {
    public static final int rpcsdk_main = 2131623936;

    private menu() {
    }
  }

  public static final class string {
    /**
     * String values identify text resources. Displaying the raw int shows a number, so it must be
     * resolved to text first.
     */
    public static final int no_browser = 2131952081;

    public static final int no_browser_body = 2131952082;

    public static final int no_browser_title = 2131952083;

    public static final int rpcsdk_barcode_device_black_message = 2131952304;

    public static final int rpcsdk_barcode_device_black_title = 2131952305;

    public static final int rpcsdk_barcode_dialog_clock_error = 2131952306;

    public static final int rpcsdk_barcode_dialog_device_gray_message = 2131952307;

    public static final int rpcsdk_barcode_dialog_device_gray_title = 2131952308;

    public static final int rpcsdk_barcode_dialog_maintenance_message = 2131952309;

    public static final int rpcsdk_barcode_dialog_maintenance_title = 2131952310;

    public static final int rpcsdk_barcode_dialog_no_network_error = 2131952311;

    public static final int rpcsdk_barcode_dialog_persona_non_grata = 2131952312;

    public static final int rpcsdk_barcode_dialog_system_error = 2131952313;

    public static final int rpcsdk_barcode_missing = 2131952314;

    public static final int rpcsdk_barcode_points_not_usable = 2131952315;

    public static final int rpcsdk_barcode_refresh = 2131952316;

    public static final int rpcsdk_btn_point_show = 2131952317;

    public static final int rpcsdk_btn_points_hide = 2131952318;

    public static final int rpcsdk_btn_user_guide_login = 2131952319;

    public static final int rpcsdk_btn_user_guide_login_2 = 2131952320;

    public static final int rpcsdk_btn_user_guide_next = 2131952321;

    public static final int rpcsdk_btn_user_guide_register = 2131952322;

    public static final int rpcsdk_click_for_details = 2131952323;

    public static final int rpcsdk_close = 2131952324;

    /**
     * The name is used as spelled; references must match it letter for letter.
     */
    public static final int rpcsdk_connot_connext_message = 2131952325;

    public static final int rpcsdk_dialog_points_not_usable_checkbox = 2131952326;

    public static final int rpcsdk_dialog_points_not_usable_message = 2131952327;

    public static final int rpcsdk_dialog_points_not_usable_title = 2131952328;

    public static final int rpcsdk_error_points = 2131952329;

    public static final int rpcsdk_error_total_points = 2131952330;

    public static final int rpcsdk_fraud_message = 2131952331;

    public static final int rpcsdk_fraud_title = 2131952332;

    public static final int rpcsdk_limited_points_hidden = 2131952333;

    public static final int rpcsdk_limited_points_txt = 2131952334;

    public static final int rpcsdk_loading = 2131952335;

    public static final int rpcsdk_normal_points_txt = 2131952336;

    public static final int rpcsdk_option_close = 2131952337;

    public static final int rpcsdk_option_contact_us = 2131952338;

    public static final int rpcsdk_r_point_card_title = 2131952339;

    /**
     * This value follows rpcsdk_r_point_card_title by one, like its neighbours, and stays a distinct
     * identifier.
     */
    public static final int rpcsdk_rakuten_cash_snackbar =2131952340;

    public static final int rpcsdk_rakuten_cash_txt = 2131952341;

    public static final int rpcsdk_sms_auth_btn_send = 2131952342;

    public static final int rpcsdk_sms_auth_btn_start_using = 2131952343;

    public static final int rpcsdk_sms_auth_edit_hint_enter_phone_number = 2131952344;

    public static final int rpcsdk_sms_auth_edit_hint_enter_pin = 2131952345;

    public static final int rpcsdk_sms_auth_error_api_other_errors = 2131952346;

    public static final int rpcsdk_sms_auth_error_authenticated_after_phone_input = 2131952347;

    public static final int rpcsdk_sms_auth_error_authentication_off_message = 2131952348;

    public static final int rpcsdk_sms_auth_error_authentication_timeout = 2131952349;

    public static final int rpcsdk_sms_auth_error_maintenance_message = 2131952350;

    public static final int rpcsdk_sms_auth_error_maintenance_title = 2131952351;

    public static final int rpcsdk_sms_auth_error_network_down = 2131952352;

    public static final int rpcsdk_sms_auth_error_phone_number_message = 2131952353;

    public static final int rpcsdk_sms_auth_error_phone_number_title = 2131952354;

    public static final int rpcsdk_sms_auth_error_pin_code_message = 2131952355;

    public static final int rpcsdk_sms_auth_error_pin_code_title = 2131952356;

    public static final int rpcsdk_sms_auth_error_previous_request_ongoing = 2131952357;

    public static final int rpcsdk_sms_auth_loading = 2131952358;

    public static final int rpcsdk_sms_auth_option_close = 2131952359;

    public static final int rpcsdk_sms_auth_option_next = 2131952360;

    public static final int rpcsdk_sms_auth_option_ok = 2131952361;

    public static final int rpcsdk_sms_auth_phone_number_screen_text_1 = 2131952362;

    public static final int rpcsdk_sms_auth_text_phone_number_screen_2 = 2131952363;

    public static final int rpcsdk_sms_auth_title = 2131952364;

    public static final int rpcsdk_sms_auth_txt_completed = 2131952365;

    public static final int rpcsdk_sms_auth_txt_pin_number_screen = 2131952366;

    public static final int rpcsdk_sms_auth_txt_pin_number_screen_2 = 2131952367;

    public static final int rpcsdk_sms_auth_user_audit_locked_sub = 2131952368;

    public static final int rpcsdk_sms_auth_user_audit_locked_text = 2131952369;

    public static final int rpcsdk_sms_auth_user_locked = 2131952370;

    public static final int rpcsdk_total_points_hidden = 2131952371;

    public static final int rpcsdk_total_points_txt = 2131952372;

    public static final int rpcsdk_user_guide_1_instructions = 2131952373;

    public static final int rpcsdk_user_guide_1_rakuten_point_card = 2131952374;

    public static final int rpcsdk_user_guide_1_use_to_accumulate = 2131952375;

    public static final int rpcsdk_user_guide_2_instructions = 2131952376;

    public static final int rpcsdk_user_guide_2_point_to_yen = 2131952377;

    public static final int rpcsdk_user_login = 2131952378;

    public static final int rpcsdk_webview_cannot_connect_error = 2131952379;

    public static final int rpcsdk_webview_refresh_button = 2131952380;

    public static final int session_expire_body = 2131952393;

    public static final int session_expire_title = 2131952394;

    public static final int system_error_body = 2131952432;

    public static final int system_error_title = 2131952433;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private string() {
    }
  }

  public static final class style {
    /**
     * The underscores in a style name stand in for the dots of its parent chain, so each
     * RPCSDKTheme_ entry names a child of RPCSDKTheme.
     */
    public static final int OmniTheme_FullscreenOpaque = 2132017475;

    public static final int RPCSDKSMSAuthTheme = 2132017498;

    public static final int RPCSDKSMSAuthTheme_DefaultButtonAppearance = 2132017499;

    public static final int RPCSDKSMSAuthTheme_DefaultTextAppearance = 2132017500;

    public static final int RPCSDKSMSAuthTheme_DefaultTextAppearance_AuditLockDetailButtonText = 2132017501;

    public static final int RPCSDKSMSAuthTheme_DefaultTextAppearance_AuditLockTitle = 2132017502;

    public static final int RPCSDKSMSAuthTheme_DefaultTextAppearance_AuditLockTitleSub = 2132017503;

    public static final int RPCSDKSMSAuthTheme_DefaultTextAppearance_Title = 2132017504;

    public static final int RPCSDKSMSAuthTheme_Dialog_Alert = 2132017505;

    public static final int RPCSDKSMSAuthTheme_Tab = 2132017506;

    public static final int RPCSDKSMSAuthTheme_Tab_TextAppearance = 2132017507;

    public static final int RPCSDKTheme = 2132017508;

    public static final int RPCSDKTheme_Dialog = 2132017509;

    public static final int RPCSDKTheme_Dialog_Alert = 2132017510;

    public static final int RPCSDKTheme_ThemeOverlay_BlackControlHighlight = 2132017511;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private style() {
    }
  }

  public static final class styleable {
    /**
     * This index must equal the position of rpcsdk_maxWidth in the array on the next line, which
     * is 0 because the array holds only that one attribute.
     */
    public static final int RPCSDKBoundedBarcodeView_rpcsdk_maxWidth = 0;
    public static final int[] RPCSDKBoundedBarcodeView = {R.attr.rpcsdk_maxWidth};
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
            R.attr.rpcsdk_ci_animator,
            R.attr.rpcsdk_ci_animator_reverse,
            R.attr.rpcsdk_ci_drawable,
            R.attr.rpcsdk_ci_drawable_unselected,
            R.attr.rpcsdk_ci_gravity,
            R.attr.rpcsdk_ci_height,
            R.attr.rpcsdk_ci_margin,
            R.attr.rpcsdk_ci_orientation,
            R.attr.rpcsdk_ci_width
    };

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private styleable() {
    }
  }
}
