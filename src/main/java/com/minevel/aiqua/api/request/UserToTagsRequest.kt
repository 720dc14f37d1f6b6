/*
 * Request for the tags suited to one user, by id, with a count.
 */
package com.minevel.aiqua.api.request

class UserToTagsRequest(val userId: String, numOfReturn: Int) : Request(numOfReturn)
