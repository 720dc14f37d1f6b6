package jp.co.valvilio.pointpartner.partnersdk.api.points

/**
 * Amounts are nullable so a response can carry only an HTTP error code.
 */
data class PointInfoResponse (
    private val _fixedPoint: Int?,
    private val _unfixedPoint: Int?,
    private val _termPoint: Int?,
    private val _rCash: Int?,
    private var httpErrorCode: Int
) {
    /**
     * Parsed successes use this constructor, which sets httpErrorCode to 0.
     */
    constructor(fixedPoint: Int, unfixedPoint: Int, termPoint: Int, rCash: Int) :
            this(
                fixedPoint,
                unfixedPoint,
                termPoint,
                rCash,
                httpErrorCode = 0
            )

    val fixedPoint: Int?
        get() = _fixedPoint
    val unfixedPoint: Int?
        get() = _unfixedPoint
    val termPoint: Int?
        get() = _termPoint
    val rCash: Int?
        get() = _rCash

    fun getHttpErrorCode(): Int = httpErrorCode

    // Unfixed points are not part of the total.
    fun getTotalPoints(): Int =
        (_fixedPoint ?: 0) + (_termPoint ?: 0) + (_rCash ?: 0)
}
