package jp.co.sydato.crm.adk.data.service

/**
 * ExchangeItemResponse
 * @param exchangeItems exchangeItems
 */
data class ExchangeItemResponse(val exchangeItems: List<ExchangeItem>)
