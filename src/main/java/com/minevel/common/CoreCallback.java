/*
 * Defines a callback whose single method, onCompleted, takes no arguments and returns nothing.
 */
package com.minevel.common;

public interface CoreCallback {
    void onCompleted();
}
