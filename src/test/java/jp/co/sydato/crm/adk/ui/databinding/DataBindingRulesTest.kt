/*
 * Checks the app's binding adapters and the Rx helpers over observable fields, on plain Views
 * under Robolectric. The visibility adapters are applied to one view in turn and the visibility is
 * read after each call. The click adapter and the observers are checked by counting what reaches
 * them.
 */
package jp.co.sydato.crm.adk.ui.databinding

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The application class arrives with the app block; until then a plain Application hosts the test.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingRulesTest {

    @Test
    fun visibilityAdaptersHideAsGoneOrInvisible() {
        val view = View(RuntimeEnvironment.getApplication())
        // The lambdas run in list order on the same view, and its visibility is read right after
        // each one, so the list records the state each call left behind.
        val states = listOf(
            { setVisibleOrGone(view, false) },
            { setVisibleOrGone(view, true) },
            { setVisibleOrInvisible(view, false) },
            { ViewBindingAdapters.setVisible(view, false) }
        ).map { it(); view.visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.INVISIBLE, View.GONE), states)
    }

    @Test
    fun clickAdapterRunsTheActionUntilANullActionRemovesIt() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        setOnClickAction(view) { clicks++ }
        view.performClick()
        // A null action clears the listener, so the second click adds nothing and clicks stays 1.
        setOnClickAction(view, null)
        view.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun handledEventReachesOneSubscriberOnce() {
        val event = createEmptyReference<ConsumableEvent<String>>()
        // Two subscribers watch the same event. The assertion expects "shown" once in total across
        // both, so only one of them handles it.
        val first = event.observeHandledValues().test()
        val second = event.observeHandledValues().test()
        event.setReferenceValue("shown")
        event.notifyChange()
        // a late subscriber asking for the current event gets none: it was handled
        val late = event.observeHandledValues(emitOnActive = true).test()
        assertEquals(listOf("shown"), first.values() + second.values() + late.values())
    }

    @Test
    fun emitOnActiveGivesTheCurrentValueAndNullsAreSkipped() {
        val field = ObservableField("current")
        // With emitOnActive the current value, "current", arrives on subscription. Without it,
        // only later changes arrive.
        val active = field.observeNullableValue(emitOnActive = true).test()
        val changesOnly = field.observeNullableValue().test()
        // Both observers skip the null, as the expected lists show.
        field.set(null)
        field.set("next")
        // After dispose, active receives nothing more, while changesOnly still gets "after
        // dispose".
        active.dispose()
        field.set("after dispose")
        assertEquals(listOf("current", "next"), active.values())
        assertEquals(listOf("next", "after dispose"), changesOnly.values())
    }
}
