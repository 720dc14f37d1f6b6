package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$font {
  /**
   * Font values are constants copied into callers when they are built, so a change here only
   * reaches code that is rebuilt.
   */
  public static final int noto_sans_jp_light = 2131296256;
  
  public static final int noto_sans_jp_low_light = 2131296257;
  
  /**
   * The private constructor keeps this holder of constants from being instantiated.
   */
  private R$font() {
  }
}
