package jp.co.valvilio.sdtd.deviceinformation;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public final class DeviceIdentifier {

    public final String deviceId;

    /**
     * Creates an instance and generates deviceId for given {@link Context}.<br/>
     *
     * Generation logic is as follows.
     * <ol>
     *     <li>Serial Number ({@link Build#SERIAL}), below Android P only</li>
     *     <li>Mac Address of Wi-Fi Connection ({@link android.net.wifi.WifiInfo#getMacAddress()})</li>
     *     <li>Mac Address of Bluetooth Connection ({@link BluetoothAdapter#getAddress()})</li>
     *     <li>Secure {@link Settings.Secure#ANDROID_ID}</li>
     *     <li>System property {@code ro.serialno}</li>
     * </ol>
     *
     * Requirements are as follows:<br/>
     *
     * <ul>
     *      <li>
     *      {@link android.Manifest.permission#ACCESS_WIFI_STATE} is required for getting
     *      Wi-Fi Mac Address
     *      </li>
     *
     *      <li>
     *      {@link android.Manifest.permission#BLUETOOTH} is required for getting
     *      Bluetooth Mac Address
     *      </li>
     * </ul>
     *
     * @param context instance of {@link Context}
     */
    public DeviceIdentifier(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        String id = null;

        // Build.SERIAL is only read below Android P, so on P and later the lookup always starts
        // from the Wi-Fi step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            id = Build.SERIAL;
            if (Build.UNKNOWN.equals(id)) {
                id = null;
            }
        }

        if (id == null) {
            // Every fallback below runs only when no serial was found, so a non-null serial always
            // wins over the MAC and ANDROID_ID sources.
            final ConnectivityManager connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connection != null) {
                // The loop returns on the first Wi-Fi entry that yields a MAC address, and entries
                // of any other type leave id unchanged.
                for (final NetworkInfo networkInfo : connection.getAllNetworkInfo()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Without ACCESS_WIFI_STATE the Wi-Fi step is skipped silently and lookup
                        // moves on to Bluetooth.
                        if (packageManager.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, packageName) == PackageManager.PERMISSION_GRANTED) {
                            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            id = wifiManager.getConnectionInfo().getMacAddress();
                            if ("02:00:00:00:00:00".equals(id)) {
                                id = null;
                            }
                        }
                    }

                    if (id != null) {
                        this.deviceId = id;
                        return;
                    }
                }
            }

            // Without the BLUETOOTH permission this step is skipped, and id is still null when
            // ANDROID_ID is read.
            if (packageManager.checkPermission(Manifest.permission.BLUETOOTH, packageName) == PackageManager.PERMISSION_GRANTED) {
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    id = bluetoothAdapter.getAddress();
                    if ("02:00:00:00:00:00".equals(id)) {
                        id = null;
                    }
                }

                if (id != null) {
                    this.deviceId = id;
                    return;
                }
            }

            id = android.provider.Settings.Secure.getString(
                    context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The system property is read only if ANDROID_ID is null, and deviceId is left null
            // when every source is missing.
            if (id == null) {
                id = System.getProperty("ro.serialno");
            }
        }

        this.deviceId = id;
    }
}
