package jp.co.valvilio.pointpartner.partnersdk.api.points

/**
 * Amounts are nullable so a response can carry only an HTTP error code; the no-argument form
 * carries nothing else. Values are read and the code is set through the getters and setter below.
 */
data class PointInfoResponse (
    private val _fixedPoint: Int? = null,
    private val _unfixedPoint: Int? = null,
    private val _termPoint: Int? = null,
    private val _rCash: Int? = null,
    private var httpErrorCode: Int = 0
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

    fun getFixedPoint(): Int? = _fixedPoint
    fun getUnfixedPoint(): Int? = _unfixedPoint
    fun getTermPoint(): Int? = _termPoint
    fun getrCash(): Int? = _rCash

    fun getHttpErrorCode(): Int = httpErrorCode
    fun setHttpErrorCode(code: Int) {
        httpErrorCode = code
    }

    // Unfixed points are not part of the total.
    fun getTotalPoints(): Int =
        (_fixedPoint ?: 0) + (_termPoint ?: 0) + (_rCash ?: 0)
}
