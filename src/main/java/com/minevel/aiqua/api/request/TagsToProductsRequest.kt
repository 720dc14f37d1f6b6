package com.minevel.aiqua.api.request

/**
 * Pages count from 0; a negative seed leaves the choice of seed to the server.
 */
class TagsToProductsRequest(
    val tags: ArrayList<String>,
    numOfReturn: Int,
    val requestedPage: Int = 0,
    val seed: Int = -1
) : Request(numOfReturn)
