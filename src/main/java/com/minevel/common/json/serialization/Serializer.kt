/*
 * Turns an object graph into JSON-like text by reflection. serialize starts at serializeObject,
 * which walks the runtime class's member properties, skipping those marked JsonExclude. Each
 * property is written by name, or its JsonName override, and its value may first be replaced by a
 * CustomSerializer's ValueSerializer. Values then go through serializePropertyValue, which picks
 * string escaping, plain numbers and booleans, lists, maps or a nested object, recursing as
 * needed. All helpers append into the one StringBuilder passed down from serialize.
 */
package com.minevel.common.json.serialization

import com.minevel.common.joinToStringBuilder
import com.minevel.common.json.CustomSerializer
import com.minevel.common.json.JsonExclude
import com.minevel.common.json.JsonName
import com.minevel.common.json.ValueSerializer
import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.memberProperties

fun KAnnotatedElement.getSerializer(): ValueSerializer<Any?>? {
    // Returns null when there is no CustomSerializer annotation, so callers keep the raw value.
    val ann = annotations.firstOrNull { it is CustomSerializer } as CustomSerializer?
    if (ann == null) return null

    val annClz = ann.serializerClass
    // Shouldn't cause exception since the serializer class must implement the ValueSerializer interface that implements
    // the general ValueSerializer<Any?> interface
    @Suppress("UNCHECKED_CAST")
    return annClz.objectInstance as ValueSerializer<Any?>? ?: annClz.createInstance() as ValueSerializer<Any?>
}

/**
 * Returns a two-character escape String for the listed characters and the Char itself for all
 * others; for example a newline becomes a backslash followed by n.
 */
private fun escape(c: Char): Any {
    return when (c) {
        '\\' -> "\\\\"
        '\"' -> "\\\""
        '\b' -> "\\b"
        '\u000c' -> "\\f"
        '\n' -> "\\n"
        '\r' -> "\\r"
        '\t' -> "\\t"
        else -> c
    }
}

private fun serializeList(builder: StringBuilder, data: List<*>) {
    data.joinToStringBuilder(builder, prefix = "[", postfix = "]") {
        serializePropertyValue(builder, it)
    }
}

private fun serializeMap(builder: StringBuilder, data: Map<*, *>) {
    // Keys are written through toString, so an Int key 1 becomes the string "1".
    data.toList().joinToStringBuilder(builder, prefix = "{", postfix = "}") {
        serializeString(builder, it.first.toString())
        builder.append(": ")
        serializePropertyValue(builder, it.second)
    }
}

private fun serializeObject(builder: StringBuilder, obj: Any) {
    // Uses the runtime class, so properties declared in a subclass are included.
    val clz = obj.javaClass.kotlin
    val props = clz.memberProperties
    props
        .filter { !it.annotations.any { anno -> anno is JsonExclude } }
        .joinToStringBuilder(builder, prefix = "{", postfix = "}") {
            serializeProperty(builder, it, obj)
        }
}

private fun serializePropertyValue(builder: StringBuilder, value: Any?) {
    if (value == null) {
        builder.append("null")
    } else if (value is String) {
        serializeString(builder, value)
    } else if (value is Number || value is Boolean) {
        builder.append(value.toString())
    } else if (value is List<*>) {
        serializeList(builder, value)
    } else if (value is Map<*, *>) {
        serializeMap(builder, value)
    } else {
        // Any other type, including sets and arrays, is written as an object made from its member
        // properties.
        serializeObject(builder, value)
    }
}

private fun serializeProperty(builder: StringBuilder, prop: KProperty1<Any, *>, obj: Any) {
    val ann = prop.annotations.firstOrNull { it is JsonName } as JsonName?
    val name = ann?.name ?: prop.name
    serializeString(builder, name)
    builder.append(": ")
    var data = prop.get(obj)

    val serializer = prop.getSerializer()
    if (serializer != null) {
        val ser = serializer.toJsonValue(data)
        // A null result from the serializer keeps the original value, so a serializer cannot turn
        // a value into null.
        if (ser != null) data = ser
    }

    serializePropertyValue(builder, data)
}

private fun serializeString(builder: StringBuilder, s: String) {
    builder.append('"')
    for (i in s.indices) {
        builder.append(escape(s[i]))
    }
    builder.append('"')
}

/**
 * Serializes an object into a JSON-like string using Kotlin reflection.
 */
fun serialize(obj: Any): String {
    val builder = StringBuilder()
    serializeObject(builder, obj)
    return builder.toString()
}
