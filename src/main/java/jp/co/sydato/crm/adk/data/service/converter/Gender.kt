/*
 * Four gender constants; declaration order fixes each ordinal, 0 to 3.
 */
package jp.co.sydato.crm.adk.data.service.converter

/**
 * A Gender type.
 */
@Suppress("unused")
enum class Gender {
    Male,
    Female,
    Other,
    UnAnswered

}
