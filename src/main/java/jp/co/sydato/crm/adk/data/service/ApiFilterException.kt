package jp.co.sydato.crm.adk.data.service

/**
 * API制限に引っかかった場合にthrowされるException
 */
object ApiFilterException : RuntimeException()
