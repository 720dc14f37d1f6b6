/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.valvilio.pointpartner.partnersdk;

public final class SdkPlaceholder {
}
