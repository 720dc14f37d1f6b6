/*
 * Declares a final class with no fields or methods, so it carries no behavior.
 */
package com.minevel.common;

public final class CoreFlags {}
