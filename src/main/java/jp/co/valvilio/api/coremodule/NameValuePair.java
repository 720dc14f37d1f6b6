/*
 * Holds one name and one value, both fixed at construction and read directly within the package.
 */
package jp.co.valvilio.api.coremodule;

/**
 * One name and value of a request's query or body parameters (see {@link CacheableRequest}).
 */
final class NameValuePair {
    final String name;
    final String value;

    NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
