/*
 * Holds the tracking-name constants. DEFAULT_FLAG is zero. Class initialization builds two name
 * sets, the second adding point_partner_content to the six names of the first.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PartnerTrackingNames {

    /**
     * A compile-time int constant, so Java inlines it where it is read. Reading it does not
     * trigger the static block below.
     */
    public static final int DEFAULT_FLAG = 0;

    static {
        // The names are stored exactly as written, including the '@' forms. Neither list repeats a
        // name, so each set holds every entry listed.
        new HashSet<String>(
                Arrays.asList(
                        "point_partner_barcode",
                        "point_partner_barcode_failure",
                        "memberinfo_read_point",
                        "point_partner_mail_magazine",
                        "90days@Access",
                        "365days@Refresh"
                )
        );

        new HashSet<String>(
                Arrays.asList(
                        "point_partner_barcode",
                        "point_partner_barcode_failure",
                        "memberinfo_read_point",
                        "point_partner_mail_magazine",
                        "90days@Access",
                        "point_partner_content",
                        "365days@Refresh"
                )
        );
    }
}
