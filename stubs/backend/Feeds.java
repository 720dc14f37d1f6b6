package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the home feed: GET feeds?p= answers the top ads, the floating ad, the notices published by now,
 * and page p (from 1, {@link #PAGE_SIZE} rows, newest first) of the feeds with their total count.
 */
public final class Feeds {

    public static final int PAGE_SIZE = 10;

    /** A feed row, top ad, floating ad or notice: a title, a body and an action (a code or a URL). */
    public static final class Item {
        public final int id;
        public final String title;
        public final String body;
        /** An action code such as "601", or null. */
        public final String action;
        /** A URL the row opens, or null. */
        public final String actionUrl;
        /** Epoch seconds: the feed's update time, or a notice's publication time. */
        public final long time;

        public Item(int id, String title, String body, String action, String actionUrl, long time) {
            this.id = id;
            this.title = title;
            this.body = body;
            this.action = action;
            this.actionUrl = actionUrl;
            this.time = time;
        }
    }

    private final BackendServer server;
    private final List<Item> feeds = new ArrayList<>();
    private final List<Item> topAds = new ArrayList<>();
    private final List<Item> notices = new ArrayList<>();
    private Item floatingAd;

    Feeds(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "feeds", this::feeds);
    }

    synchronized void reset() {
        feeds.clear();
        topAds.clear();
        notices.clear();
        floatingAd = null;
    }

    public synchronized void feed(Item item) {
        feeds.add(item);
    }

    public synchronized void topAd(Item item) {
        topAds.add(item);
    }

    public synchronized void notice(Item item) {
        notices.add(item);
    }

    public synchronized void floatingAd(Item item) {
        floatingAd = item;
    }

    private synchronized Response feeds(Request request, Accounts.Account account) {
        String p = request.param("p");
        int page = Math.max(1, p == null ? 1 : Integer.parseInt(p));
        List<Item> newestFirst = new ArrayList<>(feeds);
        newestFirst.sort((a, b) -> Long.compare(b.time, a.time));
        int from = Math.min(newestFirst.size(), (page - 1) * PAGE_SIZE);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Item item : newestFirst.subList(from, Math.min(newestFirst.size(), from + PAGE_SIZE))) {
            Map<String, Object> row = ad(item);
            row.put("category", "news");
            row.put("title", item.title);
            row.put("body", item.body);
            rows.add(row);
        }
        List<Map<String, Object>> tops = new ArrayList<>();
        for (Item item : topAds) {
            Map<String, Object> top = ad(item);
            top.remove("last_updated");
            top.remove("action_url_request_type");
            tops.add(top);
        }
        List<Map<String, Object>> published = new ArrayList<>();
        for (Item item : notices) {
            if (item.time > server.nowSeconds()) continue;
            published.add(obj("id", item.id, "body", item.body, "title", item.title, "action_url", item.actionUrl,
                    "action_url_request_type", "get", "action_url_params", "", "published_at", item.time));
        }
        return ok(obj("top_ads", tops, "floating_ad", floatingAd == null ? null : ad(floatingAd),
                "notice_ads", published, "feeds", obj("count", feeds.size(), "rows", rows)));
    }

    private Map<String, Object> ad(Item item) {
        return obj("id", item.id, "image_url", server.host() + "/images/feeds/" + item.id + ".png", "action_url", item.actionUrl,
                "action", item.action, "last_updated", item.time, "action_url_request_type", "get",
                "action_url_params", "");
    }
}
