package marketing;

import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the crash-report intake the marketing SDK's RollbarReporter posts to (the remote
 * config's analytics.rollbar.api): POST {ROLLBAR} with a Rollbar item {data{environment, body{trace |
 * trace_chain | message}, level, ...}} and the X-Rollbar-Access-Token header. An item without a token
 * or without data.body is refused (401 / 422); every accepted item is kept, with the token it came
 * with, and answered {"err": 0, "result": {"id": n}}.
 */
public final class Crashes {

    private final List<JsonObject> items = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();

    void register(StubServer http) {
        http.route("POST", MarketingServer.ROLLBAR, this::item);
    }

    synchronized void reset() {
        items.clear();
        tokens.clear();
    }

    /** The items received, oldest first. */
    public synchronized List<JsonObject> items() {
        return new ArrayList<>(items);
    }

    /** The access token each item came with. */
    public synchronized List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    private synchronized Response item(Request request) {
        String token = request.header("X-Rollbar-Access-Token");
        // Only this header is read and any non-empty value passes, whereas Rollbar also accepts
        // access_token in the item body and refuses a token that belongs to no project.
        if (token == null || token.isEmpty()) return Response.text(401, "text/plain", "no access token");
        JsonObject item = request.json().getAsJsonObject();
        JsonObject data = item.getAsJsonObject("data");
        if (data == null || !data.has("body")) return Response.text(422, "text/plain", "no data.body");
        items.add(item);
        tokens.add(token);
        JsonObject result = new JsonObject();
        result.addProperty("id", items.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("err", 0);
        answer.add("result", result);
        return Response.json(200, answer);
    }
}
