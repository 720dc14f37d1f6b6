/*
 * Checks the text helpers the screens use: thousands grouping for prices, with a yen sign in one
 * form, three date patterns and sixteen-digit card numbers split into fours, where null or
 * wrong-length input gives "0" or empty text.
 */
package jp.co.sydato.crm.adk.util

import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test

/** The formats the screens show prices, dates and card numbers in. */
class FormatTest {

    @Test
    fun pricesAreGroupedByThousandsAndAMissingValueShowsAsZero() {
        assertEquals("1,200", PriceFormatter.format(1200))
        assertEquals("¥1,234,567", PriceFormatter.toPriceText(1234567))
        assertEquals("0", PriceFormatter.toAmountText(null))
        assertEquals("-50", PriceFormatter.formatNumber(-50))
    }

    @Test
    fun datesShowInTheScreensPatternsAndANullDateIsEmpty() {
        // Calendar months count from zero, so month 2 is March and every pattern shows 03.
        val date = GregorianCalendar(2024, 2, 5, 9, 7).time
        assertEquals("2024/03/05 09:07", date.formatSlashDateTime())
        assertEquals("2024年03月05日", date.formatJapaneseDate())
        // This pattern does not zero-pad the hour, so it shows 9:07.
        assertEquals("9:07", date.formatTime())
        assertEquals("", null.formatSlashDate())
    }

    @Test
    fun onlyASixteenCharacterCardNumberIsSplitIntoFours() {
        assertEquals("1234 5678 9012 3456", "1234567890123456".formatCardNumber())
        assertEquals("", "123456789012345".formatCardNumber())
        assertEquals("", null.formatCardNumber())
    }
}
