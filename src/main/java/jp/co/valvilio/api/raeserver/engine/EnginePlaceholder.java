/*
 * Empty final class that declares no fields or methods.
 */
package jp.co.valvilio.api.raeserver.engine;

public final class EnginePlaceholder {
}
