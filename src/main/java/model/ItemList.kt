package model

/**
 * A server response that carries a list of items (AppHelpers maps it to the plain list). A
 * response without items has an empty list (the JSON reader may still leave it null).
 */
open class ItemList {
    @JvmField val items: List<Any?> = emptyList()
}
