/*
 * Drives the cart and store-picker screen by exposing observable fields that data binding reads
 * and by calling the order and store services. Store lists come from fetchOrderStores, the user's
 * choice sits in selectedStore, and confirmStoreSelection copies it into currentStore before
 * fetchCart loads the cart into editingOrder and hasNoCups. validateCart then reads those fields
 * and either keeps the cart, fetches it again, or deletes its coupons and menus. Results reach the
 * view as flags such as showCartEmpty, cartUpdated and cartLoaded. Every request is registered
 * with addDisposable and toggles loading while it is subscribed.
 */
package jp.co.sydato.crm.adk.ui.cart

import android.location.Location
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxkotlin.subscribeBy
import java.net.HttpURLConnection
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AddMenuRequestModel
import jp.co.sydato.crm.adk.data.service.CartResult
import jp.co.sydato.crm.adk.data.service.DelCartParam
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.OptionResult
import jp.co.sydato.crm.adk.data.service.Order
import jp.co.sydato.crm.adk.data.service.OrderMenuItem
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.data.service.OrderType
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.data.service.StoresService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.catchNetworkErrorSingle
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.order.OrderChannel
import jp.co.sydato.crm.adk.ui.order.OrderLocation
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class CartViewModel(
        private val orderService: OrderService,
        private val storesService: StoresService,
        private val appPreferences: AppPreferences,
        private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    /**
     * Replaced wholesale by fetchStoreTimes, which sets storeTimesLoaded only after the list is
     * filled.
     */
    val storeTimes = ObservableArrayList<String>()

    val orderChannel = ObservableField<OrderChannel>(OrderChannel.MOBILE)
    val pickupType = ObservableField<OrderLocation>(OrderLocation.BRING_OUT)

    val cartResult = ObservableField<CartResult>()
    val storeSelectorVisible = ObservableBoolean(false)
    /**
     * Recomputed from each delCart response, so it only reflects the cart after a delete.
     */
    val cartEmpty = ObservableBoolean(false)
    val storeTimesLoaded = ObservableBoolean(false)

    /**
     * Set true after a successful non-accessory addMenu and never reset in this class.
     */
    val cartUpdated = ObservableBoolean(false)
    val selectedAccessory = ObservableField<OrderMenuItem>()

    /**
     * Holds open stores from an unbounded fetchOrderStores call, in server order.
     */
    private val allStores = ObservableArrayList<Store>()
    /**
     * Holds open stores inside the map bounds, nearest first, and is the only list searched by
     * selectStoreByCode.
     */
    val orderableStores = ObservableArrayList<Store>()
    val currentStore = ObservableField<Store>()

    val orderType = ObservableField<OrderType>()
    val showCartEmpty = ObservableBoolean(false)

    /**
     * The pending pick in the store list; it only becomes currentStore through
     * confirmStoreSelection.
     */
    val selectedStore = ObservableField<Store>()
    val storeDraft = ObservableField<Store>()

    val menuLoading = ObservableBoolean(false)
    /**
     * The first order returned by fetchCart, or null if the response is empty; validateCart
     * decides from it.
     */
    val editingOrder = ObservableField<Order?>()
    val hasNoCups = ObservableBoolean(false)

    /**
     * Set only by fetchCartForStore, and only when the response holds an order, so an empty reply
     * keeps the previous value.
     */
    val cartOrder = ObservableField<Order?>()
    /**
     * Stays -1 until addMenu succeeds or a cart is fetched.
     */
    val orderId = ObservableInt(-1)
    val cupCount = ObservableInt(0)

    val cartLoaded = ObservableBoolean(false)

    /**
     * Receives an event when a delete call fails with HTTP 404, instead of the generic error
     * event.
     */
    val notFoundEvent = createEmptyReference<ConsumableEvent<Unit>>()

    /**
     * Decides whether the existing cart can stay. A null cart or a matching order type goes
     * straight to the empty-cart screen; a cart whose order type differs from the selected one is
     * cleared first. Throws if orderType is unset while a cart exists.
     */
    private fun checkOrderType() {
        if (cartOrder.get() == null) {
            showCartEmpty.set(true)
        } else if (cartOrder.get()!!.orderType != orderType.get()!!.serializedName) {
            removeCartItems(cartOrder.get()?.items, cartOrder.get()?.appStoreId ?: -1)
        } else {
            showCartEmpty.set(true)
        }
    }

    private fun removeCartItems(orderMenus: List<OrderMenuItem>?, storeId: Int) {
        // The identity check picks the coupon source: validateCart passes editingOrder's own items
        // list, so its coupons are used, while checkOrderType passes cartOrder's items, so
        // cartOrder's coupons are used.
        val order = if (orderMenus != null && orderMenus === editingOrder.get()?.items) editingOrder.get() else cartOrder.get()
        val coupons = order?.coupons ?: listOf()
        val couponIds = coupons.map { it.orderCouponId }
        val menuIds = orderMenus?.map { it.orderMenuId } ?: listOf()
        // With nothing to delete, no request is made and the empty-cart screen is shown directly.
        if (menuIds.isEmpty()) {
            showCartEmpty.set(true)
            return
        }

        // Coupons are deleted before menus through flatMap, so a failed coupon delete skips the
        // menu delete and goes straight to onError.
        val deleteObservable = if (couponIds.isNotEmpty()) {
            orderService.deleteCoupon(storeId, couponIds).flatMap {
                orderService.deleteMenu(storeId, menuIds)
            }
        } else {
            orderService.deleteMenu(storeId, menuIds)
        }

        addDisposable(deleteObservable.subscribeOnAndObserve().loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = {
                            (it as? NetworkException)?.error?.let { err ->
                                if (err is HttpError) {
                                    // Only a NetworkException that carries an HttpError with code
                                    // 404 takes this path; every other failure, including
                                    // non-network errors, goes to postNetworkError.
                                    if (err.code == HttpURLConnection.HTTP_NOT_FOUND) {
                                        notFoundEvent.setReferenceValue(Unit)
                                    } else postNetworkError(it, errorEvent)
                                } else postNetworkError(it, errorEvent)
                            } ?: postNetworkError(it, errorEvent)
                        },
                        onSuccess = {
                            showCartEmpty.set(true)
                        }
                ))
    }

    private fun calculateDistance(currentLocation: Location?, store: Store): Float {
        // Without a location every store gets the same distance, and because sortedBy is stable
        // the server order is kept.
        if (currentLocation == null) return Float.MAX_VALUE
        val storeLocation = Location("").apply {
            latitude = store.lat
            longitude = store.lon
        }

        // Android returns the distance in meters, for example 300 for a store 300 m away.
        return currentLocation.distanceTo(storeLocation)
    }

    fun addMenu(menuId: Int, quantity: Int = 1, menuOptions: List<OptionResult> = listOf(), isAccessory: Boolean = false) {
        // With no current store, -1 is sent as the store id, and a missing order type defaults to
        // TakeOut, the same as getOrderTypeOrDefault.
        val storeId = currentStore.get()?.id ?: -1
        val orderType = orderType.get() ?: OrderType.TakeOut
        val addMenuRequestModel = AddMenuRequestModel(menuId, storeId, orderType.serializedName, quantity, menuOptions)
        val observable = orderService.addMenu(addMenuRequestModel).subscribeOnAndObserve()
        addDisposable(loadingWhileSubscribed(observable, loading)
                .catchNetworkErrorMaybe(
                        apiManager.hasEntry("API_ADD_MENU"),
                        errorState
                )
                .subscribeBy(
                        onError = {
                            postNetworkError(it, errorEvent)
                        },
                        onSuccess = {
                            if (it.result) {
                                // Nothing changes when the response's result is false.
                                orderId.set(it.orderId)
                                if (isAccessory) {
                                    // If the order has several lines for this menu, the first one
                                    // is chosen; if none match, selectedAccessory keeps its old
                                    // value.
                                    it.order.items.firstOrNull { it.menuId == menuId }?.let {
                                        selectedAccessory.set(it)
                                    }
                                } else {
                                    cartUpdated.set(true)
                                }
                            }
                        }
                ))
    }

    /**
     * Uses the same TakeOut fallback that addMenu sends to the server.
     */
    fun getOrderTypeOrDefault(): OrderType {
        return orderType.get() ?: OrderType.TakeOut
    }

    fun selectStoreByCode(storeCode: String) {
        // An unknown code leaves selectedStore unchanged, and only stores from a map search can
        // match.
        orderableStores.firstOrNull {
            it.code == storeCode
        }?.let {
            selectedStore.set(it)
        }
    }

    /**
     * When an order is being edited, it is kept only if both its store code and order type match
     * the current selection; otherwise its items are removed. Without one, the cart is fetched and
     * checked by order type unless it holds no cups. Requires currentStore and orderType to be
     * set when editingOrder is present.
     */
    fun validateCart() {
        if (editingOrder.get() != null) {
            if (editingOrder.get()!!.appStoreCode == currentStore.get()!!.code &&
                    editingOrder.get()!!.orderType == orderType.get()!!.serializedName) {
                showCartEmpty.set(true)
                return
            }
            // The store id comes from the edited order rather than currentStore, so the delete
            // targets the store that owns the order.
            removeCartItems(editingOrder.get()?.items, editingOrder.get()!!.appStoreId)
        } else {
            if (hasNoCups.get()) {
                showCartEmpty.set(true)
                return
            }

            // Passing true makes checkOrderType run after the response, so it sees the freshly
            // stored cartOrder.
            fetchCartForStore(true)
        }
    }

    fun confirmStoreSelection() {
        // If nothing was selected, currentStore becomes null, and fetchCart then needs cartOrder
        // to supply the store id.
        currentStore.set(selectedStore.get())
        fetchCart()
    }

    fun deleteCartItem(id: Int) {
        // The order id is read from preferences, not from the orderId field above.
        val orderId = appPreferences.orderId.toString()
        val delCartParam = DelCartParam()
        // Each call deletes exactly one item id.
        delCartParam.order_item_ids.add(id)
        val observable = orderService.delCart(orderId, delCartParam).subscribeOnAndObserve()
        addDisposable(loadingWhileSubscribed(observable, loading)
                .catchNetworkErrorMaybe(
                        apiManager.hasEntry("del_order"),
                        errorState
                )
                .subscribeBy(
                        onSuccess = {
                            cartResult.set(it)
                            cartEmpty.set(cartResult.get()!!.cart.isEmpty())
                        }
                ))
    }

    fun fetchCartForStore(needCheckOrderType : Boolean = false){
        // Does nothing when no store is current.
        currentStore.get()?.let {
            val observable = orderService.fetchMobileCart(it.id).subscribeOnAndObserve()
            addDisposable(loadingWhileSubscribed(observable, loading)
                    .catchNetworkErrorMaybe(
                            apiManager.hasEntry("API_FETCH_CART"),
                            errorState
                    )
                    .subscribeBy(
                            onError = {
                                postNetworkError(it, errorEvent)
                            },
                            onSuccess = {
                                it.firstOrNull()?.let {
                                    // When the reply is empty, cupCount below still reads the
                                    // previous cartOrder, or 0 if none was set.
                                    cartOrder.set(it)
                                    orderId.set(it.orderId)
                                }
                                cupCount.set(cartOrder.get()?.cupCount ?: 0)
                                if (needCheckOrderType) {
                                    checkOrderType()
                                }
                            }
                    ))
        }
    }

    fun fetchStoreTimes() {
        // Requires currentStore; a null value throws here.
        currentStore.get()!!.let {
            val observable = storesService.getStoreTimes(it.id.toString()).subscribeOnAndObserve()
            addDisposable(observable.loadingWhileSubscribed(loading)
                    .catchNetworkErrorSingle(
                            apiManager.hasEntry("store_times"),
                            errorState
                    )
                    .subscribeBy(
                            onSuccess = {
                                storeTimes.replaceAllItems(it.times)
                                storeTimesLoaded.set(true)
                            }
                    ))
        }
    }

    fun fetchOrderStores(
            northeast: LatLng? = null, southwest: LatLng? = null,
            location: Location? = null
    ) {
        // A bounding box is built only when both corners are given; if either corner is missing,
        // params is null and the result goes to allStores.
        val params = northeast?.let { ne ->
            southwest?.let { sw ->
                mapOf(
                        "sw_lat" to sw.latitude,
                        "sw_lon" to sw.longitude,
                        "ne_lat" to ne.latitude,
                        "ne_lon" to ne.longitude
                )
            }
        }

        val mapSearch = params != null
        val observable = storesService.getOrderStores(params).subscribeOnAndObserve()

        addDisposable(loadingWhileSubscribed(observable, loading)
                .catchNetworkErrorMaybe(
                        apiManager.hasEntry("API_ORDER_STORES"),
                        errorState
                )
                .subscribeBy(
                        onError = {
                            postNetworkError(it, errorEvent)
                        },
                        onSuccess = {
                            if (mapSearch) {
                                // Closed stores are dropped and the rest are sorted nearest first,
                                // so stores at 1200 m and 300 m come out as 300 then 1200.
                                val openedStores = it.filter {
                                    !it.isClose
                                }.sortedBy {
                                    calculateDistance(location, it)
                                }
                                orderableStores.replaceAllItems(openedStores)
                                // Keeps the current store selected when it is still in the new
                                // list, using Store equality.
                                currentStore.get()?.let { store ->
                                    if (orderableStores.contains(store)) {
                                        selectedStore.set(store)
                                    }
                                }
                                // Clears a selection that fell outside the new bounds; a null
                                // selection also fails contains and is set to null again.
                                if (!orderableStores.contains(selectedStore.get())) {
                                    selectedStore.set(null)
                                }
                            } else {
                                allStores.replaceAllItems(it.filter { !it.isClose })
                            }
                        }
                ))
    }

    /**
     * currentStore is left as it is, so the confirmed store survives clearing the picker.
     */
    fun clearStores() {
        allStores.clear()
        orderableStores.clear()
        storeDraft.set(null)
        selectedStore.set(null)
    }

    private fun fetchCart(){
        // When cartOrder is null, the store id falls back to currentStore, which must then be
        // non-null.
        val appStoreId = cartOrder.get()?.appStoreId ?: currentStore.get()!!.id
        val observable = orderService.fetchMobileCart(appStoreId).subscribeOnAndObserve()
        addDisposable(loadingWhileSubscribed(observable, loading)
                .catchNetworkErrorMaybe(
                        apiManager.hasEntry("API_FETCH_CART"),
                        errorState
                )
                .subscribeBy(
                        onError = {
                            postNetworkError(it, errorEvent)
                        },
                        onSuccess = {
                            editingOrder.set(it.firstOrNull())
                            hasNoCups.set((editingOrder.get()?.cupCount ?: 0) == 0)
                            cartLoaded.set(true)
                        }
                ))
    }
}
