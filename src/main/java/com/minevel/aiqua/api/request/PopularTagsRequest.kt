/*
 * Request for a scenario's popular tags; it carries only the count.
 */
package com.minevel.aiqua.api.request

class PopularTagsRequest(numOfReturn: Int) : Request(numOfReturn)
