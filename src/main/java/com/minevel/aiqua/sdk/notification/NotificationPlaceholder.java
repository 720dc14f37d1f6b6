/*
 * Declares a final class with no fields or methods, so it carries no behavior.
 */
package com.minevel.aiqua.sdk.notification;

public final class NotificationPlaceholder {}
