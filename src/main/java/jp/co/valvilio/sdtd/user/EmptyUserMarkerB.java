/*
 * Declares an empty final class with no members, so it holds no state.
 */
package jp.co.valvilio.sdtd.user;

public final class EmptyUserMarkerB {
}
