package jp.co.sydato.crm.adk.data.service

/**
 * ExchangeProductResponse
 * @param exchangeItem exchangeItem
 */
data class ExchangeResponse(val exchangeItem: ExchangeItem)
