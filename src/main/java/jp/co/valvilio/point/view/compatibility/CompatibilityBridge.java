package jp.co.valvilio.point.view.compatibility;

/**
 * Marker type with no members.
 */
public interface CompatibilityBridge {
}
