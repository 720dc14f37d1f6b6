/*
 * Fetches order menu data over Retrofit and turns the raw menus payload into the app's Menus tree.
 * The three fetch methods pass their arguments straight to OrderMenusApi and turn each Single into
 * an Observable. getMenus unwraps the response and builds one MenuCategory per server category. It
 * then calls createMenu for categorized menus, then for uncategorized ones, and all of them go
 * into one shared list. createMenu fills each menu's item, shown option groups and grouped
 * children by id lookups in data.items.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable

class OrderMenuService {

    /**
     * Built once when the service is created, with the client from authOKHttpClient, so every call
     * on this instance shares it.
     */
    private val api = retrofitBuilder()
        .client(authOKHttpClient())
        .build()
        .create(OrderMenusApi::class.java)

    fun fetchOrderCategories(orderType: String, appStoreId: Int): Observable<OrderCategoriesResponse> {
        // toObservable emits the Single's one value and then completes, or passes its error on.
        return api.fetchOrderCategories(orderType, appStoreId).toObservable()
    }

    fun fetchOrderMenuDetail(id: Int, appStoreId: Int, orderType: String): Observable<MobileOrderMenu> {
        return api.fetchMenuDetail(id, appStoreId, orderType).toObservable()
    }

    fun fetchOrderMenus(appStoreId: Int, orderType: String, categoryId: Int?, accessories: AccessoriesParam?): Observable<OrderMenusResponse> {
        // accessories is sent as its serializedName; when it or categoryId is null, Retrofit
        // leaves that query parameter out of the URL.
        return api.getOrderMenus(appStoreId, orderType, categoryId, accessories?.serializedName).toObservable()
    }

    fun getMenus() : Observable<Menus> {

        return api.getMenus()
            .map {
                // Only the data payload of the response is used below.
                it.data
            }
            .map { data ->
                val menus = Menus()

                for (category in data.menu_categories) {
                    val menuCategory = MenuCategory()
                    menuCategory.id = category.id
                    menuCategory.name = category.name
                    // Only the final category starts selected; with no categories the loop never
                    // runs and nothing is selected.
                    if (category == data.menu_categories.last()) {
                        menuCategory.selected.set(true)
                    }

                    menus.categories.add(menuCategory)
                }

                // set menu
                var categoryMenus : ArrayList<OrderMenu> = ArrayList()
                // categoryMenus is shared across every category, so each sort reorders all menus
                // collected so far: menus 5 and 2 in the first category and 3 in the second end up
                // as 2, 3, 5.
                for (category in menus.categories) {
                    for (menu in data.menus) {
                        if (menu.menu_category_id == category.id) {
                            createMenu(menu, data, categoryMenus)
                        }
                    }
                    // sort
                    if (categoryMenus.size > 1) {
                        categoryMenus.sortBy { orderMenu -> orderMenu.id }
                    }
                }

                // not has category
                outerLoop@ for (menu in data.menus) {
                    for (category in menus.categories) {
                        if (menu.menu_category_id == category.id) {
                            continue@outerLoop
                        }
                    }
                    // A menu whose menu_category_id matches no category is still added, after the
                    // categorized ones, in response order and unsorted.
                    createMenu(menu, data, categoryMenus)
                }

                menus.menus.addAll(categoryMenus)

                // 初期選択state
                for (menu in menus.menus) {
                    // Each child group starts with its last entry selected, and last() needs the
                    // group to hold at least one entry.
                    for (children in menu.item.children) {
                        children.children.last().item.selected.set(true)
                    }
                }

                return@map menus
            }.toObservable()
    }
    /**
     * メニュー作成
     */
    private fun createMenu(menu : MenuJson, data : MenuData, categoryMenus : ArrayList<OrderMenu>) {

        // Builds one OrderMenu from the raw menu and appends it to categoryMenus, which the caller
        // owns.
        val orderMenu = OrderMenu()
        orderMenu.id = menu.id
        orderMenu.name = menu.name
        // Only a flag of exactly 1 marks the menu as shown; any other value hides it.
        orderMenu.show = menu.mo_display_flag == 1
        orderMenu.imageUrl = menu.image_url
        orderMenu.categoryId = menu.menu_category_id

        val menuItem = MenuItem()

        // Scans every item for the menu's item_id; if none matches, the menu keeps an empty
        // MenuItem.
        for (item in data.items) {
            if (item.id == menu.item_id) {
                menuItem.id = item.id
                menuItem.name = item.name
                menuItem.picUrl = item.image_url

                val price = MenuItemPrice()
                price.payInShopUseInShop = item.price.eat_in
                price.payInShopUseBringOut = item.price.to_go
                price.payByMobileUseInShop = item.price.mobile_charge_eat_in
                price.payByMobileUseBringOut = item.price.mobile_charge_to_go
                menuItem.price = price

                // オプション作成
                for (group in item.item_option_groups) {
                    val menuGroup = MenuGroup()
                    menuGroup.id = group.id
                    // Every group is built, but only a topping group is attached to the item
                    // below.
                    menuGroup.show = group.group_type == "topping"

                    // option
                    for (option in group.item_options) {

                        val menuGroupItem = MenuGroupItem()
                        menuGroupItem.id = option.id
                        menuGroupItem.name = option.name
                        menuGroupItem.url = option.image_url

                        val optionPrice = MenuOptionGroupItemPrice()
                        optionPrice.inShop = option.price.eat_in
                        optionPrice.outShop = option.price.to_go
                        menuGroupItem.price = optionPrice

                        // The last option in a group starts selected, the same default used for
                        // categories.
                        if (option == group.item_options.last()) {
                            menuGroupItem.selected.set(true)
                        }

                        menuGroup.items.add(menuGroupItem)
                    }

                    if (menuGroup.show) {
                        menuItem.group.add(menuGroup)
                    }
                }

                // 子メニュー作成
                for (item2 in item.children) {
                    // The first pass creates one MenuChildren per distinct group_name, in order of
                    // first appearance: children in groups A, B, A give groups A then B.
                    var hasGroup = false
                    for (children in menuItem.children) {
                        if (children.groupName == item2.group_name) {
                            hasGroup = true
                        }
                    }

                    if (!hasGroup) {
                        // すでにgroupNameが存在しない場合
                        val menuChildren = MenuChildren()
                        menuChildren.groupName = item2.group_name
                        menuItem.children.add(menuChildren)
                    }
                }

                // 子メニュー
                for (item2 in item.children) {
                    // The second pass puts each child into its named group and takes its id, name,
                    // image and prices from the matching entry in data.items; a child with no
                    // matching item adds nothing.
                    for (children in menuItem.children) {
                        if (item2.group_name == children.groupName) {
                            val menuChildrenItem = MenuChildrenItem()
                            menuChildrenItem.groupName = children.groupName
                            val menuItemChildren = MenuItem()

                            for (serverMenu in data.items) {
                                if (item2.id == serverMenu.id) {
                                    menuItemChildren.id = serverMenu.id
                                    menuItemChildren.name = serverMenu.name
                                    menuItemChildren.picUrl = serverMenu.image_url

                                    val menuItemPrice = MenuItemPrice()
                                    menuItemPrice.payInShopUseInShop = serverMenu.price.eat_in
                                    menuItemPrice.payInShopUseBringOut = serverMenu.price.to_go
                                    menuItemPrice.payByMobileUseInShop = serverMenu.price.mobile_charge_eat_in
                                    menuItemPrice.payByMobileUseBringOut = serverMenu.price.mobile_charge_to_go
                                    menuItemChildren.price = menuItemPrice

                                    menuItemChildren.groupName = item2.group_name
                                    menuChildrenItem.item = menuItemChildren

                                    children.children.add(menuChildrenItem)
                                }
                            }
                        }
                    }
                }
            }
        }
        orderMenu.item = menuItem
        categoryMenus.add(orderMenu)
    }

    companion object {
        /**
         * Same string as the path of OrderMenusApi.getMenus.
         */
        const val API_MENUS = "menus"
    }
}
