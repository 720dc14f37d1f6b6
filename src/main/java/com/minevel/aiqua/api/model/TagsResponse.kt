package com.minevel.aiqua.api.model

/**
 * The answer of the tag endpoints: {"items": [...]}.
 */
class TagsResponse(val items: List<Any>)
