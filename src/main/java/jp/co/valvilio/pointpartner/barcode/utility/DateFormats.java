package jp.co.valvilio.pointpartner.barcode.utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Client clock formats of the point-partner requests: local time with the zone offset, such as
 * "2024-01-31T09:00:00+0900". The callers insert the colon into the offset.
 */
public abstract class DateFormats {

    /**
     * Client clock of the barcode request.
     */
    public static final DateFormat dateTimeWithOffsetFormats =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Client clock of the compatibility request.
     */
    public static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
}
