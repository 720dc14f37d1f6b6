/*
 * Declares an empty final class in the auth package that holds nothing.
 */
package jp.co.valvilio.sdtd.user.auth;

public final class EmptyAuthMarkerB {
}
