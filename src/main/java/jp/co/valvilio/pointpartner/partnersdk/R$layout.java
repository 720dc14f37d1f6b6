package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$layout {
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
  private R$layout() {
  }
}
