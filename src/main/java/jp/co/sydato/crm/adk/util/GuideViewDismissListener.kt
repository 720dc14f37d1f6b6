/*
 * Callback receiving a GuideDismissType when a guide view is dismissed.
 */
package jp.co.sydato.crm.adk.util

interface GuideViewDismissListener {
    fun onGuideViewDismissed(guideViewDismissType: GuideDismissType)
}
