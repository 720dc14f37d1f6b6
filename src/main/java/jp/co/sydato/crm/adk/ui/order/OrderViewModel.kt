/*
 * Drives the mobile-order screens: starting or resuming a server-side order, listing past orders
 * and their detail, editing coupons and item quantities, loading cards and points, and confirming
 * or cancelling. Most network methods share one Rx chain: the service call, subscribeOnAndObserve,
 * the shared loading flag held while subscribed, optional routing of network errors to errorState
 * when apiManager has an entry for that API key, then results written into observable fields for
 * data binding. Cart state (orderId, currentStore, cartOrder, cupCount) lives in an injected
 * CartViewModel that several methods read and reset to orderId -1 and cupCount 0.
 * appPreferences.orderId keeps the started order across sessions, with 0 meaning none. Coupon
 * edits end in refreshCart so currentOrder matches the server.
 */
package jp.co.sydato.crm.adk.ui.order

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.CouponService
import jp.co.sydato.crm.adk.data.service.CustomerCoupon
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.OfflineError
import jp.co.sydato.crm.adk.data.service.Order
import jp.co.sydato.crm.adk.data.service.OrderCoupon
import jp.co.sydato.crm.adk.data.service.OrderMenuItem
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.data.service.StartOrderParam
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.ObservableReference
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

import org.kodein.di.generic.instance

