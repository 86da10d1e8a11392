/*
 * Declares a paged list of strings loaded by position, with size queries and in-place edits.
 */
package paging

interface PageSource {
    fun loadPage(position:Int) : List<String>?
    fun getCount() : Int
    fun clear()
    fun getSize() : Int
    fun addAll(list:List<String>)
    fun refresh()
    fun addItem(item:String)
    fun removeItem(item:String)
}
