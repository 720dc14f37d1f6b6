/*
 * Replaces ReviewManagerFactory.create under Robolectric, so every review manager the app builds
 * is a FakeReviewManager that adds one to the shared launched counter before it runs each review
 * flow. Tests call reset first and read launched afterwards.
 */
package jp.co.sydato.crm.adk.beans

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the store's review prompt (Google Play, not here): the review manager the app creates is the
 * Play library's own test double, FakeReviewManager, which also counts the prompts launched. Tests that use it
 * run with `@Config(shadows = [ReviewHost.Factory::class], instrumentedPackages = ["com.google.android.play.core.review"])`.
 */
object ReviewHost {

    /** The review prompts launched since the last [reset]. */
    var launched = 0

    /**
     * launched lives on a singleton for the whole test process, so without this call the counts
     * from earlier tests would carry over.
     */
    fun reset() {
        launched = 0
    }

    @Implements(ReviewManagerFactory::class)
    class Factory {
        companion object {
            @JvmStatic
            @Implementation
            fun create(context: Context): ReviewManager = object : FakeReviewManager(context) {
                override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                    // The count goes up before the fake runs, so each launch call counts once,
                    // whatever task it returns.
                    launched++
                    return super.launchReviewFlow(activity, reviewInfo)
                }
            }
        }
    }
}
