package marketing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the recommendation server (endpoints.recommendation), answering from a small
 * product catalogue it holds and the events the {@link Collector} received (an event names a
 * product by parameters.product_id):
 * - GET {RECOMMENDATION}/api/v1.0/{appId}/scenarios/{id}/tags: the tags of the products in every
 *   user's events, most seen first (catalogue order breaks ties), then the rest of the catalogue's;
 * - …/user/tags?user_id: the same over the events of that user (the collector's userId, the
 *   minevel id);
 * - …/p/{productId}/tags: that product's tags; …/t/{tag}/tags: the tags found on products with that
 *   tag, most shared first;
 * - …/products?tags&num_items&page_num: the products with any of the tags, most matching first, one
 *   page of them and totalItem;
 * - GET or POST {RECOMMENDATION}/api/v1.0/app/{appId}/scenarios/{id}/recommendation (uid,
 *   product_id, num_items in the query or the POST body, the body's events.recentEvents counting as
 *   the user's events): products sharing tags with the given product, else with the products of the
 *   user's events, neither of them the product itself nor one the user saw; with nothing to go on,
 *   the products most seen by everyone. The answer {items[], recId, scenarioId, modelId, expType,
 *   totalItem}; an empty list has expType "no_rec".
 * Every call needs a known scenario (404 otherwise): {@link #scenario} adds one; "home" is known from
 * the start. num_items defaults to 10. Each recommendation answered gets a new recId, kept with its
 * items in {@link #answered}.
 */
public final class Recommendation {

    /** The scenario known from the start, and its model id. */
    public static final String SCENARIO = "home";
    public static final String MODEL = "7";

    /** One product of the catalogue. */
    public static final class Product {
        public final String id;
        public final String name;
        public final List<String> tags;

        Product(String id, String name, String... tags) {
            this.id = id;
            this.name = name;
            this.tags = Arrays.asList(tags);
        }

        JsonObject toJson() {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", id);
            item.addProperty("name", name);
            JsonArray tagArray = new JsonArray();
            for (String tag : this.tags) tagArray.add(tag);
            item.add("tags", tagArray);
            return item;
        }
    }

    /** The catalogue, in its order. */
    public static final List<Product> CATALOGUE = Arrays.asList(
            new Product("P100", "House blend beans", "coffee", "beans"),
            new Product("P101", "Espresso roast beans", "coffee", "beans", "espresso"),
            new Product("P102", "Caffe latte", "coffee", "latte", "milk"),
            new Product("P103", "Iced coffee", "coffee", "iced"),
            new Product("P104", "Matcha latte", "tea", "latte", "milk"),
            new Product("P105", "Earl grey", "tea"),
            new Product("P106", "Cheesecake", "sweets"),
            new Product("P107", "Chocolate cookie", "sweets", "chocolate"));

    private final MarketingServer server;
    private final Map<String, String> scenarios = new LinkedHashMap<>();
    private final Map<String, List<String>> answered = new LinkedHashMap<>();

    Recommendation(MarketingServer server) {
        this.server = server;
        reset();
    }

    void register(StubServer http) {
        String base = MarketingServer.RECOMMENDATION + "/api/v1.0/{appId}/scenarios/{id}";
        http.route("GET", base + "/tags", this::popularTags);
        http.route("GET", base + "/user/tags", this::userTags);
        http.route("GET", base + "/p/{productId}/tags", this::productTags);
        http.route("GET", base + "/t/{tag}/tags", this::tagTags);
        http.route("GET", base + "/products", this::products);
        String recommendation = MarketingServer.RECOMMENDATION + "/api/v1.0/app/{appId}/scenarios/{id}/recommendation";
        http.route("GET", recommendation, this::recommend);
        http.route("POST", recommendation, this::recommend);
    }

    synchronized void reset() {
        scenarios.clear();
        scenarios.put(SCENARIO, MODEL);
        answered.clear();
    }

    /** Makes a scenario known, with the model id its answers name. */
    public synchronized void scenario(String id, String modelId) {
        scenarios.put(id, modelId);
    }

    /** The product ids answered under each recId, in order. */
    public synchronized Map<String, List<String>> answered() {
        return new LinkedHashMap<>(answered);
    }

    static Product product(String id) {
        for (Product product : CATALOGUE) if (product.id.equals(id)) return product;
        return null;
    }

    // --- tags ---

    private Response popularTags(Request request) {
        if (!known(request)) return unknownScenario(request);
        return tags(rankTags(seenProducts(null)), request);
    }

    private Response userTags(Request request) {
        if (!known(request)) return unknownScenario(request);
        return tags(rankTags(seenProducts(request.param("user_id"))), request);
    }

    private Response productTags(Request request) {
        if (!known(request)) return unknownScenario(request);
        Product product = product(request.param("productId"));
        if (product == null) return Response.text(404, "text/plain", "unknown product");
        return tags(product.tags, request);
    }

    private Response tagTags(Request request) {
        if (!known(request)) return unknownScenario(request);
        String tag = request.param("tag");
        List<Product> withTag = new ArrayList<>();
        for (Product product : CATALOGUE) if (product.tags.contains(tag)) withTag.add(product);
        List<String> ranked = rankTags(withTag);
        ranked.remove(tag);
        return tags(ranked, request);
    }

    private Response tags(List<String> tags, Request request) {
        JsonArray items = new JsonArray();
        for (String tag : tags.subList(0, Math.min(tags.size(), count(request)))) items.add(tag);
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return Response.json(200, answer);
    }

    /** Tags by how many of the products carry them (repeats count), then catalogue order; every tag. */
    private static List<String> rankTags(List<Product> products) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Product product : products) for (String tag : product.tags) counts.merge(tag, 1, Integer::sum);
        for (Product product : CATALOGUE) for (String tag : product.tags) counts.putIfAbsent(tag, 0);
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort(Comparator.comparing(tag -> -counts.get(tag)));
        return tags;
    }

    // --- products ---

    private Response products(Request request) {
        if (!known(request)) return unknownScenario(request);
        String joined = request.param("tags");
        Set<String> tags = new LinkedHashSet<>();
        if (joined != null && !joined.isEmpty()) tags.addAll(Arrays.asList(joined.split(",")));
        List<Product> matching = rankByTags(new ArrayList<>(tags), CATALOGUE, List.of());
        int size = count(request);
        int page = request.param("page_num") == null ? 0 : Integer.parseInt(request.param("page_num"));
        int from = Math.min(matching.size(), page * size);
        JsonObject answer = new JsonObject();
        answer.add("items", toItems(matching.subList(from, Math.min(matching.size(), from + size))));
        answer.addProperty("totalItem", matching.size());
        return Response.json(200, answer);
    }

    // --- recommendations ---

    private Response recommend(Request request) {
        if (!known(request)) return unknownScenario(request);
        JsonObject body = "POST".equals(request.method) ? request.json().getAsJsonObject() : new JsonObject();
        String uid = value(request, body, "uid");
        String productId = value(request, body, "product_id");
        String num = value(request, body, "num_items");
        int size = num == null ? 10 : Integer.parseInt(num);

        List<Product> seen = seenProducts(uid);
        JsonObject recent = body.getAsJsonObject("events");
        if (recent != null) seen.addAll(products(recent.getAsJsonArray("recentEvents")));
        List<Product> chosen;
        Product given = productId == null ? null : product(productId);
        if (productId != null && given == null) {
            chosen = new ArrayList<>();
        } else if (given != null) {
            chosen = rankByTags(given.tags, CATALOGUE, List.of(given));
        } else if (!seen.isEmpty()) {
            List<String> tags = new ArrayList<>();
            for (Product product : seen) tags.addAll(product.tags);
            chosen = rankByTags(tags, CATALOGUE, seen);
        } else {
            chosen = mostSeen();
        }
        chosen = chosen.subList(0, Math.min(chosen.size(), size));

        String recId;
        synchronized (this) {
            recId = "rec-" + (answered.size() + 1);
            List<String> ids = new ArrayList<>();
            for (Product product : chosen) ids.add(product.id);
            answered.put(recId, ids);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", toItems(chosen));
        answer.addProperty("recId", recId);
        answer.addProperty("scenarioId", request.param("id"));
        answer.addProperty("modelId", modelOf(request.param("id")));
        answer.addProperty("expType", chosen.isEmpty() ? "no_rec" : "model");
        answer.addProperty("totalItem", chosen.size());
        return Response.json(200, answer);
    }

    private static String value(Request request, JsonObject body, String name) {
        if (body.has(name) && !body.get(name).isJsonNull()) return body.get(name).getAsString();
        return request.param(name);
    }

    /** Products with any of the tags, by how many of them they carry (repeats count), then catalogue order. */
    private static List<Product> rankByTags(List<String> tags, List<Product> from, List<Product> leaveOut) {
        Map<Product, Integer> scores = new LinkedHashMap<>();
        for (Product product : from) {
            if (leaveOut.contains(product)) continue;
            int score = 0;
            for (String tag : tags) if (product.tags.contains(tag)) score++;
            if (score > 0) scores.put(product, score);
        }
        List<Product> ranked = new ArrayList<>(scores.keySet());
        ranked.sort(Comparator.comparing(product -> -scores.get(product)));
        return ranked;
    }

    /** The catalogue's products by how often events named them, those never named left out. */
    private List<Product> mostSeen() {
        List<Product> seen = seenProducts(null);
        Map<Product, Integer> counts = new LinkedHashMap<>();
        for (Product product : CATALOGUE) {
            int count = 0;
            for (Product s : seen) if (s == product) count++;
            if (count > 0) counts.put(product, count);
        }
        List<Product> ranked = new ArrayList<>(counts.keySet());
        ranked.sort(Comparator.comparing(product -> -counts.get(product)));
        return ranked;
    }

    /** The catalogue products the collector's events name (of one user, or of all when userId is null). */
    private List<Product> seenProducts(String userId) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : server.collector.events()) {
            if (userId == null || (event.has("userId") && userId.equals(event.get("userId").getAsString()))) {
                events.add(event);
            }
        }
        JsonArray array = new JsonArray();
        for (JsonObject event : events) array.add(event);
        return products(array);
    }

    private static List<Product> products(JsonArray events) {
        List<Product> products = new ArrayList<>();
        if (events == null) return products;
        for (JsonElement element : events) {
            JsonObject parameters = element.getAsJsonObject().getAsJsonObject("parameters");
            JsonElement id = parameters == null ? null : parameters.get("product_id");
            Product product = id == null || id.isJsonNull() ? null : product(id.getAsString());
            if (product != null) products.add(product);
        }
        return products;
    }

    private static JsonArray toItems(List<Product> products) {
        JsonArray items = new JsonArray();
        for (Product product : products) items.add(product.toJson());
        return items;
    }

    private static int count(Request request) {
        String num = request.param("num_items");
        return num == null ? 10 : Integer.parseInt(num);
    }

    private synchronized boolean known(Request request) {
        return scenarios.containsKey(request.param("id"));
    }

    private synchronized String modelOf(String scenario) {
        return scenarios.get(scenario);
    }

    private static Response unknownScenario(Request request) {
        return Response.text(404, "text/plain", "unknown scenario " + request.param("id"));
    }
}
