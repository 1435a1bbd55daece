/*
 * Holds a position, a size and an item list, defaulting to zero and empty.
 */
package com.jalsania.notice.entity

data class OpenNoticeParam(
    var x: Int = 0,
    var y: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var itemList: List<Any> = listOf())
