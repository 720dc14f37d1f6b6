/*
 * Declares an empty package-private final class with no fields or methods.
 */
package jp.co.valvilio.pointpartner.rzxing.oned;

final class Code128Reader {
}
