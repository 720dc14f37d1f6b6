/*
 * Shows the member barcode screen once the user is logged in and has accepted the terms, and
 * otherwise sends the user through the init activity and acts on its result. onCreate wires the
 * click listeners, registers the init launcher and routes through checkAndRoute, either directly
 * or from a background task. showMainContent fills the points, banner and barcode containers, may
 * show an info snackbar and logs a page view, or it launches init instead. Brightness goes to full
 * on a tap or on request, and one shared handler restores it after 20 seconds, on stop or when
 * focus is lost. Every finish also notifies the listener held by RPCManager.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import jp.co.valvilio.point.view.barcode.BarcodeCallback;
import jp.co.valvilio.point.view.barcode.BarcodeEventSink;
import jp.co.valvilio.point.view.barcode.BarcodeFragment;
import jp.co.valvilio.point.view.barcode.BarcodePointsFragment;
import jp.co.valvilio.point.view.barcode.SnackbarDismissHandler;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

public class RPCBarcodeActivity extends AppCompatActivity
        implements View.OnClickListener, BarcodeCallback, BarcodeEventSink {
    /**
     * Bound to the thread that constructs the activity; it only ever carries the brightness reset,
     * and onStop clears everything on it.
     */
    private Handler handler = new Handler();
    private ActivityResultLauncher<Intent> initLauncher;
    /**
     * True only on a fresh launch; checkAndRoute launches init only then, so a recreated activity
     * with no session stays hidden instead of opening init again.
     */
    private boolean initRequested = false;
    /**
     * Current override state, so a tap can toggle it; every path that turns brightness off also
     * clears this flag.
     */
    private boolean brightnessBoosted;

    // Restores the normal screen brightness once the timeout has passed
    private final Runnable resetBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            brightnessBoosted = false;
            setHighBrightness(false);
        }
    };

    /**
     * Any pending reset is removed first, so each boost restarts the 20-second timer rather than
     * stacking: boosts at 0 s and 15 s restore brightness at 35 s, and BRIGHTNESS_OVERRIDE_NONE
     * hands control back to the system setting.
     */
    private void setHighBrightness(boolean enabled) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = enabled
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layoutParams);

        handler.removeCallbacks(resetBrightnessRunnable);
        if (enabled) {
            handler.postDelayed(resetBrightnessRunnable, 20000L);
        }
    }

    /**
     * Only the stored partner login and terms flags are checked here, not RPCManager's login;
     * either flag missing launches init instead of showing content.
     */
    private void showMainContent() {
        RPCPreferenceUtilsImpl preferences = new RPCPreferenceUtilsImpl(this);
        if (preferences.isPartnerLoggedIn() && preferences.hasAcceptedTermsConditions()) {
            findViewById(R.id.rpcsdk_main_activity).setVisibility(View.VISIBLE);
            
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_points, new BarcodePointsFragment());
            ft.replace(R.id.rpcsdk_banner_container, new BannerFragment());
            // Allowing state loss lets this run even after the state was saved, for example when
            // reached from onInitResult, where a plain commit would throw IllegalStateException.
            ft.commitAllowingStateLoss();

            // The flag defaults to true, so the snackbar appears on every show until false is
            // stored under this key.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE)
                    .getBoolean("rpc.barcode.rakuten.cash.info", true)) {
                FrameLayout container = findViewById(R.id.snackbar_rakuten_cash);
                container.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar.make(container, R.string.rpcsdk_rakuten_cash_snackbar, Snackbar.LENGTH_INDEFINITE);
                snackbar.addCallback(new SnackbarDismissHandler(container));

                // The message may run up to four lines at 11dp, and the close action is bold at
                // 13dp.
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(4);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);

                tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

                snackbar.setAction(R.string.rpcsdk_close,
                        new CloseSnackbarListener(this, snackbar));

                snackbar.setActionTextColor(getResources().getColor(R.color.rpcsdk_white));
                snackbar.show();
            }

            FragmentManager fm = getSupportFragmentManager();
            // The barcode fragment is looked up by tag, so a repeat call or a restored fragment
            // keeps the existing one and the page view is logged only when a new one is added;
            // points and banner are replaced every time.
            Fragment barcodeFragment = fm.findFragmentByTag("barcode");
            if (barcodeFragment == null) {
                ft = fm.beginTransaction();
                ft.replace(R.id.frag_barcode, new BarcodeFragment(), "barcode");
                ft.commitAllowingStateLoss();

                HashMap<String, Object> params = new HashMap<>();
                params.put("pgn", "barcode");
                new jp.co.valvilio.sdtd.analytics.AnalyticsEvent("rat.".concat("pv"), params).track();
            }
            // RESULT_OK is set only on the path that shows content.
            setResult(RESULT_OK);
        } else {
            initLauncher.launch(new Intent(this, RPCInitActivity.class));
        }
    }

    private void refreshContent() {
        showMainContent();
    }

    /**
     * The result code is ignored; all three session conditions are checked again, and any failure
     * finishes the activity, which also notifies the listener.
     */
    private void onInitResult(ActivityResult result) {
        RPCPreferenceUtilsImpl preferences = new RPCPreferenceUtilsImpl(this);
        if (RPCManager.INSTANCE.isLoggedIn()
                && preferences.isPartnerLoggedIn()
                && preferences.hasAcceptedTermsConditions()) {
            runOnUiThread(this::refreshContent);
        } else {
            finish();
        }
    }

    /**
     * Static and given the activity so the background task can call it. If the session is not
     * ready and this is not a fresh launch, nothing happens and the content stays hidden.
     */
    static void checkAndRoute(RPCBarcodeActivity activity) {
        RPCPreferenceUtilsImpl preferences = new RPCPreferenceUtilsImpl(activity);
        boolean sessionReady = RPCManager.INSTANCE.isLoggedIn()
                && preferences.isPartnerLoggedIn()
                && preferences.hasAcceptedTermsConditions();
        if (sessionReady) {
            activity.showMainContent();
        } else if (activity.initRequested){
            activity.initLauncher.launch(new Intent(activity, RPCInitActivity.class));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every finish path: the close button, a failed init result and
        // any other caller.
        RPCManager.INSTANCE.getListener().onFinish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the content or the barcode toggles full brightness on or off.
        if (id == R.id.rpcsdk_barcode_container || id == R.id.rpcsdk_main_activity) {
            brightnessBoosted = !brightnessBoosted;
            setHighBrightness(brightnessBoosted);
        } else if (id == R.id.rpcsdk_btn_main_close) {
            finish();
        }
    }

    /**
     * The three containers get empty fragments so the old barcode and points no longer show.
     * Because the new barcode fragment has no tag, the next showMainContent adds a fresh
     * BarcodeFragment and logs the page view again.
     */
    @Override
    public void resetToInit() {
        findViewById(R.id.rpcsdk_main_activity).setVisibility(View.GONE);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_points, new Fragment());
        ft.replace(R.id.rpcsdk_banner_container, new Fragment());
        ft.replace(R.id.frag_barcode, new Fragment());
        ft.commit();
        initLauncher.launch(new Intent(this, RPCInitActivity.class));
    }

    @Override
    public void enableHighBrightness() {
        brightnessBoosted = true;
        setHighBrightness(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content exists, so the barcode window is secure from the start;
        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_mycard);
        setFinishOnTouchOutside(false);

        findViewById(R.id.rpcsdk_main_activity).setOnClickListener(this);
        findViewById(R.id.rpcsdk_barcode_container).setOnClickListener(this);
        findViewById(R.id.rpcsdk_btn_main_close).setOnClickListener(this);

        // A null bundle means a fresh launch rather than a recreation, and only that case logs the
        // launch click event.
        if (savedInstanceState == null) {
            initRequested = true;
            HashMap<String, Object> params = new HashMap<>();
            params.put("cp.target", "launch");
            new jp.co.valvilio.sdtd.analytics.AnalyticsEvent("rat.".concat("click"), params).track();
        } else {
            initRequested = false;
        }
        // Must be registered in onCreate, before the activity is started, as the Activity Result
        // API requires, and before routing below may launch it.
        initLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onInitResult);
        // The content stays hidden until routing shows it.
        findViewById(R.id.rpcsdk_main_activity).setVisibility(View.GONE);

        // Logged-in users are routed from a background task, which posts the member checks back to
        // the main thread because they may show the content. Other users route straight away.
        if (RPCManager.INSTANCE.isLoggedIn()) {
            ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new CheckAndRouteTask(this));
        } else {
            checkAndRoute(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initLauncher.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With a null token every pending callback is dropped, including the scheduled reset, so
        // brightness is restored directly below.
        handler.removeCallbacksAndMessages(null);

        brightnessBoosted = false;
        setHighBrightness(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog or the notification shade, drops the boost at
        // once.
        if (hasFocus == false) {
            brightnessBoosted = false;
            setHighBrightness(false);
        }
    }
}
