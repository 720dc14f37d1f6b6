package jp.co.valvilio.pointpartner.sms_auth.tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.valvilio.sdtd.analytics.e;

/**
 * Analytics を送信する為のクラス
 */
public final class AnalyticsTracker {

  /**
   * Created once from the given context in the constructor and never reassigned afterwards.
   */
  public final e analytics;

  /**
   * トラッキング設定の初期化
   * @param context Analytics のベースコンテキスト
   */
  public AnalyticsTracker(@NonNull Context context) {
    analytics = new e(context);
  }
}
