package jp.co.valvilio.point.view.compatibility;

import jp.co.valvilio.point.model.compatibility.CompatibilityInfo;

/**
 * Receives the compatibility result; null when no response came back.
 */
public interface CompatibilityBridge {

    void handleCompatibility(CompatibilityInfo compatibilityInfo);
}
