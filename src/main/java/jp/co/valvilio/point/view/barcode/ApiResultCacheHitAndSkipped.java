/*
 * Singleton ApiResult subtype whose only behaviour is printing itself as
 * ApiResult.CacheHitAndSkipped.
 */
package jp.co.valvilio.point.view.barcode;

public final class ApiResultCacheHitAndSkipped extends ApiResult {

    public static final ApiResultCacheHitAndSkipped instance = new ApiResultCacheHitAndSkipped();

    @Override
    public final String toString() {
        return "ApiResult.CacheHitAndSkipped";
    }
}
