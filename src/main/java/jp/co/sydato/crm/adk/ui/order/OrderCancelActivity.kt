/*
 * Shows the order-cancelled screen, whose only action signals the shared order view model's
 * resetEvent and sends the user back to MainActivity.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import jp.co.sydato.crm.adk.databinding.OrderCancelActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.databinding.withBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class OrderCancelActivity : BaseActivity() {

    private val viewModel: OrderViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        withBinding<OrderCancelActivityBinding>(R.layout.order_cancel_activity).setActivity(this)
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Disabling itself before redispatching lets the next handler, the activity's
                // default, run; left enabled, the dispatcher would call this same callback again.
                override fun handleOnBackPressed() {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            },
        )
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the task, so
     * the order screens are removed from the back stack.
     */
    fun returnToMain() {
        setReferenceValue(viewModel.resetEvent, Unit)
        val intent = Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name)
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
