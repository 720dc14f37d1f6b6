/*
 * Holds one condition: an operator, the name of the parameter it tests, and the value to compare
 * against, read from and written to the JSON keys op, param and value.
 */
package com.minevel.aiqua.sdk.inapp

import org.json.JSONException
import org.json.JSONObject

class InAppCondition(
    val operator: Operator?,
    val param: String,
    val value: Any?
) {

    /**
     * A missing or unknown op gives a null operator, and the evaluator then returns false.
     */
    constructor(jsonObject: JSONObject) : this(
        operator = Operator.fromSymbol(jsonObject.optString("op", "")),
        param = jsonObject.optString("param", ""),
        value = jsonObject.opt("value")
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("op", operator?.symbol)
            put("param", param)
            put("value", value)
        }
    }


}
