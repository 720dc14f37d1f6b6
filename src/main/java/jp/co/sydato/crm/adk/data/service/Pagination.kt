/*
 * Holds paging numbers, of which only the current page may be null.
 */
package jp.co.sydato.crm.adk.data.service

data class Pagination(val current: Int?, val previous: Int, val next: Int, val limitValue: Int, val pages: Int, val count: Int)
