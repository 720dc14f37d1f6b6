package jp.co.sydato.crm.adk.ui.maintenance

import org.kodein.di.Kodein

/**
 * Kodein configuration for the maintenance screen, which has no view model: nothing to bind.
 */
val maintenanceModule = Kodein.Module {
}
