/*
 * Request for the tags related to one tag, by name, with a count.
 */
package com.minevel.aiqua.api.request

class TagToTagsRequest(val tagName: String, numOfReturn: Int) : Request(numOfReturn)
