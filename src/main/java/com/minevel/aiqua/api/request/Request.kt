package com.minevel.aiqua.api.request

/**
 * A recommendation request; numOfReturn is sent as "num_items".
 */
abstract class Request(val numOfReturn: Int)
