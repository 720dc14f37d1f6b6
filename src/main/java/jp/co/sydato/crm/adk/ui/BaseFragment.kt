/*
 * Shared base for plain fragments. Like the other screen bases, it binds the fragment to the
 * application Kodein container under a context keyed to its own class and exposes an injected
 * Analytics. It also keeps a private state Bundle and a reload flag that callers set from outside.
 */
package jp.co.sydato.crm.adk.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.KodeinContext
import org.kodein.di.TT

/**
 * アプリ全般で使用する親 Fragment
 */
abstract class BaseFragment : KodeinAware, Fragment() {

    override val kodein = AppKodeinModule.getApplicationKodein()

    // The screen's own class, which its bindings (contexted<Screen>()) are keyed to.
    override val kodeinContext = KodeinContext(TT(javaClass), this)
    protected val analytics: Analytics by instance()

    private val stateBundle: Bundle = Bundle()
    private var pendingReload: Boolean = false

    /**
     * Clears first, so keys from an earlier call never survive; the mappings are copied, so later
     * puts into data do not reach stateBundle.
     */
    fun replaceData(data: Bundle) {
        stateBundle.clear()
        stateBundle.putAll(data)
    }

    fun setPendingReload(pendingReload: Boolean) {
        this.pendingReload = pendingReload
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = javaClass.simpleName
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val name = javaClass.simpleName
    }

    override fun onPause() {
        super.onPause()
        val name = javaClass.simpleName
    }

    override fun onResume() {
        super.onResume()
        val name = javaClass.simpleName
    }
}
