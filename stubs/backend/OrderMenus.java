package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.base;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the mobile-order menu: GET menu_categories (the categories with menus for that order type at that
 * store), GET menus_for_order (a category's menus, with accessories included, excepted or only), GET
 * menus_for_order/{id}, and the older GET menus without a query (items, menus and categories in the older form; {@link Menus} hands
 * it over). Prices are without
 * tax; the tax follows the order type (take-out 8%, eat-in 10%). A menu sold out at a store answers status
 * "sold_out" there.
 */
public final class OrderMenus {

    /** One choice of an option (e.g. "Tall"), with its extra price without tax. */
    public static final class Choice {
        public final int id;
        public final String name;
        public final int price;

        public Choice(int id, String name, int price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    /** An option of a menu (size, hot/iced, or a common one such as a syrup); the first choice is the default. */
    public static final class Option {
        public final int id;
        public final String name;
        public final boolean size;
        public final boolean temperature;
        public final List<Choice> choices;

        public Option(int id, String name, boolean size, boolean temperature, List<Choice> choices) {
            this.id = id;
            this.name = name;
            this.size = size;
            this.temperature = temperature;
            this.choices = choices;
        }

        boolean main() {
            return size || temperature;
        }

        Choice choice(int id) {
            for (Choice choice : choices) if (choice.id == id) return choice;
            return null;
        }
    }

    /** A menu of a category, price without tax. */
    public static final class Menu {
        public final int id;
        public final String name;
        public final int price;
        public final int categoryId;
        public final boolean accessory;
        public final List<Option> options;
        final Set<Integer> soldOutAt = new HashSet<>();

        public Menu(int id, String name, int price, int categoryId, boolean accessory, List<Option> options) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.categoryId = categoryId;
            this.accessory = accessory;
            this.options = options;
        }

        public synchronized void soldOut(int storeId, boolean soldOut) {
            if (soldOut) soldOutAt.add(storeId); else soldOutAt.remove(storeId);
        }

        synchronized boolean offered(int storeId) {
            return !soldOutAt.contains(storeId);
        }

        Option option(int id) {
            for (Option option : options) if (option.id == id) return option;
            return null;
        }
    }

    private final BackendServer server;
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, Menu> menus = new LinkedHashMap<>();

    OrderMenus(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "menu_categories", this::categories);
        server.api("GET", "menus_for_order", this::menus);
        server.api("GET", "menus_for_order/{id}", this::menu);
    }

    synchronized void reset() {
        categories.clear();
        menus.clear();
    }

    public synchronized void category(int id, String name) {
        categories.put(id, name);
    }

    public synchronized Menu menu(Menu menu) {
        menus.put(menu.id, menu);
        return menu;
    }

    synchronized Menu find(int id) {
        return menus.get(id);
    }

    /** The tax of a price without tax, for the order type. */
    static int tax(int price, String orderType) {
        return price * ("eat_in".equals(orderType) ? 10 : 8) / 100;
    }

    static boolean validOrderType(String orderType) {
        return "take_out".equals(orderType) || "eat_in".equals(orderType);
    }

    // --- routes ------------------------------------------------------------------------------

    private Response categories(Request request, Accounts.Account account) {
        String orderType = request.param("order_type");
        Stores.Store store = store(request);
        if (store == null) return error(404, "店舗が見つかりません");
        if (!validOrderType(orderType)) return error(422, "order_type is wrong");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            categories.forEach((id, name) -> {
                boolean hasMenus = menus.values().stream().anyMatch(menu -> menu.categoryId == id && !menu.accessory);
                if (hasMenus) list.add(obj("id", id, "code", "c" + id, "name", name, "image", server.host() + "/images/categories/" + id + ".png"));
            });
        }
        return ok(obj("menu_categories", list));
    }

    private Response menus(Request request, Accounts.Account account) {
        String orderType = request.param("order_type");
        Stores.Store store = store(request);
        if (store == null) return error(404, "店舗が見つかりません");
        if (!validOrderType(orderType)) return error(422, "order_type is wrong");
        String category = request.param("category_id");
        String accessories = request.param("accessories");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Menu menu : menus.values()) {
                if (category != null && menu.categoryId != Integer.parseInt(category)) continue;
                if ("excepted".equals(accessories) && menu.accessory) continue;
                if ("only".equals(accessories) && !menu.accessory) continue;
                list.add(json(menu, store.id, orderType));
            }
        }
        return ok(obj("menus", list));
    }

    private Response menu(Request request, Accounts.Account account) {
        Stores.Store store = store(request);
        if (store == null) return error(404, "店舗が見つかりません");
        Menu menu = find(Integer.parseInt(request.param("id")));
        if (menu == null) return error(404, "メニューが見つかりません");
        return ok(json(menu, store.id, request.param("order_type")));
    }

    synchronized Response olderMenus(Request request, Accounts.Account account) {
        List<Map<String, Object>> items = new ArrayList<>(), older = new ArrayList<>(), olderCategories = new ArrayList<>();
        int order = 0;
        for (Map.Entry<Integer, String> category : categories.entrySet()) {
            olderCategories.add(obj("id", category.getKey(), "name", category.getValue(), "order", ++order, "kind", "drink"));
        }
        for (Menu menu : menus.values()) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Option option : menu.options) {
                List<Map<String, Object>> choices = new ArrayList<>();
                for (Choice choice : option.choices) {
                    choices.add(obj("id", choice.id, "name", choice.name, "name_short", choice.name, "order", choices.size() + 1,
                            "calorie", 0, "image_url", "", "is_default", choices.isEmpty(), "ng_option_ids", "",
                            "price", obj("eat_in", choice.price + tax(choice.price, "eat_in"),
                                    "to_go", choice.price + tax(choice.price, "take_out"))));
                }
                groups.add(obj("id", option.id, "name", option.name, "order", groups.size() + 1, "is_required", option.main(),
                        "require_select_num", option.main() ? 1 : 0, "group_type", option.main() ? "size" : "topping",
                        "item_options", choices));
            }
            int eatIn = menu.price + tax(menu.price, "eat_in"), toGo = menu.price + tax(menu.price, "take_out");
            items.add(obj("id", menu.id, "code", "i" + menu.id, "name", menu.name, "item_type", "single",
                    "is_combo_parent", false, "image_url", server.host() + "/images/menus/" + menu.id + ".png", "description", menu.name,
                    "calorie", 0, "is_onedialog", false, "is_dummy", false, "set_discount", 0, "show_discount", false,
                    "single_item_id", menu.id, "price", obj("eat_in", eatIn, "to_go", toGo, "mobile_charge_eat_in", eatIn,
                            "mobile_charge_to_go", toGo), "item_option_groups", groups, "children", List.of()));
            older.add(obj("id", menu.id, "menu_type", menu.accessory ? "accessory" : "single", "name", menu.name,
                    "item_id", menu.id, "mo_display_flag", 1, "order", older.size() + 1,
                    "image_url", server.host() + "/images/menus/" + menu.id + ".png", "menu_category_id", menu.categoryId));
        }
        return base(obj("items", items, "menus", older, "menu_categories", olderCategories));
    }

    private Stores.Store store(Request request) {
        try {
            return server.stores.find(Integer.parseInt(request.param("app_store_id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> json(Menu menu, int storeId, String orderType) {
        String status = menu.offered(storeId) ? "offer" : "sold_out";
        List<Map<String, Object>> options = new ArrayList<>();
        for (Option option : menu.options) {
            List<Map<String, Object>> choices = new ArrayList<>();
            for (Choice choice : option.choices) {
                choices.add(obj("menu_option_menu_id", choice.id, "name", choice.name, "status", status,
                        "price", choice.price, "tax", tax(choice.price, orderType), "is_instead_main", false));
            }
            options.add(obj("menu_option_id", option.id, "name", option.name, "is_require", option.main(),
                    "is_default_value", true, "default_menu_id", option.choices.isEmpty() ? null : option.choices.get(0).id,
                    "is_multiple", false, "is_main_option", option.main(), "is_temperature", option.temperature,
                    "is_size", option.size, "menu_option_menus", choices));
        }
        return obj("id", menu.id, "name", menu.name, "sub_name", "", "description", menu.name, "annotation", "",
                "price", menu.price, "tax", tax(menu.price, orderType), "status", status,
                "main_image", server.host() + "/images/menus/" + menu.id + ".png", "icon_image", server.host() + "/images/menus/" + menu.id + "_icon.png",
                "detail_image", server.host() + "/images/menus/" + menu.id + "_detail.png", "discount_amount", 0,
                "menu_options", options, "is_accessory", menu.accessory, "is_abstract", false);
    }
}
