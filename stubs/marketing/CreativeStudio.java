package marketing;

import com.google.gson.JsonObject;
import http.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area of the marketing stand-in: the Creative Studio (Giosg) host, which the remote config's
 * endpoints.cstudio points at ({@link MarketingServer#CSTUDIO}). The SDK's CreativeStudioView loads
 * a page whose script is GET {CSTUDIO}/id/{interactionId}/live.js?aiq_v={version}; the script runs
 * the interaction and reports it to the page's window.onGiosgInteractionEvent(event), which hands
 * each event ({"interactionId", "type"}) to the SDK's JS bridge.
 * <p>
 * A test publishes an interaction at a version ({@link #publish}); its script reports
 * "interactiondesigner:ready" and then "interactiondesigner:start" for that interaction, one
 * window.onGiosgInteractionEvent(...) call a line, as a live interaction does when it opens. An
 * interaction that is not published, or asked for at another version, is not found (404), so the
 * page never starts. Every script request is kept for the tests.
 */
public final class CreativeStudio {

    private final MarketingServer server;
    private final Map<String, String> versions = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    CreativeStudio(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("GET", MarketingServer.CSTUDIO + "/id/{interactionId}/live.js", this::script);
    }

    synchronized void reset() {
        versions.clear();
        requests.clear();
    }

    /** Makes the interaction live at the version (a later publish replaces the version). */
    public synchronized void publish(String interactionId, String version) {
        versions.put(interactionId, version);
    }

    /** The interaction id and version ("id@version") of each script request so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized StubServer.Response script(StubServer.Request request) {
        String id = request.pathParams.get("interactionId");
        String version = request.param("aiq_v");
        requests.add(id + "@" + version);
        if (version == null || !version.equals(versions.get(id))) {
            return StubServer.Response.text(404, "text/plain", "no interaction " + id + " at version " + version);
        }
        StringBuilder script = new StringBuilder("// interaction ").append(id).append(" v").append(version).append('\n');
        for (String type : new String[] {"interactiondesigner:ready", "interactiondesigner:start"}) {
            JsonObject event = new JsonObject();
            event.addProperty("interactionId", id);
            event.addProperty("type", type);
            script.append("window.onGiosgInteractionEvent(").append(event).append(");\n");
        }
        return StubServer.Response.text(200, "application/javascript; charset=utf-8", script.toString());
    }
}
