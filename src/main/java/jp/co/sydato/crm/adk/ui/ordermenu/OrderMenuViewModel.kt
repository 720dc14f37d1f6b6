/*
 * Backs the mobile-order menu screen. It loads categories, per-category menus, the full menu list
 * and one menu's detail from the order-menu service, using the cart's current store and order
 * type. It also tracks the quantity and option choices for the menu being ordered. Registered
 * observers are told, by DataType, when the category list or the per-category cache changes. The
 * order of calls matters: loadCategories first, then refreshMenus once selectedCategoryId is set,
 * and loadMenuDetail only after mobileOrderMenu holds the menu picked on the list.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import io.reactivex.rxkotlin.subscribeBy

import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccessoriesParam
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.MenuItem
import jp.co.sydato.crm.adk.data.service.Menus
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.data.service.OptionResult
import jp.co.sydato.crm.adk.data.service.OrderMenu
import jp.co.sydato.crm.adk.data.service.OrderMenuOption
import jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu
import jp.co.sydato.crm.adk.data.service.OrderMenuService
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.data.service.OrderType
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

import org.kodein.di.generic.instance

/**
 * The store and order type always come from the injected CartViewModel, so every fetch follows the
 * cart's current state.
 */
class OrderMenuViewModel(
    private val orderMenuService: OrderMenuService,
    private val appPreferences: AppPreferences,
    private val orderService: OrderService
) : BaseViewModel() {

    /**
     * notifyObservers calls this synchronously, in registration order, after the matching data has
     * been replaced or cleared.
     */
    interface OrderMenuObserver {
        fun onDataChanged(dataType: DataType)
    }

    /**
     * CATEGORY follows changes to categories, and MENU follows changes to menusByCategory;
     * menuList changes notify no observer.
     */
    enum class DataType {
        MENU,
        CATEGORY
    }

    val menus = ObservableField<Menus>()
    val menuList = ObservableArrayList<MobileOrderMenu>()
    private val orderMenuList = ObservableArrayList<OrderMenu>()
    /**
     * -1 means no category is selected; refreshMenus does nothing while it holds -1.
     */
    var selectedCategoryId = -1
    /**
     * Starts at -1 and is set back to -1 by resetCategoriesAndMenus; only this class can change
     * it.
     */
    var currentPage = -1
        private set
    val processing = ObservableBoolean(false)
    private val keyword = ObservableField<String>("")

    val selectedMenuItem = ObservableField<MenuItem>()
    val selectedOrderMenu = ObservableField<OrderMenu>()

    private val ready = ObservableBoolean(false)
    val optionsVisible = ObservableBoolean(false)

    private val cartViewModel: CartViewModel by instance()

    val mobileOrderMenu = ObservableField<MobileOrderMenu>()
    val quantity = ObservableInt(1)
    val temperatureOption = ObservableField<OrderMenuOptionMenu>()
    val secondaryOption = ObservableField<OrderMenuOptionMenu>()
    val selectedOption = ObservableField<OrderMenuOption>()
    /**
     * Keyed by menuOptionId. When buildOptionResults reads this map by default, it skips entries
     * whose menuOptionMenuId is -1.
     */
    val selectedOptionMenuMap = ObservableArrayMap<Int, OrderMenuOptionMenu>()

    val commonOptions = ObservableField<List<OrderMenuOption>>(emptyList())
    /**
     * The last filtered common-option list; refreshCommonOptions compares against it to decide
     * whether earlier choices are still valid.
     */
    private val selectedCommonOptions = ObservableField<List<OrderMenuOption>>(emptyList())

    val categories = ObservableArrayList<Category>()
    private val categoriesLoaded = ObservableBoolean(false)

    /**
     * Cache keyed by category id. A failed fetch stores an empty list, so observers see an empty
     * category rather than stale menus.
     */
    val menusByCategory = ObservableArrayMap<Int, List<MobileOrderMenu>>()
    val selectedCategoryIndex = ObservableInt(-1)

    val active = ObservableBoolean(false)

    val coupons = ObservableField<Coupon>()

    /** The menu a selected coupon applies to; with a coupon selected, adding it raises the cart update. */
    val couponMenu = ObservableField<MobileOrderMenu>()

    /** True while the menu cannot be ordered (no store stock): quantity and temperature are locked. */
    val emptyState = ObservableBoolean(false)

    /**
     * A plain list: adding the same observer twice gets it notified twice, and removeObserver
     * drops one occurrence.
     */
    private val observers = ArrayList<OrderMenuObserver>()

    /**
     * Runs only from loadMenus, when no store is selected.
     */
    private var emptyStoreAction: (() -> Unit)? = null

    /**
     * Everything is cleared and observers are notified before the store check, so without a store
     * the screen is left empty with no request made.
     */
    fun loadCategories() {
        resetCategoriesAndMenus()
        val storeId = cartViewModel.currentStore.get()?.id ?: return
        orderMenuService.fetchOrderCategories(orderTypeParam, storeId)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = { e ->
                            categories.clear()
                            notifyObservers(DataType.CATEGORY)
                            e.postNetworkError(errorEvent)
                        }
                ) { response ->
                    categories.replaceAllItems(response.menuCategories.map { item ->
                        Category(item.id, item.name, item.code)
                    })
                    // Observers are notified before categoriesLoaded becomes true.
                    notifyObservers(DataType.CATEGORY)
                    categoriesLoaded.set(true)
                }
    }

    /**
     * Returns silently when either the store or the picked menu is missing.
     */
    fun loadMenuDetail() {
        val storeId = cartViewModel.currentStore.get()?.id ?: return
        // The detail is that of the menu picked on the list (set in mobileOrderMenu before this
        // screen opens).
        val menuId = mobileOrderMenu.get()?.id ?: return
        orderMenuService.fetchOrderMenuDetail(menuId, storeId, orderTypeParam)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = { e ->
                            e.postNetworkError(errorEvent)
                        }
                ) { menu ->
                    mobileOrderMenu.set(menu)
                    // The full, unfiltered commonOptions of the detail are published here;
                    // updateCommonOptions and refreshCommonOptions narrow them later.
                    commonOptions.set(menu.commonOptions)
                }
    }

    /**
     * Fetches menus of every category (category id null) into menuList. This is separate from the
     * per-category cache filled by refreshMenus.
     */
    fun loadMenus(accessories: AccessoriesParam?) {
        val storeId = cartViewModel.currentStore.get()?.id
        if (storeId == null) {
            emptyStoreAction?.invoke()
            return
        }
        orderMenuService.fetchOrderMenus(storeId, orderTypeParam, null, accessories)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = { e ->
                            e.postNetworkError(errorEvent)
                        }
                ) { response ->
                    menuList.replaceAllItems(response.menus)
                }
    }

    /**
     * Requires mobileOrderMenu to be set. tempMenus holds candidate choices, which are combined
     * with the current temperature and secondary selections through buildOptionResults. For
     * example, an option requiring menu 10 and excluding 20 stays if the results contain 10 but
     * not 20.
     */
    fun updateCommonOptions(tempMenus: Map<Int, OrderMenuOptionMenu>) {
        val mobileMenu = mobileOrderMenu.get()!!
        // Keeps options whose required menu is selected (if any) and whose excluded menu is not.
        val commons = mobileMenu.commonOptions.filter { common ->
            val results = buildOptionResults(tempMenus)
            val requireMenuId = common.requireMenuId
            (requireMenuId == null || results.any { it.menuOptionMenuId == requireMenuId }) &&
                    !results.any { it.menuOptionMenuId == common.exclusionMenuId }
        }
        commonOptions.set(commons)
    }

    /**
     * Unlike updateCommonOptions, only the temperature and secondary selections decide here. For
     * example, with temperature 3 and no secondary, an option requiring 3 and excluding 7 is kept.
     */
    fun refreshCommonOptions() {
        val mobileMenu = mobileOrderMenu.get()!!
        val commons = mobileMenu.commonOptions.filter { common ->
            val ids = ArrayList<Int>()
            temperatureOption.get()?.let { ids.add(it.menuOptionMenuId) }
            secondaryOption.get()?.let { ids.add(it.menuOptionMenuId) }
            val requireMenuId = common.requireMenuId
            (requireMenuId == null || ids.any { it == requireMenuId }) &&
                    !ids.any { it == common.exclusionMenuId }
        }
        // List equality: choices in selectedOptionMenuMap are dropped only when the set of
        // available common options actually changes.
        if (selectedCommonOptions.get() != commons) {
            selectedOptionMenuMap.clear()
            selectedCommonOptions.set(commons)
        }
        commonOptions.set(commons)
    }

    /**
     * Linear scan that returns the first matching position, or -1 when the id is not in the list.
     */
    fun indexOfCategory(categoryId: Int): Int {
        categories.forEachIndexed { index, category ->
            if (category.id == categoryId) {
                return index
            }
        }
        return -1
    }

    /**
     * Results come in a fixed order: common options in commonOptions order, then temperature, then
     * secondary. A choice is included only if its key matches a current common option.
     */
    fun buildOptionResults(tempMenusParam: Map<Int, OrderMenuOptionMenu>? = null): List<OptionResult> {
        val tempMenus = tempMenusParam ?: selectedOptionMenuMap.filterValues { it.menuOptionMenuId != -1 }
        val options = mutableListOf<OptionResult>()
        commonOptions.get()?.forEach { common ->
            tempMenus[common.menuOptionId]?.let { selectedMenu ->
                options.add(OptionResult(common.menuOptionId, selectedMenu.menuOptionMenuId))
            }
        }
        // Assumes mobileOrderMenu and its temperatureOption are set whenever a temperature choice
        // exists.
        temperatureOption.get()?.let { tempMenu ->
            options.add(OptionResult(mobileOrderMenu.get()!!.temperatureOption!!.menuOptionId, tempMenu.menuOptionMenuId))
        }
        // Assumes selectedOption is set whenever a secondary choice exists.
        secondaryOption.get()?.let { secondaryMenu ->
            options.add(OptionResult(selectedOption.get()!!.menuOptionId, secondaryMenu.menuOptionMenuId))
        }
        return options
    }

    /**
     * When the cart has no order type yet, requests use TakeOut.
     */
    private val orderTypeParam: String get() = (cartViewModel.orderType.get() ?: OrderType.TakeOut).serializedName

    private fun notifyObservers(dataType: DataType) {
        observers.forEach { observer ->
            observer.onDataChanged(dataType)
        }
    }

    /**
     * Needs both a store and a selected category, otherwise no request is sent.
     */
    fun refreshMenus(accessories: AccessoriesParam?) {
        if (cartViewModel.currentStore.get() == null || selectedCategoryId == -1) {
            return
        }
        // Captured so the response is cached under the category that was requested, even if the
        // selection changes before it arrives.
        val categoryId = selectedCategoryId
        orderMenuService.fetchOrderMenus(cartViewModel.currentStore.get()!!.id, orderTypeParam, categoryId, accessories)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = { e ->
                            menusByCategory.put(categoryId, emptyList())
                            notifyObservers(DataType.MENU)
                            e.postNetworkError(errorEvent)
                        }
                ) { response ->
                    menusByCategory.put(categoryId, response.menus)
                    notifyObservers(DataType.MENU)
                }
    }

    fun addObserver(observer: OrderMenuObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: OrderMenuObserver) {
        observers.remove(observer)
    }

    fun setEmptyStoreAction(callback: (() -> Unit)?) {
        emptyStoreAction = callback
    }

    /**
     * Keeps quantity within 1..5 and ignores any step that would leave that range: at 5, +1 is
     * rejected, while at 2, +3 gives 5.
     */
    fun changeQuantity(amount: Int) {
        if (quantity.get() + amount < 1 || quantity.get() + amount > 5) {
            return
        }
        quantity.set(quantity.get() + amount)
    }

    /**
     * Returns the option and quantity state to its starting values, ready for another menu.
     */
    fun clearSelections() {
        selectedOption.set(null)
        temperatureOption.set(null)
        secondaryOption.set(null)
        selectedOptionMenuMap.clear()
        commonOptions.set(emptyList())
        selectedCommonOptions.set(emptyList())
        quantity.set(1)
    }

    /**
     * Observers are notified before selectedCategoryId and currentPage are reset, so during those
     * callbacks both still hold their old values.
     */
    fun resetCategoriesAndMenus() {
        categories.clear()
        menusByCategory.clear()
        notifyObservers(DataType.CATEGORY)
        notifyObservers(DataType.MENU)
        selectedCategoryId = -1
        currentPage = -1
    }
}
