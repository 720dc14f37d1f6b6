package androidx.core.app;

/**
 * The base of the SDK's job-intent services (NotificationJobIntentService). The SDK keeps it in
 * this package; it adds nothing to JobIntentService.
 */
public abstract class AiquaJobIntentService extends JobIntentService {
}
