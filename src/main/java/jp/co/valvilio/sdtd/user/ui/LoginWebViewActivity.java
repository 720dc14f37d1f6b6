/*
 * Runs a browser-based login inside a WebView and returns the outcome to the calling activity. The
 * start and redirect URLs both come from the login service for the alias passed in the intent.
 * When a navigation targets the redirect URL, the activity result carries the code query parameter
 * and a flag for whether the registration forward page was passed. HTTPS pages on the trusted host
 * family stay in the WebView, and any other link opens externally. A progress bar slides in and
 * out with page progress, and a load error swaps the WebView for an error view whose button
 * reloads.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.co.valvilio.pointpartner.partnersdk.R;

import jp.co.valvilio.sdtd.user.LoginManager;

public class LoginWebViewActivity extends AppCompatActivity {
    private static final String EXTRA_AUTH_ALIAS = "rakuten.intent.extra.AUTH_ALIAS";
    private static final String EXTRA_TITLE = "rpcsdk.intent.extra.TITLE";
    /**
     * Read from the redirect URL and reused as the key of the result extra that holds the code.
     */
    private static final String AUTHORIZATION_CODE_PARAMETER = "code";
    /**
     * Key of a boolean result extra, true when the registration forward page was loaded.
     */
    private static final String REGISTRATION_CODE_PARAMETER = "register";
    private static final String HTTPS_SCHEME = "https";
    private static final String RAKUTEN_AUTHORITY = "login.example";
    private static final String FAQ_RAKUTEN_AUTHORITY = "faq.login.example";

    @SuppressLint("setJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_login_webview_activity);

        mWebView = findViewById(R.id.user__webview);
        mProgressBar = findViewById(R.id.user__webview_progress);
        mErrorLayout = findViewById(R.id.user__webview_error);

        final View btnRefresh = findViewById(R.id.user__btn_webview_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Null when the builder was given no alias; it is passed as is to the login service.
        mAuthAlias = getIntent().getStringExtra(EXTRA_AUTH_ALIAS);

        final Toolbar toolbar = findViewById(R.id.user__webview_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra(EXTRA_TITLE)) {
                actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            }
        }

        WebSettings webSettings = mWebView.getSettings();
        // Passwords are not saved, and LOAD_NO_CACHE makes every page come from the network
        // instead of the HTTP cache. Cookies are accepted so the login session carries across
        // pages.
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // Once onPageStarted sets it, it stays true for the rest of this activity's life, so
            // any later redirect reports a registration.
            private boolean isRegister = false;

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Always resends, so posting a form again never prompts the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Reaching the registration forward page marks this login as a new registration
                if (url.equals("https://login.example/rms/nid/locationfwd")
                        || url.equals("https://stg.login.example/rms/nid/locationfwd")) {
                    isRegister = true;
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                    final String description, final String failingUrl) {
                // Stays shown until the refresh button calls reload, which swaps the views back.
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                    final SslError error) {
                // Defers to the default WebViewClient handling of certificate errors, which
                // cancels the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Prefix match against the redirect URL R. "R?code=abc" returns RESULT_OK with
                // code "abc", while R without a code returns RESULT_CANCELED. Both cases finish
                // the activity and stop the WebView from loading the URL.
                if (url.startsWith(LoginManager.INSTANCE
                        .getLoginService()
                        .getWebLoginRedirectUrl(mAuthAlias))) {
                    String code = uri.getQueryParameter(AUTHORIZATION_CODE_PARAMETER);
                    if (code != null) {
                        Intent data = new Intent();
                        data.putExtra(AUTHORIZATION_CODE_PARAMETER, code);
                        data.putExtra(REGISTRATION_CODE_PARAMETER, isRegister);
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    finish();
                    return true;
                } else if (!uri.getScheme().equals(HTTPS_SCHEME) || !isTrustedHost(uri.getHost())) {
                    // Other hosts are opened in an external browser
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // A link that is not https, or whose host fails isTrustedHost, goes to
                    // whichever app handles ACTION_VIEW, and the WebView does not load it.
                    startActivity(browserIntent);
                    return true;
                } else {
                    // Returning false lets the WebView load trusted https pages itself.
                    return false;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // At 100 the bar slides up by its own height after 200 ms and is hidden when that
                // animation ends. Any lower value while it is hidden makes it visible and slides
                // it back to 0 after 500 ms.
                if (newProgress == 100) {
                    mProgressBar.animate()
                            .translationY(mProgressBar.getHeight() * -1)
                            .setStartDelay(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });
                } else if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Clearing the listener stops the hide-on-end listener from the slide-out from
                    // hiding the bar when this slide-in finishes.
                    mProgressBar.animate()
                            .translationY(0)
                            .setStartDelay(500)
                            .setListener(null);
                }
            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Steps back through pages visited in the WebView first; only when there is no
                // history does back cancel the login.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        String url = LoginManager.INSTANCE.getLoginService().getWebLoginUrl(mAuthAlias);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Accepts the exact login host or any subdomain of it. "login.example" and "stg.login.example"
     * pass, but "otherlogin.example" fails because the suffix must start with a dot. A null host
     * fails.
     */
    private static boolean isTrustedHost(final String host) {
        return host != null && (host.equals(RAKUTEN_AUTHORITY)
                || host.endsWith("." + RAKUTEN_AUTHORITY));
    }

    private void reload() {
        mErrorLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // Clears the shown page before reloading the current URL.
        mWebView.clearView();
        mWebView.reload();
    }

    /**
     * Set in onCreate and read by the WebView callbacks.
     */
    private String mAuthAlias;
    private WebView mWebView;
    private View mProgressBar;
    private View mErrorLayout;

    public static class Builder {
        private final Intent intent;
        private String mAuthAlias;
        private String mTitle;

        public Builder(final Context context) {
            intent = new Intent(context, LoginWebViewActivity.class);
        }

        public Builder authAlias(final String authAlias) {
            mAuthAlias = authAlias;
            return this;
        }

        public Intent build() {
            // Both extras are always written and hold null when authAlias or title was not called.
            intent.putExtra(EXTRA_AUTH_ALIAS, mAuthAlias);
            intent.putExtra(EXTRA_TITLE, mTitle);
            return intent;
        }

        public Builder title(final String title) {
            mTitle = title;
            return this;
        }
    }
}
