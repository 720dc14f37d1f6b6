package jp.co.valvilio.point.view.barcode;

/**
 * Defines the result of an API call.
 */
public abstract class ApiResult {

}
