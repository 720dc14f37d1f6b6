/*
 * Turns the OrderApi Retrofit proxy into the calls the order screens use, forwarding arguments
 * unchanged and reshaping only the result. map { it.data!! } throws a NullPointerException when
 * the envelope has no data, and RxJava delivers that as onError rather than as an item.
 * toObservable turns a one-shot Single into an Observable that emits once and completes.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable
import io.reactivex.Single
import jp.co.sydato.crm.adk.data.ApiHistoryCache

/**
 * The order calls of the screens over [OrderApi]: the "orders" family unwraps [BaseResponse.data];
 * the calls the screens retry on network errors come as Observables, the others as Singles.
 */
class OrderService(private val apiHistoryManager: ApiHistoryCache) {

    /**
     * Built once when the service is created, so each OrderService has its own client and proxy,
     * and later apiBaseUrl changes do not reach it.
     */
    private val api = retrofitBuilder().client(authOKHttpClient()).build().create(OrderApi::class.java)

    fun startOrder(param: StartOrderParam): Single<StartOrderData> = api.startOrders(param).map { it.data!! }

    fun restartOrders(orderId: String, param: StartOrderParam): Single<RestartOrderData> =
        api.restartOrders(orderId, param).map { it.data!! }

    fun delCart(orderId: String, param: DelCartParam): Observable<RestartOrderData> =
        api.delCart(orderId, param).map { it.data!! }.toObservable()

    fun addMenu(body: AddMenuRequestModel): Observable<MenuQuantityResponse> = api.addMenu(body).toObservable()

    fun fetchMobileCart(appStoreId: Int): Observable<List<Order>> =
        api.fetchMobileCart(appStoreId).map { it.orders }.toObservable()

    /** The order history, a page of 20 from [offset], newest first. */
    fun fetchMobileOrders(offset: Int = 0): Observable<List<Order>> =
        api.fetchMobileOrders(offset = offset, fromStartedAt = "").map { it.orders }.toObservable()

    fun fetchOrderDetail(orderId: Int): Observable<Order> = api.fetchOrderDetail(orderId).toObservable()

    /**
     * accessories is always sent as the string "true"; callers have no way to change it.
     */
    fun fetchConfirmOrder(orderId: Int, storeId: Int): Observable<Order> =
        api.fetchConfirmOrder(orderId, storeId, accessories = "true").toObservable()

    /**
     * Returned as the API's Single with no unwrapping or conversion.
     */
    fun putCancelOrder(orderId: Int): Single<Order> = api.putCancelOrder(orderId)

    fun putConfirmOrder(orderId: Int, usedPoint: Int, serviceId: String?): Single<ConfirmOrderResponse> =
        api.putConfirmOrder(orderId, usedPoint, serviceId)

    /** Whether the server took the new quantity. */
    fun putOrderMenuQuantity(storeId: Int, orderMenuId: Int, quantity: Int): Observable<Boolean> =
        api.putOrderMenuQuantity(storeId, orderMenuId, quantity).map { it.result }.toObservable()

    fun deleteMenu(storeId: Int, orderMenuIds: List<Int>): Single<MenuQuantityResponse> =
        api.deleteMenu(storeId, orderMenuIds)

    /**
     * Arguments are packed into one request body; a null orderMenuId is passed into it unchanged.
     */
    fun addCoupon(storeId: Int, couponsCustomerIds: List<Int>, orderMenuId: Int?): Single<Order> =
        api.addCoupon(AddCouponRequestParams(storeId, couponsCustomerIds, orderMenuId))

    fun deleteCoupon(storeId: Int, orderCouponIds: List<Int>): Single<Order> =
        api.deleteCoupon(DeleteCouponRequestParams(storeId, orderCouponIds))
}
