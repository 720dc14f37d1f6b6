/*
 * Singleton ApiResult subtype whose only behaviour is printing itself as ApiResult.Failed.
 */
package jp.co.valvilio.point.view.barcode;

public final class ApiResultFailed extends ApiResult {

    public static final ApiResultFailed instance = new ApiResultFailed();

    @Override
    public final String toString() {
        return "ApiResult.Failed";
    }
}
