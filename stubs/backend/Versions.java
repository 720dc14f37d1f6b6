package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the version check: GET versions?v=&platform=2 answers the latest Android version and the status of
 * the asked one: "0" up to date, "1" an update is out, "2" older than the lowest version still supported (forced).
 */
public final class Versions {

    public static final String PLATFORM_ANDROID = "2";

    private final BackendServer server;
    /** The latest version released. */
    public volatile String latest;
    /** The lowest version still supported; older ones must update. */
    public volatile String minimum;
    public volatile String storeUrl;

    Versions(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "versions", this::version);
    }

    synchronized void reset() {
        latest = "2.9.8";
        minimum = "1.0.0";
        storeUrl = "https://play.google.com/store/apps/details?id=jp.co.tullys.app";
    }

    private Response version(Request request, Accounts.Account account) {
        String asked = request.param("v");
        if (!PLATFORM_ANDROID.equals(request.param("platform"))) return error(422, "platform is wrong");
        if (asked == null || !asked.matches("\\d+(\\.\\d+)*")) return error(422, "v is wrong");
        String status = compare(asked, minimum) < 0 ? "2" : compare(asked, latest) < 0 ? "1" : "0";
        return ok(obj("v", latest, "status", status, "google_store_url", storeUrl));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
