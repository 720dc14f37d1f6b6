/*
 * Property annotations for the JSON reflection code. JsonName renames the member and is honored by
 * Deserializer's build; JsonExclude omits the property; CustomSerializer names a ValueSerializer
 * class that converts the value.
 */
package com.minevel.common.json

import kotlin.reflect.KClass

/** The JSON member name of a property, where it differs from the property's name. */
@Target(AnnotationTarget.PROPERTY)
annotation class JsonName(val name: String)

/** Leaves a property out of the JSON. */
@Target(AnnotationTarget.PROPERTY)
annotation class JsonExclude

/** The [ValueSerializer] that turns a property's value into its JSON value. */
@Target(AnnotationTarget.PROPERTY)
annotation class CustomSerializer(val serializerClass: KClass<out ValueSerializer<*>>)

interface ValueSerializer<T> {
    fun toJsonValue(value: T): Any?
}
