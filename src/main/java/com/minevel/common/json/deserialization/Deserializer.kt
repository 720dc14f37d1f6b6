/*
 * A JSON reader built on reflection. deserialize parses the whole reader into a JSONObject. build
 * maps each primary-constructor parameter to a member and calls the constructor through callBy.
 * convert turns each member into the parameter's declared type: it recurses into build for nested
 * classes, and into itself for list elements and map values.
 */
package com.minevel.common.json.deserialization

import com.minevel.common.json.JsonName
import java.io.Reader
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds targetClass from a JSON object through its primary constructor. Each parameter takes the
 * member named like its property ([JsonName] renames it); a missing or null member leaves an
 * optional parameter at its default and gives a nullable one null. Strings, numbers, booleans,
 * lists, maps and classes built the same way are read; a value of another type throws.
 */
fun <T : Any> deserialize(json: Reader, targetClass: KClass<T>): T =
    build(JSONObject(json.readText()), targetClass)

private fun <T : Any> build(json: JSONObject, targetClass: KClass<T>): T {
    val constructor = targetClass.primaryConstructor
        ?: throw JSONException("no primary constructor: $targetClass")
    val args = HashMap<KParameter, Any?>()
    for (param in constructor.parameters) {
        // Parameters and properties are matched by name, so a parameter without a property of the
        // same name cannot be renamed by JsonName.
        val property = targetClass.memberProperties.firstOrNull { it.name == param.name }
        val name = property?.findAnnotation<JsonName>()?.name ?: param.name
        when {
            // isNull is true both for a missing member and for JSON null, so both cases fall
            // through to the default-or-null branches below.
            !json.isNull(name) -> args[param] = convert(json.get(name), param.type)
            // Leaving an optional parameter out of args makes callBy use its default; for example,
            // A(val n: Int = 3) read from {} gives n = 3.
            param.isOptional -> Unit
            param.type.isMarkedNullable -> args[param] = null
            else -> throw JSONException("missing $name for $targetClass")
        }
    }
    return constructor.callBy(args)
}

private fun convert(value: Any?, type: KType?): Any? {
    if (value == null || value == JSONObject.NULL) return null
    return when (val target = type?.classifier) {
        String::class -> value.toString()
        // Numbers narrow the way Kotlin conversions do, so 2.7 read into an Int gives 2; a value
        // that is not a number throws ClassCastException.
        Int::class -> (value as Number).toInt()
        Long::class -> (value as Number).toLong()
        Double::class -> (value as Number).toDouble()
        Float::class -> (value as Number).toFloat()
        Boolean::class -> value as Boolean
        // The element type comes from the first type argument. A star projection gives a null
        // type, and convert then returns the element unchanged.
        List::class, Collection::class, Iterable::class -> (value as JSONArray).let { array ->
            List(array.length()) { convert(array.get(it), type.arguments.firstOrNull()?.type) }
        }
        Map::class -> (value as JSONObject).let { obj ->
            obj.keys().asSequence().associateWith { convert(obj.get(it), type.arguments.getOrNull(1)?.type) }
        }
        Any::class, null -> value
        else -> build(value as JSONObject, target as KClass<*>)
    }
}
