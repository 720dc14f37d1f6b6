package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the menu catalogue (not ordering): GET menus/categories and GET menus?category_id= (the menus of
 * that category, or all when it is empty). The app declares GET menus twice: the catalogue always sends category_id
 * (empty by default), the older order menu (OrderMenusApi) sends no query, and is answered by {@link OrderMenus}.
 */
public final class Menus {

    /** A catalogue menu in one or more categories. */
    public static final class Menu {
        public final int id;
        public final String name;
        public final String price;
        public final List<Integer> categories;

        public Menu(int id, String name, String price, List<Integer> categories) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.categories = categories;
        }
    }

    private final BackendServer server;
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final List<Menu> menus = new ArrayList<>();

    Menus(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "menus/categories", this::categories);
        server.api("GET", "menus", this::menus);
    }

    synchronized void reset() {
        categories.clear();
        menus.clear();
    }

    public synchronized void category(int id, String name) {
        categories.put(id, name);
    }

    public synchronized void menu(Menu menu) {
        menus.add(menu);
    }

    private synchronized Response categories(Request request, Accounts.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        categories.forEach((id, name) -> list.add(obj("id", id, "name", name, "code", "c" + id)));
        return ok(obj("menus", list));
    }

    private synchronized Response menus(Request request, Accounts.Account account) {
        if (!request.query.containsKey("category_id")) return server.orderMenus.olderMenus(request, account);
        String categoryId = request.param("category_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Menu menu : menus) {
            if (categoryId != null && !categoryId.isEmpty() && !menu.categories.contains(Integer.valueOf(categoryId))) continue;
            List<Map<String, Object>> inCategories = new ArrayList<>();
            for (int id : menu.categories) {
                inCategories.add(obj("app_menu_category_id", id, "app_menu_category_name", categories.getOrDefault(id, "")));
            }
            list.add(obj("id", menu.id, "name", menu.name, "price", menu.price,
                    "image_url", server.host() + "/images/menus/" + menu.id + ".png", "description", menu.name,
                    "formatted_text", List.of(), "remarks", "", "remarks_url", "", "external_url1", "",
                    "external_url_title1", "", "external_url2", "", "external_url_title2", "",
                    "last_updated", server.nowSeconds(), "categories", inCategories,
                    "menu_option", obj("option_name", "", "option_items", List.of())));
        }
        return ok(obj("menus", list));
    }
}
