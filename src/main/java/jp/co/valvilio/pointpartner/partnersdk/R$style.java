package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$style {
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
  private R$style() {
  }
}
