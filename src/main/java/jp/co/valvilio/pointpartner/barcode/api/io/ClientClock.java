/*
 * Stamps requests with the current device time using the shared barcode format, then reshapes the
 * zone offset.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import java.util.Date;

import jp.co.valvilio.pointpartner.barcode.utility.DateFormats;

/**
 * The device clock as the barcode requests send it, e.g. "2024-04-01T09:30:00+09:00".
 */
final class ClientClock {

    /**
     * With an offset of +0530 the formatted text ends in +0530, and the split gives +05:30.
     */
    static String now() {
        String date = DateFormats.dateTimeWithOffsetFormats.format(new Date());
        // Z gives the offset as "+0900"; the colon makes it "+09:00".
        return date.substring(0, date.length() - 2) + ":" + date.substring(date.length() - 2);
    }

    private ClientClock() {}
}
