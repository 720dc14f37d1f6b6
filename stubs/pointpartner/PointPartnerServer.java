/*
 * One loopback server per process: get() registers every area's routes before the server starts,
 * and reset() clears state but never stops it.
 */
package pointpartner;

import http.StubServer;

import java.io.IOException;

/**
 * Stand-in for the point-partner SDK's servers, on loopback: the gateway (barcode, compatibility,
 * points, banners, mail magazine), the SMS check, the token host and OAuth sign-in, the older
 * engine, and the analytics beacons. One server per process; each area registers its routes and
 * keeps its own state, which {@link #reset()} clears.
 */
public final class PointPartnerServer {

    private static PointPartnerServer instance;

    public final StubServer http = new StubServer();
    /** The members and the tokens issued to them, shared by every area. */
    public final Members members = new Members();
    public final SignIn signIn = new SignIn(this);
    public final Gateway gateway = new Gateway(this);
    public final SmsCheck smsCheck = new SmsCheck(this);
    public final Analytics analytics = new Analytics(this);

    private PointPartnerServer() {
    }

    /** The running server, started on first use. */
    public static synchronized PointPartnerServer get() throws IOException {
        if (instance == null) {
            PointPartnerServer server = new PointPartnerServer();
            server.signIn.register(server.http);
            server.gateway.register(server.http);
            server.smsCheck.register(server.http);
            server.analytics.register(server.http);
            server.http.start();
            instance = server;
        }
        return instance;
    }

    public String baseUrl() {
        return http.baseUrl();
    }

    /** Forgets every member, token and area state. */
    public synchronized void reset() {
        members.reset();
        signIn.reset();
        gateway.reset();
        smsCheck.reset();
        analytics.reset();
    }
}
