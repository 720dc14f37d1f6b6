/*
 * Lists the three accessory filter options, each carrying its serialized wire string.
 */
package jp.co.sydato.crm.adk.data.service

enum class AccessoriesParam(val serializedName: String) {
    INCLUDED("included"),
    EXCEPTED("excepted"),
    ONLY("only")
}
