/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.minevel.aiqua.sdk;

public final class SdkPlaceholderW {
}
