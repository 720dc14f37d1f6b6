package pointpartner;

import http.StubServer;

/**
 * Area of the point-partner stand-in: (to be written).
 */
final class SmsCheck {

    private final PointPartnerServer server;

    SmsCheck(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
    }

    synchronized void reset() {
    }
}
