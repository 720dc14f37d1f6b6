package jp.co.valvilio.sdtd.user;

import android.content.Intent;

/**
 * Exception type which indicates that {@link LoginService} requires an {@link Intent}
 * in order to progress. Use {@link #getIntent()} to retrieve the intent the user needs to invoke.
 */
public class AuthIntentException extends AuthException {

    private final Intent mIntent;

    /**
     * The message is fixed, so callers tell this case apart by its type and read the intent from
     * getIntent().
     */
    public AuthIntentException(final Intent intent) {
        super("Require UI interaction");
        mIntent = intent;
    }

    public AuthIntentException(final Intent intent, final Throwable cause) {
        super("Require UI interaction", cause);
        mIntent = intent;
    }

    /**
     * Returns the intent exactly as it was passed to the constructor, which may be null.
     */
    public Intent getIntent() {
        return mIntent;
    }


}
