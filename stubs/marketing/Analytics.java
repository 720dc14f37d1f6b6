package marketing;

import http.StubServer;

/**
 * Area of the marketing stand-in: (to be written).
 */
public final class Analytics {

    private final MarketingServer server;

    Analytics(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
