package marketing;

import http.StubServer;

/**
 * Area of the marketing stand-in: (to be written).
 */
public final class CreativeStudio {

    private final MarketingServer server;

    CreativeStudio(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
