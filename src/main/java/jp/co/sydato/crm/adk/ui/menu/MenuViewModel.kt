/*
 * Keeps a menu screen's category list and per-category menu lists, filled by asynchronous
 * repository loads, and tracks which category and menu index are selected. loadCategories and
 * loadMenus store either the result or an empty fallback in the observable collections, then tell
 * each registered MenuObserver which DataType changed. The navigation methods do not read those
 * collections; they query the repository synchronously each time, so they see only what it already
 * holds. Stepping between categories works only once setSelectedCategoryId names a category
 * present in the repository's list.
 */
package jp.co.sydato.crm.adk.ui.menu

import androidx.databinding.ObservableArrayMap
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.CategoryMenuRepository
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.data.service.EmptyCategoryException
import jp.co.sydato.crm.adk.data.service.Menu
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.ObservableArrayList
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class MenuViewModel(
        private val menusRepository: CategoryMenuRepository,
        private val apiManager: ApiHistoryCache) : BaseViewModel() {
    /**
     * Bound category list; replaced wholesale on success and cleared on a load error.
     */
    private val categories = ObservableArrayList<Category>()
    /**
     * Menus keyed by category id; each loadMenus result writes its entry, and a failure writes an
     * empty list, so an empty entry can mean the load failed.
     */
    private val menusByCategory = ObservableArrayMap<Int, List<Menu>>()
    /**
     * -1 means nothing selected; navigation finds categories by this id, not by position.
     */
    private var selectedCategoryId = -1
    /**
     * Position within the selected category's menus; -1 at start, so nextMenu then yields item 0.
     */
    private var selectedMenuIndex = -1
    interface MenuObserver {
        fun onDataChanged(dt: DataType)
    }
    /**
     * Plain list, so an observer added twice is notified twice, and removeObserver drops one
     * occurrence.
     */
    private val observers = ArrayList<MenuObserver>()

    /**
     * Synchronous repository reads; every navigation method uses these instead of the bound
     * collections.
     */
    private fun fetchCategories(): List<Category> = menusRepository.getCategories()

    private fun fetchMenus(categoryId: Int): List<Menu>? = menusRepository.getMenus(categoryId)

    private fun notifyObservers(dataType: DataType) {
        for (observer in observers) {
            observer.onDataChanged(dataType)
        }
    }

    /**
     * Turns an EmptyCategoryException into an empty result and sets loading to true, so the chain
     * succeeds and onCategoriesLoaded clears the list. Any other error is rethrown and travels on
     * to the later operators and onCategoriesError.
     */
    private fun handleEmptyCategoryError(exception: Throwable): List<Category> {
        if (exception is EmptyCategoryException) {
            loading.set(true)
            return emptyList()
        }

        throw exception
    }

    private fun onCategoriesLoaded(categories: List<Category>) {
        this.categories.replaceAll(categories)
        notifyObservers(DataType.CATEGORY)
    }

    /**
     * A failure leaves an empty list rather than stale categories, then prints the stack trace.
     */
    private fun onCategoriesError(it: Throwable) {
        this.categories.clear()
        notifyObservers(DataType.CATEGORY)

        it.printStackTrace()
    }

    private fun onMenusLoaded(categoryId: Int, menus: List<Menu>) {
        this.menusByCategory[categoryId] = menus
        notifyObservers(DataType.MENU)
    }

    private fun onMenusError(categoryId: Int, it: Throwable) {
        this.menusByCategory[categoryId] = emptyList()
        notifyObservers(DataType.MENU)

        it.printStackTrace()
    }

    fun addObserver(observer: MenuObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: MenuObserver) {
        observers.remove(observer)
    }

    fun loadCategories() {
        // hasEntry is evaluated once, when the chain is built. onErrorReturn comes before
        // catchNetworkErrorMaybe, so the empty-category case never reaches it.
        addDisposable(menusRepository.loadCategories(false)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .onErrorReturn(this::handleEmptyCategoryError)
                .catchNetworkErrorMaybe(apiManager.hasEntry("coupons"), errorState)
                .subscribeBy(
                        onError = this::onCategoriesError,
                        onSuccess = this::onCategoriesLoaded))
    }

    fun loadMenus(categoryId: Int) {
        // There is no onErrorReturn here, so every error that passes catchNetworkErrorMaybe ends
        // in onMenusError for this id.
        addDisposable(menusRepository.loadMenus(categoryId, false)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .catchNetworkErrorMaybe(apiManager.hasEntry("coupons"), errorState)
                .subscribeBy(
                        onError = { this.onMenusError(categoryId, it) },
                        onSuccess = { this.onMenusLoaded(categoryId, it) }))
    }

    fun setSelectedCategoryId(categoryId: Int) {
        this.selectedCategoryId = categoryId
    }

    fun setSelectedMenuIndex(index: Int) {
        this.selectedMenuIndex = index
    }

    fun getSelectedCategoryId(): Int = this.selectedCategoryId

    fun getSelectedMenuIndex(): Int = this.selectedMenuIndex

    /**
     * Reads the repository, not menusByCategory; returns null for a missing or empty list or a
     * position outside 0 to size-1, such as position 3 with three menus.
     */
    fun getMenu(categoryId: Int, position: Int): Menu? {
        val menuList = fetchMenus(categoryId)

        if (menuList == null || menuList.isEmpty() || position < 0 || position >= menuList.size) {
            return null
        }

        return menuList[position]
    }

    fun getCategoryMap(): ObservableArrayMap<Int, List<Menu>> {
        return menusByCategory
    }

    fun getCategoryList(): ObservableArrayList<Category> {
        return categories
    }

    /**
     * Walks forward from the selected category with wraparound, skipping categories whose menus
     * are null or empty, and stores the first one found. Example: ids [10, 20, 30], selected 30,
     * 10 empty, 20 filled: index 2 wraps to 0 (skipped), then 1, so 20 is selected. If no other
     * category has menus, the loop comes back to the start and the id stays the same; if the
     * selected id is not listed, nothing changes.
     */
    private fun selectNextCategory(): Int {
        val categories = fetchCategories()
        for ((index, item) in categories.withIndex()) {
            if (item.id == selectedCategoryId) {
                var categoryIndex = index
                var nextCategoryId: Int
                var nextCategoryMenus: List<Menu>?

                do {
                    categoryIndex++
                    if (categoryIndex > categories.size - 1) {
                        categoryIndex = 0
                    }

                    nextCategoryId = categories[categoryIndex].id
                    nextCategoryMenus = fetchMenus(nextCategoryId)
                } while ((nextCategoryMenus == null || nextCategoryMenus.isEmpty()) && categoryIndex != index)

                selectedCategoryId = nextCategoryId
                break
            }
        }
        return selectedCategoryId
    }

    /**
     * Same walk as selectNextCategory, but it only returns the id and leaves the selection alone;
     * -1 when the selected id is not listed.
     */
    private fun nextCategoryIdWithMenus(): Int {
        val categories = fetchCategories()
        for ((index, item) in categories.withIndex()) {
            if (item.id == selectedCategoryId) {
                var categoryIndex = index
                return run {
                    do {
                        categoryIndex++
                        if (categoryIndex > categories.size - 1) {
                            categoryIndex = 0
                        }
                    } while (
                        (fetchMenus(categories[categoryIndex].id).run {
                            this == null || isEmpty()
                        }) && categoryIndex != index)

                    categories[categoryIndex].id
                }
            }
        }
        return -1
    }

    /**
     * Backward mirror of nextCategoryIdWithMenus, wrapping from index 0 to the last category.
     */
    private fun previousCategoryIdWithMenus(): Int {
        val categories = fetchCategories()
        for ((index, item) in categories.withIndex()) {
            if (item.id == selectedCategoryId) {
                var categoryIndex = index
                return run {
                    do {
                        categoryIndex--
                        if (categoryIndex < 0) {
                            categoryIndex = categories.size - 1
                        }
                    } while (
                        (fetchMenus(categories[categoryIndex].id).run {
                            this == null || isEmpty()
                        }) && categoryIndex != index)

                    categories[categoryIndex].id
                }
            }
        }
        return -1
    }

    /**
     * Backward counterpart of selectNextCategory; it also writes selectedCategoryId.
     */
    private fun selectPreviousCategory(): Int {
        val categories = fetchCategories()
        for ((index, item) in categories.withIndex()) {
            if (item.id == selectedCategoryId) {
                var categoryIndex = index

                var nextCategoryId: Int
                var nextCategoryMenus: List<Menu>?
                do {
                    categoryIndex--
                    if (categoryIndex < 0) {
                        categoryIndex = categories.size - 1
                    }

                    nextCategoryId = categories[categoryIndex].id
                    nextCategoryMenus = fetchMenus(nextCategoryId)
                } while ((nextCategoryMenus == null || nextCategoryMenus.isEmpty()) && categoryIndex != index)

                selectedCategoryId = nextCategoryId
                break
            }
        }
        return selectedCategoryId
    }

    /**
     * Linear search by id over the repository's current list; -1 if absent.
     */
    fun indexOfCategory(categoryId: Int): Int {
        val categories = fetchCategories()
        for ((index, category) in categories.withIndex()) {
            if (category.id == categoryId) {
                return index
            }
        }
        return -1
    }

    /**
     * Moves to the next menu index. If the current menu is the last in the current category,
     * it will move to the next category. The current category will be changed.
     */
    fun moveToNextMenuIndex(): Int {
        // The !! throws if the repository has no list for the selected category.
        val menuList = fetchMenus(selectedCategoryId)!!
        val nextMenuIndex = selectedMenuIndex + 1
        // Example: with three menus at index 2, next is 3 > 2, so the category advances and the
        // index resets to 0; if no other category has menus, this wraps to item 0 of the same
        // category.
        selectedMenuIndex = if (nextMenuIndex > menuList.size - 1) {
            selectNextCategory()
            0
        } else {
            nextMenuIndex
        }

        return selectedMenuIndex
    }

    /**
     * Moves to the previous menu index. If the current menu is the first in the current category,
     * it will move to the previous category. The current category will be changed.
     */
    fun moveToPreviousMenuIndex() {
        var nextMenuIndex = selectedMenuIndex - 1
        if (nextMenuIndex < 0) {
            // Below index 0 it steps back a category and lands on its last menu; if that list is
            // empty, the index becomes -1.
            val nextCategoryId = selectPreviousCategory()
            val menuList = fetchMenus(nextCategoryId)!!
            nextMenuIndex = menuList.size - 1
        }

        selectedMenuIndex = nextMenuIndex
    }

    /**
     * Gets the next menu item. If there is no next item, gets the first item on the next category.
     */
    fun nextMenu(): Menu? {
        // Only looks ahead; neither selection field changes.
        val nextMenuIndex = selectedMenuIndex + 1
        val currentCategoryMenus = fetchMenus(selectedCategoryId)
        // A null list for the current category yields null before any other category is
        // considered.
        return if (currentCategoryMenus != null) {
            if (nextMenuIndex >= currentCategoryMenus.size) {
                // nextCategoryIdWithMenus wraps around, so with only one filled category this
                // returns that category's own first item.
                val nextCategoryMenus = fetchMenus(nextCategoryIdWithMenus())
                nextCategoryMenus?.firstOrNull()
            } else {
                currentCategoryMenus[nextMenuIndex]
            }
        } else {
            null
        }
    }

    /**
     * Gets the previous menu item. If there is no previous item, gets the last item on the previous category.
     */
    fun previousMenu(): Menu? {
        // Also read-only; below index 0 it searches backwards through the categories for a last
        // item.
        val nextMenuIndex = selectedMenuIndex - 1
        return if (nextMenuIndex < 0) {
            val prevCategoryMenus = fetchMenus(previousCategoryIdWithMenus())
            prevCategoryMenus?.lastOrNull()
        } else {
            val currentCategoryMenus = fetchMenus(selectedCategoryId)
            // get has no range check here, so the index must still fit the current list.
            currentCategoryMenus?.get(nextMenuIndex)
        }
    }

    enum class DataType {
        MENU, CATEGORY
    }
}
