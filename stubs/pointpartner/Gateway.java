package pointpartner;

import http.StubServer;

/**
 * Area of the point-partner stand-in: (to be written).
 */
final class Gateway {

    private final PointPartnerServer server;

    Gateway(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
