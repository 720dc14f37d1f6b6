/*
 * Singleton ApiResult subtype whose only behaviour is printing itself as ApiResult.Success.
 */
package jp.co.valvilio.point.view.barcode;

public final class ApiResultSuccess extends ApiResult {

    public static final ApiResultSuccess instance = new ApiResultSuccess();

    @Override
    public final String toString() {
        return "ApiResult.Success";
    }
}
