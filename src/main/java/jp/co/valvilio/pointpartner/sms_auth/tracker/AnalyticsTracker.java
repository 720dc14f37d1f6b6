package jp.co.valvilio.pointpartner.sms_auth.tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;

/**
 * Analytics を送信する為のクラス
 */
public final class AnalyticsTracker {

  /**
   * Created once from the given context in the constructor and never reassigned afterwards.
   */
  public final jp.co.valvilio.sdtd.analytics.AnalyticsTracker analytics;

  /**
   * トラッキング設定の初期化
   * @param context Analytics のベースコンテキスト
   */
  public AnalyticsTracker(@NonNull Context context) {
    analytics = new jp.co.valvilio.sdtd.analytics.AnalyticsTracker(context);
  }

  /**
   * Sends one event; the name gets the "rat." prefix that the SDK's other events carry.
   * @param name event name without the prefix, e.g. "_rpc_pv"
   * @param metadata event parameters
   */
  public void track(@NonNull String name, @NonNull Map<String, ?> metadata) {
    analytics.process(new AnalyticsEvent("rat." + name, metadata));
  }
}
