package com.symerex.client.connect.core.util.thumbnail

/** The width and height, in pixels, that images of one kind are requested at. */
data class Size(val width: Int, val height: Int)
