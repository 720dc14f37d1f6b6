package marketing;

import http.StubServer;

/**
 * Area of the marketing stand-in: (to be written).
 */
final class UserServer {

    private final MarketingServer server;

    UserServer(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
