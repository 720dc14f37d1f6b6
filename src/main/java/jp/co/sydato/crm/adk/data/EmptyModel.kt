/*
 * Declares a class with no members; SlotGroup holds instances of it.
 */
package jp.co.sydato.crm.adk.data

class EmptyModel
