/*
 * Holds one mutable static string. The getter returns the field as it stands, and the only way to
 * change it is to assign the public field.
 */
package jp.co.valvilio.point.util;

/**
 * The credential sent as the Authorization header of every token call. It is a setting of the
 * SDK's host, like the other keys in SdkConstants; its value is not part of this source, so it
 * stays empty until the host sets it.
 */
public abstract class EncodedConstants {
    public static String encodedConstant = "";

    public static String getEncodedConstant() {
        return encodedConstant;
    }
}
