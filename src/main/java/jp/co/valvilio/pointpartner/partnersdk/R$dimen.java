package jp.co.valvilio.pointpartner.partnersdk;

/** @noinspection all*/
public final class R$dimen {
    /**
     * These values identify dimension resources, not sizes. Code must resolve them through the
     * resources to get a pixel value, and using the raw int as a size gives the wrong result.
     */
    public static final int rpcsdk_barcode_margin_bottom = 2131166939;
    public static final int rpcsdk_button_inset_horizontal_material = 2131166940;
    public static final int rpcsdk_button_inset_vertical_material = 2131166941;
    public static final int rpcsdk_button_padding_horizontal_material = 2131166942;
    public static final int rpcsdk_button_padding_vertical_material = 2131166943;
    public static final int rpcsdk_control_corner_material = 2131166944;
    public static final int rpcsdk_fragment_point_padding = 2131166945;
    public static final int rpcsdk_fraud_protection_text_size = 2131166946;
    public static final int rpcsdk_limited_point_padding = 2131166947;
    public static final int rpcsdk_limited_points_bottom_navigation = 2131166948;
    public static final int rpcsdk_point_card_title_text_size = 2131166949;
    public static final int rpcsdk_point_details_text_size = 2131166950;
    public static final int rpcsdk_point_details_value_text_size = 2131166951;
    public static final int rpcsdk_point_text_size = 2131166952;
    public static final int rpcsdk_point_value_padding = 2131166953;
    public static final int rpcsdk_point_value_text_size = 2131166954;
    public static final int rpcsdk_sms_auth_audit_lock_detail_margin_top = 2131166955;
    public static final int rpcsdk_sms_auth_audit_lock_margin = 2131166956;
    public static final int rpcsdk_sms_auth_audit_lock_sub_text_margin_top = 2131166957;
    public static final int rpcsdk_sms_auth_audit_lock_sub_text_size = 2131166958;
    public static final int rpcsdk_sms_auth_audit_lock_text_size = 2131166959;
    /**
     * Several sms_auth entries share a prefix, so names must stay distinct; a duplicate name would
     * not compile.
     */
    public static final int rpcsdk_sms_auth_button_width = 2131166960;
    public static final int rpcsdk_sms_auth_edittext_height = 2131166961;
    public static final int rpcsdk_sms_auth_edittext_margin_sides = 2131166962;
    public static final int rpcsdk_sms_auth_edittext_margin_top = 2131166963;
    public static final int rpcsdk_sms_auth_edittext_normal_text_size = 2131166964;
    public static final int rpcsdk_sms_auth_edittext_padding_sides = 2131166965;
    public static final int rpcsdk_sms_auth_textview_margin_sides = 2131166966;
    public static final int rpcsdk_txt_maintenance_info_padding = 2131166967;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$dimen() {
    }
}
