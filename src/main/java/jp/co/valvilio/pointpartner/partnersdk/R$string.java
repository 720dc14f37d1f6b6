package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$string {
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
  private R$string() {
  }
}
