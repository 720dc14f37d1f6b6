package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Rank Type
 * <ul>
 * <li><code>NONE</code> </li>
 * <li><code>REGULAR</code> </li>
 * <li><code>SILVER</code> </li>
 * <li><code>GOLD</code> </li>
 * <li><code>PLATINUM</code> </li>
 * <li><code>DIAMOND</code> </li>
 * </ul>
 */
public enum RankType {
    /**
     * no rank
     */
    @SerializedName("0")
    NONE(0),
    /**
     * regular
     */
    @SerializedName("1")
    REGULAR(1),
    /**
     * silver
     */
    @SerializedName("2")
    SILVER(2),
    /**
     * gold
     */
    @SerializedName("3")
    GOLD(3),
    /**
     * platinum
     */
    @SerializedName("4")
    PLATINUM(4),
    /**
     * diamond
     */
    @SerializedName("5")
    DIAMOND(5);

    private final int mValue;

    /**
     * Returns corresponding instance of the Ranktype
     * @param value int value of the Rank type
     * @return RankType mapped to the int value, NONE if there is none
     */
    public static RankType valueOf(int value) {
        // Scans every constant in declaration order; an unknown value such as 9 or -1 yields NONE
        // rather than an exception.
        for (RankType type : values()) {
            if(type.mValue == value) {
                return type;
            }
        }

        // unknown value
        return NONE;
    }

    RankType(int value) {
        mValue = value;
    }

    /**
     * get priority rank
     * @param rankType ranks to compare
     * @return get priority rank
     */
    public static RankType max(RankType... rankType) {
        // Starts at NONE, so an empty argument list returns NONE and no argument can lower the
        // result. A null element throws on ordinal().
        RankType rank = NONE;
        for (RankType rt : rankType) {
            // Compares ordinal(), not mValue; this matches the numeric order only while constants
            // stay declared in ascending value order. On equal ranks the first one passed is kept.
            if (rank.ordinal() < rt.ordinal()) {
                rank = rt;
            }
        }
        return rank;
    }

    /**
     * get RankType value
     * @return RankType value
     */
    public int getValue() {
        return mValue;
    }
}
