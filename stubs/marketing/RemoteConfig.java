package marketing;

import http.StubServer;

/**
 * Area of the marketing stand-in: (to be written).
 */
final class RemoteConfig {

    private final MarketingServer server;

    RemoteConfig(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
