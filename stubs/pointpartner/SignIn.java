package pointpartner;

import http.StubServer;

/**
 * Area of the point-partner stand-in: (to be written).
 */
final class SignIn {

    private final PointPartnerServer server;

    SignIn(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
