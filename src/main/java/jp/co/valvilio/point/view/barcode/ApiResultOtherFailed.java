/*
 * Singleton ApiResult subtype whose only behaviour is printing itself as ApiResult.OtherFailed.
 */
package jp.co.valvilio.point.view.barcode;

public final class ApiResultOtherFailed extends ApiResult {

    public static final ApiResultOtherFailed instance = new ApiResultOtherFailed();

    @Override
    public final String toString() {
        return "ApiResult.OtherFailed";
    }
}
