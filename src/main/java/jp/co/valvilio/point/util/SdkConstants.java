/*
 * Holds mutable static settings for barcode client credentials, device id, platform tag and
 * staging.
 */
package jp.co.valvilio.point.util;

public abstract class SdkConstants {
    public static String barcodeClientSecret = "";
    public static String barcodeClientId = "";
    public static String deviceId = "";
    public static String platformTag = "AndroidNative";

    public static boolean staging = false;
}
