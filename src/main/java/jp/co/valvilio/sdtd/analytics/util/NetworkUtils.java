/*
 * Declares no behavior: one eagerly created shared instance plus static slots for a connectivity
 * manager, a context and an int preset to -1.
 */
package jp.co.valvilio.sdtd.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtils {

    public static final NetworkUtils instance = new NetworkUtils();
    public static ConnectivityManager connectivityManager;
    public static Context context;
    public static int cachedNetworkType = -1;
}
