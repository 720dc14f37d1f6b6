/*
 * Shared base for the app's activities. It ties each screen to the application Kodein container
 * with a context keyed to its own class, and exposes an injected Analytics. Every resource lookup
 * goes through a default Configuration. Subclasses must call super.onCreate so that inset padding
 * and dark system-bar icons get set up.
 */
package jp.co.sydato.crm.adk.ui

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.KodeinContext
import org.kodein.di.TT

abstract class BaseActivity : KodeinAware, AppCompatActivity() {

    /**
     * All screens share the container returned by AppKodeinModule, and only kodeinContext tells
     * their per-screen bindings apart.
     */
    override val kodein = AppKodeinModule.getApplicationKodein()

    // The screen's own class, which its bindings (contexted<Screen>()) are keyed to.
    override val kodeinContext = KodeinContext(TT(javaClass), this)
    protected val analytics: Analytics by instance()

    // Resources built from a default Configuration
    override fun getResources(): Resources {
        // A fresh Configuration reset by setToDefaults is applied through
        // createConfigurationContext on every call, so each lookup builds a new context; the
        // insets listener reads orientation through this path too.
        return Configuration().apply {
            setToDefaults()
        }.let {
            createConfigurationContext(it)
        }.resources
    }

    /**
     * Pads the content view by the window insets on API 30+.
     */
    private fun setupEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11+ (API 30+)
            val rootView = findViewById<View>(android.R.id.content)
            rootView.setBackgroundColor(Color.WHITE)

            // In portrait with a top inset of 24 and a bottom inset of 48, the content is padded
            // (0, 24, 0, 48); in landscape with side insets of 0 and 48, it is padded (0, 0, 48,
            // 0); any other orientation leaves the padding unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
                val systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.captionBar() or
                    WindowInsetsCompat.Type.displayCutout()
                )

                // Apply padding based on orientation
                val orientation = resources.configuration.orientation
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        view.setPadding(0, systemBars.top, 0, systemBars.bottom)
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        view.setPadding(systemBars.left, 0, systemBars.right, 0)
                    }
                }

                // Returning CONSUMED stops these insets from being dispatched to child views, so
                // only the content root applies them.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Set light status bar and navigation bar icons.
     */
    private fun setLightSystemBars() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Set status bar icons to dark
            isAppearanceLightStatusBars = true

            // Set navigation bar icons to dark
            isAppearanceLightNavigationBars = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = javaClass.simpleName
        setupEdgeToEdge()
        setLightSystemBars()
    }

    override fun onResume() {
        super.onResume()
        val name = javaClass.simpleName
    }

    override fun onRestart() {
        super.onRestart()
        val name = javaClass.simpleName
    }

    override fun onDestroy() {
        super.onDestroy()
        val name = javaClass.simpleName
    }
}
