package marketing;

import http.StubServer;

import java.io.IOException;

/**
 * Stand-in for the marketing SDK's servers, on loopback: the remote config (per app id, pointing the
 * SDK at the other endpoints below), the user server (in-app campaigns, push campaigns, geofences,
 * inbox), event and attribute upload, recommendations, creative-studio content, session analytics,
 * crash-report intake ({@link Crashes}), retail-media ads, and the socket.io server of behaviour logging. One server
 * per process; each area registers its routes under its own path and keeps its own state, which
 * {@link #reset()} clears.
 */
public final class MarketingServer {

    /** The paths each area answers under; the remote config hands them to the SDK. */
    public static final String REMOTE_CONFIG = "/remote-config";
    public static final String DBACK = "/dback";
    public static final String USER = "/user";
    public static final String RECOMMENDATION = "/recommendation";
    public static final String CSTUDIO = "/cstudio";
    public static final String AIRIS = "/airis";
    public static final String ROLLBAR = "/rollbar";
    public static final String RMN_API = "/rmn/api";
    public static final String RMN_EVENT = "/rmn/event";

    private static MarketingServer instance;

    public final StubServer http = new StubServer();
    public final RemoteConfig remoteConfig = new RemoteConfig(this);
    public final Collector collector = new Collector(this);
    public final UserServer userServer = new UserServer(this);
    public final Recommendation recommendation = new Recommendation(this);
    public final CreativeStudio creativeStudio = new CreativeStudio(this);
    public final Analytics analytics = new Analytics(this);
    public final RetailMedia retailMedia = new RetailMedia(this);
    public final Behaviour behaviour = new Behaviour(this);
    public final Crashes crashes = new Crashes();

    private MarketingServer() {
    }

    /** The running server, started on first use. */
    public static synchronized MarketingServer get() throws IOException {
        if (instance == null) {
            MarketingServer server = new MarketingServer();
            server.remoteConfig.register(server.http);
            server.collector.register(server.http);
            server.userServer.register(server.http);
            server.recommendation.register(server.http);
            server.creativeStudio.register(server.http);
            server.analytics.register(server.http);
            server.retailMedia.register(server.http);
            server.crashes.register(server.http);
            server.http.start();
            server.behaviour.start();
            instance = server;
        }
        return instance;
    }

    public String baseUrl() {
        return http.baseUrl();
    }

    /** Forgets every area's state. */
    public synchronized void reset() {
        remoteConfig.reset();
        collector.reset();
        userServer.reset();
        recommendation.reset();
        creativeStudio.reset();
        analytics.reset();
        retailMedia.reset();
        behaviour.reset();
        crashes.reset();
    }
}