class OrderViewModel(
	private val orderService: OrderService,
	private val accountService: AccountService,
	private val appPreferences: AppPreferences,
	private val apiManager: ApiHistoryCache,
	private val cardService: CardService,
	private val couponService: CouponService
) : BaseViewModel() {

	val orderList = ObservableArrayList<Order>()
	/**
	 * -1 means no order is selected; fetchOrderDetail falls back to this value, cancelOrder
	 * cancels it and confirmOrder sets it to the confirmed order.
	 */
	val selectedOrderId = ObservableInt(-1)

	val currentOrder = ObservableField<Order?>()
	val orderDetail = ObservableField<Order?>()
	val ordersLoaded = ObservableBoolean(false)
	val orderStarted = ObservableBoolean(false)
	val cartChanged = ObservableBoolean(false)
	val checkoutEnabled = ObservableBoolean(false)
	val messageText = ObservableField<String?>()
	val authRequired = ObservableBoolean(false)
	val verified = ObservableBoolean(false)
	private val dataPending = ObservableBoolean(false)
	val orderCancelled = ObservableBoolean(false)
	val messageEvent: ObservableReference<ConsumableEvent<String?>> = createEmptyReference()
	private val busy = ObservableBoolean(false)
	private val isRefreshing = ObservableBoolean(false)
	val cartEmpty = ObservableBoolean(false)
	/**
	 * Resolved through Kodein's instance() delegate rather than the constructor, so cart state is
	 * the container's CartViewModel and not a copy owned here.
	 */
	private val cartViewModel: CartViewModel by instance()
	val editable = ObservableBoolean(false)
	val stores = ObservableArrayList<Store>()
	val messages = ObservableArrayList<String>()
	val selectedStore = ObservableField<Store?>()
	val couponApplied = ObservableBoolean(false)
	val canCancel = ObservableBoolean(false)
	val hasCards = ObservableBoolean(false)
	val mainCard = ObservableField<TullysCard?>()
	val noMainCard = ObservableBoolean(false)
	val orderCompleted: ObservableReference<ConsumableEvent<Int?>> = createEmptyReference()
	val resetEvent: ObservableReference<ConsumableEvent<Unit?>> = createEmptyReference()
	val confirmOrderErrorEvent: ObservableReference<ConsumableEvent<NetworkError>> = createEmptyReference()
	val accessories = ObservableArrayList<MobileOrderMenu>()
	val accessoryItems = ObservableArrayList<OrderMenuSelection>()

	val rakutenUnlinked = ObservableBoolean()
	val rakutenLimitExceeded = ObservableBoolean()
	val remainingPoints = ObservableInt()
	val pointsUsed = ObservableBoolean(false)
	val customerCoupons = ObservableArrayList<CustomerCoupon>()
	val couponsLoaded = ObservableBoolean(false)
	val oneMoreOrder = ObservableBoolean(false)
	val pointsAvailable = ObservableBoolean(false)
	/**
	 * Filled only after a successful confirmOrder, with every order coupon sent to useCoupon.
	 */
	private val appliedCoupons = ObservableArrayList<OrderCoupon>()


	/**
	 * Reloads the confirm-order data into currentOrder after a coupon change; a missing store is
	 * sent as storeId -1. Unlike reloadConfirmOrder it neither clears currentOrder first nor
	 * copies the result into the cart.
	 */
	private fun refreshCart() {
		val i: Int = cartViewModel.orderId.get()
		val store: Store? = cartViewModel.currentStore.get()
		orderService.fetchConfirmOrder(
			orderId = i,
			storeId = store?.id ?: -1
		)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("API_FETCH_ORDERS"), errorState = errorState)
			.subscribeBy(
				onError = { err -> postNetworkError(err, errorEvent) },
				onSuccess = { result -> currentOrder.set(result) }
			).let { addDisposable(it) }
	}

	/**
	 * Pages by using the current list size as the offset, so with 20 orders loaded the request
	 * asks from offset 20 and the reply is appended; loadMobileOrders is the way to start over
	 * from an empty list.
	 */
	fun fetchMobileOrders() {
		val size = orderList.size
		orderService.fetchMobileOrders(offset = size)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("API_FETCH_ORDERS"), errorState = errorState)
			.subscribeBy(
				onError = { err ->
					postNetworkError(err, errorEvent)
				},
				onSuccess = { orders ->
					orderList.addAll(orders)
				}
			).let { addDisposable(it) }
	}

	/**
	 * Clearing first keeps the previous order off screen while the request runs; a null argument
	 * falls back to selectedOrderId.
	 */
	fun fetchOrderDetail(completeOrderId: Int?) {
		orderDetail.set(null)
		val orderId = completeOrderId ?: selectedOrderId.get()
		orderService.fetchOrderDetail(orderId)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("API_FETCH_ORDER_DETAIL"), errorState = errorState)
			.subscribeBy(
				onError = { err -> postNetworkError(err, errorEvent) },
				onSuccess = { result -> orderDetail.set(result) }
			).let { addDisposable(it) }
	}

	/**
	 * Resumes the order id stored in preferences. A failure that is not an OfflineError clears the
	 * stored id to 0, so the next beginOrder starts a new order instead of retrying this one. On
	 * success orderStarted is set only when the caller is not the cart page.
	 */
	fun restartOrders(isCartPage: Boolean) {
		orderService.restartOrders(
			orderId = appPreferences.orderId.toString(),
			param = createStartOrderParam()
		)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.subscribeBy(
				onError = { err ->
					postNetworkError(err, errorEvent)
					if ((err as NetworkException).error !is OfflineError) {
						// An offline failure keeps the stored id so a later attempt can still
						// resume the same order.
						appPreferences.orderId = 0
					}
				},
				onSuccess = { result ->
					cartViewModel.cartResult.set(result)
					orderStarted.set(!isCartPage)
					cartChanged.set(true)
				}
			)
	}

	/**
	 * Clearing cartResult first keeps a result from an earlier run from being read as this one's;
	 * a stored id of 0 means no order exists yet.
	 */
	fun beginOrder() {
		cartViewModel.cartResult.set(null)
		if (appPreferences.orderId == 0) {
			startOrder()
		} else {
			restartOrders(false)
		}
	}

	/**
	 * Saving order_id in preferences is what makes a later beginOrder restart this order rather
	 * than create another.
	 */
	private fun startOrder() {
		orderService.startOrder(createStartOrderParam())
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.subscribeBy(
				onError = { err -> postNetworkError(err, errorEvent) },
				onSuccess = { data ->
					appPreferences.orderId = data.order_id
					orderStarted.set(true)
				}
			)
	}

	/**
	 * For each accessory menu, the first order item with the same menuId becomes a selection;
	 * accessories with ids 3 and 7 against items with menuIds 7 and 9 yield one selection, for 7.
	 * The list is replaced, not merged.
	 */
	fun buildAccessoryItems(accessories: List<MobileOrderMenu>, orderItems: List<OrderMenuItem>) {
		val selections = accessories.mapNotNull { menu ->
			orderItems.firstOrNull { it.menuId == menu.id }?.let { match ->
				OrderMenuSelection(menuId = match.menuId, orderMenuId = match.orderMenuId)
			}
		}
		accessoryItems.replaceAllItems(selections)
	}

	/**
	 * Loading is set and cleared by hand here instead of through loadingWhileSubscribed. An
	 * HttpError 403 or 404 sets authRequired and completes empty, so the subscriber never runs and
	 * verified stays unchanged; every other error is rethrown to catchNetworkErrorMaybe.
	 */
	fun verifyAccount() {
		loading.set(true)
		@Suppress("DEPRECATION")
		val disposable = accountService.newVerify()
			.subscribeOnAndObserve()
			.onErrorResumeNext { e: Throwable ->
				loading.set(false)

				when (e) {
					is NetworkException -> {
						if (e.error is HttpError) {
							if (e.error.code == 403
								|| e.error.code == 404) {
								authRequired.set(true)
								Observable.empty()
							} else {
								throw e
							}
						} else {
							throw e
						}
					}
					else -> throw e
				}
			}
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("verify"), errorState = errorState)
			.subscribe {
				loading.set(false)
				verified.set(true)
			}
		addDisposable(disposable)
	}

	/**
	 * Ids are compared as strings because the Coupon side holds couponsCustomerId as text; a null
	 * item or no currentOrder gives null.
	 */
	fun findCustomerCoupon(item: Coupon?): CustomerCoupon? {
		return item?.let { coupon ->
			currentOrder.get()?.customerCoupons?.firstOrNull {
				it.couponsCustomerId.toString() == coupon.couponsCustomerId
			}
		}
	}
	/**
	 * If the order has customer coupons 1, 2 and 3 and order coupons carrying "2", only coupon 2
	 * is returned; no customer coupons gives an empty list.
	 */
	fun listAppliedCustomerCoupons(): List<CustomerCoupon> {
		val customerCoupons = currentOrder.get()?.customerCoupons ?: return emptyList()
		// Without order coupons the customer coupons are returned unfiltered
		val coupons = currentOrder.get()?.coupons ?: return customerCoupons
		return customerCoupons.filter { customerCoupon ->
			coupons.any { couponCustomerIds ->
				couponCustomerIds.couponsCustomerId == customerCoupon.couponsCustomerId.toString()
			}
		}
	}
	/**
	 * Returns the orderCouponId of the first order coupon whose customer id matches, or null when
	 * none match or there is no current order.
	 */
	fun findOrderCouponId(item: CustomerCoupon): Int? {
		val orderCoupons = currentOrder.get()?.coupons
			?.filter {
				it.couponsCustomerId == item.couponsCustomerId.toString()
			}

		return orderCoupons?.map {
			it.orderCouponId
		}?.firstOrNull()
	}
	/**
	 * Does nothing without a current store; on success the cart is refreshed so the applied coupon
	 * shows.
	 */
	fun addCoupon(item: CustomerCoupon) {
		val store = cartViewModel.currentStore.get()
		store?.let {
			orderService.addCoupon(it.id, listOf(item.couponsCustomerId), null)
				.subscribeOnAndObserve()
				.loadingWhileSubscribed(loading = loading)
				.subscribeBy(
					onError = { err -> postNetworkError(err, errorEvent) },
					onSuccess = { refreshCart() }
				).let { disposable -> addDisposable(disposable) }
		}
	}
	/**
	 * With amount 500 and deduction 200 the result is 300; deduction 600 clamps to 0; a negative
	 * input leaves amount as it is.
	 */
	fun updateRemainingPoints(amount: Int, deduction: Int) {
		if (amount < 0 || deduction < 0) {
			remainingPoints.set(amount)
		} else if (deduction > amount) {
			remainingPoints.set(0)
		} else {
			remainingPoints.set(amount - deduction)
		}
	}
	/**
	 * A 422 reply is read back from errorEvent after posting, and its messages are joined with
	 * newlines into messageEvent so the user sees the server's reasons.
	 */
	fun cancelOrder() {
		orderService.putCancelOrder(selectedOrderId.get())
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.subscribeBy(
				onError = { err ->
					postNetworkError(err, errorEvent)
					val networkError = errorEvent.get()?.peekContent()
					if (networkError is HttpError && networkError.code == 422) {
						setReferenceValue(messageEvent, networkError.messages.joinToString("\n"))
					}
				},
				onSuccess = {
					orderCancelled.set(true)
				}
			).let { addDisposable(it) }
	}

	/**
	 * The service id is sent only when the linked flag is true. A 500 or 422 reply reloads the
	 * confirm-order data before the error goes to confirmOrderErrorEvent. On a true result, every
	 * order coupon is marked used with its own request, the order is announced through
	 * orderCompleted, selected for detail, and the cart is reset.
	 */
	fun confirmOrder(usedPoints: Int, isRakutenLinked: Boolean, rakutenForcedLogoutCallback: (() -> Unit)) {
		val orderId = cartViewModel.orderId.get()
		val serviceId = if (isRakutenLinked) appPreferences.rakutenServiceId else null
		orderService.putConfirmOrder(orderId, usedPoints, serviceId)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.subscribeBy(
				onError = { err ->
					if (err is NetworkException && err.error is HttpError
						&& (err.error.code == 500 || err.error.code == 422)) {
						reloadConfirmOrder()
					}
					postNetworkError(err, confirmOrderErrorEvent)
				},
				onSuccess = { value ->
					value.rakutenErrorCode?.let { code: String ->
						if (code.isNotEmpty()) {
							if (code == "E2000000001") {
								rakutenForcedLogoutCallback()
								rakutenUnlinked.set(true)
							} else if (code == "E1412602004") {
								rakutenLimitExceeded.set(true)
							}
							// Any non-empty error code ends handling here, so coupons are not used
							// and the cart is not reset even when result is true; codes other than
							// the two checked only stop processing.
							return@subscribeBy
						}
					}
					if (value.result) {
						currentOrder.get()?.coupons
							?.forEach { orderCoupon: OrderCoupon ->
								couponService.useCoupon(orderCoupon.couponsCustomerId)
									.subscribeOnAndObserve()
									.loadingWhileSubscribed(loading = loading)
									.subscribeBy(
										onError = { err ->
											postNetworkError(err, errorEvent)
										}
									).let { addDisposable(it) }
								appliedCoupons.add(orderCoupon)
							}
						setReferenceValue(orderCompleted, orderId)
						selectedOrderId.set(orderId)
						cartViewModel.cartOrder.set(null)
						cartViewModel.orderId.set(-1)
						cartViewModel.cupCount.set(0)
					}
				}
			).let { addDisposable(it) }
	}
	/**
	 * An empty id list or a missing store sends no request.
	 */
	fun deleteCoupons(orderCouponIds: List<Int>) {
		val store = cartViewModel.currentStore.get()
		store?.let {
			if (orderCouponIds.isNotEmpty()) {
				orderService.deleteCoupon(it.id, orderCouponIds)
					.subscribeOnAndObserve()
					.loadingWhileSubscribed(loading = loading)
					.subscribeBy(
						onError = { err -> postNetworkError(err, errorEvent) },
						onSuccess = { refreshCart() }
					).let { disposable -> addDisposable(disposable) }
			}
		}
	}
	/**
	 * Sends a delete only when the coupon is attached to the current order, found through
	 * findOrderCouponId.
	 */
	fun removeCoupon(item: CustomerCoupon) {
		val store = cartViewModel.currentStore.get()
		store?.let {
			findOrderCouponId(item)?.let { id ->
				orderService.deleteCoupon(it.id, listOf(id))
					.subscribeOnAndObserve()
					.loadingWhileSubscribed(loading = loading)
					.subscribeBy(
						onError = { err -> postNetworkError(err, errorEvent) },
						onSuccess = { refreshCart() }
					).let { disposable -> addDisposable(disposable) }
			}
		}
	}
	/**
	 * The first card flagged isMain becomes mainCard; noMainCard is set when none is, and is not
	 * cleared here on a later success.
	 */
	fun loadCards() {
		mainCard.set(null)
		cardService.getCards()
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("cards"), errorState = errorState)
			.subscribeBy(
				onError = { err ->
					postNetworkError(err, errorEvent)
				},
				onSuccess = { cards ->
					val card = cards.firstOrNull { it.isMain }
					if (card != null) {
						mainCard.set(card)
					} else {
						noMainCard.set(true)
					}
				}
			).let { addDisposable(it) }
	}
	/**
	 * Clears currentOrder and refetches it for the current store. If the server says the order
	 * cannot be confirmed, a registration error resets the cart and fires resetEvent, while any
	 * other reason deletes all items through deleteOrderItems. Otherwise the result is copied into
	 * both this model and the cart.
	 */
	fun reloadConfirmOrder() {
		val store = cartViewModel.currentStore.get()
		store?.let {
			currentOrder.set(null)
			orderService.fetchConfirmOrder(orderId = cartViewModel.orderId.get(), storeId = it.id)
				.subscribeOnAndObserve()
				.loadingWhileSubscribed(loading = loading)
				.catchNetworkErrorMaybe(
					enabled = apiManager.hasEntry("API_FETCH_ORDERS"),
					errorState = errorState
				)
				.subscribeBy(
					onError = { err ->
						postNetworkError(err, errorEvent)
					},
					onSuccess = { value ->
						if (value.canNotConfirm) {
							if (value.isRegError) {
								cartViewModel.cartOrder.set(null)
								cartViewModel.orderId.set(-1)
								cartViewModel.cupCount.set(0)
								setReferenceValue(resetEvent, Unit)
							} else {
								deleteOrderItems()
							}
						} else {
							currentOrder.set(value)
							oneMoreOrder.set(value.isOneMoreOrder)
							cartViewModel.cartOrder.set(value)
							cartViewModel.orderId.set(value.orderId)
							cartViewModel.cupCount.set(value.cupCount)
						}
					}
				).let { disposable -> addDisposable(disposable) }
		}
	}
	/**
	 * Maps the cart's pickup type and channel to the request strings; selectedStore must be set
	 * before calling, or the non-null assertion throws.
	 */
	fun createStartOrderParam(): StartOrderParam {
		val pickupType = if (cartViewModel.pickupType.get() == OrderLocation.BRING_OUT) "to-go" else "eat-in"
		val orderChannel = if (cartViewModel.orderChannel.get() == OrderChannel.MOBILE) "mobile" else "in-store"
		val id = selectedStore.get()!!.id
		return StartOrderParam(pickupType, orderChannel, id)
	}

	/**
	 * A missing store is sent as -1. For an accessory, success only drops the local selection;
	 * other items reload the whole order. A false response changes nothing.
	 */
	fun updateOrderMenuQuantity(orderMenuId: Int, newQuantity: Int, isAccessory: Boolean = false) {
		val store = cartViewModel.currentStore.get()
		orderService.putOrderMenuQuantity(store?.id ?: -1, orderMenuId, newQuantity)
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("API_PUT_QUANTITY"), errorState = errorState)
			.subscribeBy(
				onError = { err ->
					postNetworkError(err, errorEvent)
				},
				onSuccess = { response ->
					if (response) {
						if (isAccessory) {
							accessoryItems.removeIf { it.orderMenuId == orderMenuId }
							accessoryItems.size
						} else {
							reloadConfirmOrder()
						}
					}
				}
			).let { addDisposable(it) }
	}

	/**
	 * Empties the list before fetching the first page, and sets ordersLoaded only after the new
	 * list is in place.
	 */
	fun loadMobileOrders() {
		orderList.replaceAllItems(emptyList())
		orderService.fetchMobileOrders()
			.subscribeOnAndObserve()
			.loadingWhileSubscribed(loading = loading)
			.catchNetworkErrorMaybe(enabled = apiManager.hasEntry("API_FETCH_ORDERS"), errorState = errorState)
			.subscribeBy(
				onError = { err -> postNetworkError(err, errorEvent) },
				onSuccess = { orders ->
					orderList.replaceAllItems(orders)
					ordersLoaded.set(true)
				}
			).let { addDisposable(it) }
	}

	/**
	 * Deletes every item in the cart order. A 404 is handled like success, since the items are
	 * gone either way, and both paths reset the cart and fire resetEvent.
	 */
	private fun deleteOrderItems() {
		val order = cartViewModel.cartOrder.get()
		order?.let { cart ->
			cart.items?.let { items ->
				val list = items.map { it.orderMenuId}
				val store = cartViewModel.currentStore.get()
				orderService.deleteMenu(store?.id ?: -1, list)
					.subscribeOnAndObserve()
					.loadingWhileSubscribed(loading = loading)
					.subscribeBy(
						onError = { err ->
							if (err is NetworkException && err.error is HttpError
								&& err.error.code == 404) {
								cartViewModel.cartOrder.set(null)
								cartViewModel.orderId.set(-1)
								cartViewModel.cupCount.set(0)
								setReferenceValue(resetEvent, Unit)
							} else {
								postNetworkError(err, errorEvent)
							}
						},
						onSuccess = {
							cartViewModel.cartOrder.set(null)
							cartViewModel.orderId.set(-1)
							cartViewModel.cupCount.set(0)
							setReferenceValue(resetEvent, Unit)
						}
					).let { addDisposable(it) }
			}
		}
	}

	companion object
}
