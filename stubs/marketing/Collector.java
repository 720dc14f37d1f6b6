package marketing;

import http.StubServer;

/**
 * Area of the marketing stand-in: (to be written).
 */
final class Collector {

    private final MarketingServer server;

    Collector(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
