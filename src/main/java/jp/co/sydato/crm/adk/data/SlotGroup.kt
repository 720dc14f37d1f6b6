/*
 * Creates seven private EmptyModel instances when constructed; the class has no other members.
 */
package jp.co.sydato.crm.adk.data

class SlotGroup() {
    private val primarySlot = EmptyModel()
    private val secondarySlot = EmptyModel()
    private val tertiarySlot = EmptyModel()
    private val quaternarySlot = EmptyModel()
    private val quinarySlot = EmptyModel()
    private val senarySlot = EmptyModel()
    private val septenarySlot = EmptyModel()
}
