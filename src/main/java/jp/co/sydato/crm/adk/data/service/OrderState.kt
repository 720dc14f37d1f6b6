/*
 * Maps backend status strings to entries. serialized is the exact wire value, so renaming an entry
 * leaves requests unchanged, while editing a string changes them.
 */
package jp.co.sydato.crm.adk.data.service

/** An order's status as the backend names it. */
enum class OrderState(val serialized: String) {
    Selecting("selecting"),
    Cooking("cooking"),
    RegError("reg_error"),
    PreCanceled("pre_canceled"),
    Canceling("canceling"),
    Canceled("canceled"),
    PosPreCanceled("pos_pre_canceled"),
    PosCanceling("pos_canceling"),
    PosCanceled("pos_canceled");

    companion object {
        /** The order history lists every order that is no longer being put together. */
        val historyOrderStatusList: List<String> = entries.filter { it != Selecting }.map { it.serialized }
    }
}
