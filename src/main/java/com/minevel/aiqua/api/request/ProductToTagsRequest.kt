/*
 * Request for the tags related to one product, by id, with a count.
 */
package com.minevel.aiqua.api.request

class ProductToTagsRequest(val productId: String, numOfReturn: Int) : Request(numOfReturn)
