/*
 * Pairs whether a lottery is available with an accompanying message string.
 */
package jp.co.sydato.crm.adk.data.service

data class LotteryState(val lotteryAvailable: Boolean, val message: String)
