package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$id {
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
  
  public static final int snackbar_rakuten_cash = 2131362763;
  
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
  private R$id() {
  }
}
